/*
 * Holds three consecutive integer literals as constants, which stay fixed however resources
 * change.
 */
package app.camera3;

public final class MiscIds {

    public static final int first = 2131623937;

    public static final int second = 2131623938;

    public static final int third = 2131623939;
}
