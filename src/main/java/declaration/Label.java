/*
 * A CharSequence subtype returned for names and titles by the declaration interfaces.
 */
package declaration;

public interface Label extends CharSequence {
}
