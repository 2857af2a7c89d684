package res;

import com.evbeto.android.camera.lite.R;

public final class ColorRes {
    public static final int selected = R.color.navigation_tab_selected;
    public static final int unselected = R.color.navigation_tab_unselected;

    private ColorRes() {
    }
}
