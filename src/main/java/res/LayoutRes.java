package res;

import com.evbeto.android.camera.lite.R;

public final class LayoutRes {
    public static final int navigationView = R.layout.navigation_view;

    private LayoutRes() {
    }
}
