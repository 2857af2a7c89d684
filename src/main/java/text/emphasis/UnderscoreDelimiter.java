/*
 * A delimiter processor for '_', passing that character to the shared base.
 */
package text.emphasis;

public class UnderscoreDelimiter extends DelimiterProcessor {
    public UnderscoreDelimiter() {
        super('_');
    }
}
