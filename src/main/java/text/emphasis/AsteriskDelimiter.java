/*
 * A delimiter processor for '*', passing that character to the shared base.
 */
package text.emphasis;

public class AsteriskDelimiter extends DelimiterProcessor {
    public AsteriskDelimiter() {
        super('*');
    }
}
