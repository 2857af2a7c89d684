package res;

import com.evbeto.android.camera.lite.R;

public final class Styleable {
    public static final int[] NavigationView = R.styleable.BottomNavigationHost;
    public static final int orientation = R.styleable.BottomNavigationHost_android_orientation;

    private Styleable() {
    }
}
