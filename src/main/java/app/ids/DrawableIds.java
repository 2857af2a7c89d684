/*
 * Holds two drawable resource ids as fixed integer constants.
 */
package app.ids;

public final class DrawableIds {

    public static final int primaryIconId = 2131231515;
    public static final int secondaryIconId = 2131231516;

}
