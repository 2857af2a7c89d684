/*
 * Holds two constant integer identifiers, assigned once when the class is first initialized.
 */
package app.gallery;

public final class DimenIds {
    public static final int idFirst;
    public static final int idSecond;

    public DimenIds() {
    }

    static {
        idFirst = 2131034122;
        idSecond = 2131034125;
    }
}
