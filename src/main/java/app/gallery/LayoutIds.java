/*
 * Holds one constant integer identifier, assigned once in the static initializer.
 */
package app.gallery;

public final class LayoutIds {
    public static final int idOnly;

    public LayoutIds() {
    }

    static {
        idOnly = 2130968854;
    }
}
