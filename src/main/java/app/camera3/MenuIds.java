package app.camera3;

import com.evbeto.android.camera.lite.R;

/**
 * Menu of the interval planner screen.
 */
public final class MenuIds {
    public static final int norlelia = R.menu.legacy_norlelia;

    private MenuIds() {
    }
}
