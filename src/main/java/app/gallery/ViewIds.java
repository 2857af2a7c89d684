/*
 * Holds one constant integer identifier, assigned in the static initializer at load.
 */
package app.gallery;

public final class ViewIds {
    public static final int idOnly;

    public ViewIds() {
    }

    static {
        idOnly = 2131296258;
    }
}
