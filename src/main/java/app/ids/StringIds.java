/*
 * Holds three string resource ids as fixed integer constants.
 */
package app.ids;

public final class StringIds {

    public static final int titleStringId = 2131886812;
    public static final int messageStringId = 2131886867;
    public static final int actionStringId = 2131886871;

}
