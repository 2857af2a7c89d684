/*
 * Holds two layout resource ids as fixed integer constants.
 */
package app.ids;

public final class LayoutIds {

    public static final int contentLayoutId = 2131558577;
    public static final int hintLayoutId = 2131558578;

}
