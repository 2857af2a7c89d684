package res;

import com.evbeto.android.camera.lite.R;

public final class IdRes {
    public static final int bottomNavigation = R.id.bottomNavigation;

    private IdRes() {
    }
}
