/*
 * Holds one integer literal, dimension, which stays fixed when generated resource ids change.
 */
package app.camera3;

public final class DimenIds {

    public static final int dimension = 2131099715;
}
