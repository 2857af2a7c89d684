package app.camera3;

import com.evbeto.android.camera.lite.R;

/**
 * Layouts of the 3.x screens.
 */
public final class LayoutIds2 {
    public static final int cameraPermission = R.layout.legacy_camera_permission;

    private LayoutIds2() {
    }
}
