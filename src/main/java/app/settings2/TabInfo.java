/*
 * One tab's icon resource and title; button is filled in when the tab bar is built.
 */
package app.settings2;

import android.widget.ImageButton;

public class TabInfo {
    public ImageButton button;
    public int iconRes;
    public CharSequence title;

    public TabInfo(int iconRes, CharSequence title) {
        this.iconRes = iconRes;
        this.title = title;
    }
}
