package camera;

import com.evbeto.android.camera.lite.R;

/**
 * Action bar menus of the 3.x gallery and review screens.
 */
public final class MenuIds {
    public static final int gallery = R.menu.legacy_gallery;
    public static final int review = R.menu.legacy_review;

    private MenuIds() {
    }
}
