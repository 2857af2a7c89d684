/*
 * Holds a single constant integer identifier, set when the class initializes.
 */
package app.gallery;

public final class StyleIds {
    public static final int idOnly;

    public StyleIds() {
    }

    static {
        idOnly = 2132148226;
    }
}
