/*
 * Each constant is a resource id, so views built in code can be given these ids and later found
 * with findViewById.
 */
package u5;

import com.evbeto.android.camera.lite.R;

/**
 * Ids of the views CameraView creates in code.
 */
public final class ViewIds {
    public static final int PREVIEW_CONTAINER = R.id.camera_preview_container;
    public static final int SURFACE = R.id.camera_preview_surface;
    public static final int OVERLAY = R.id.camera_overlay;
    public static final int SPACE_START = R.id.camera_space_start;
    public static final int SPACE_END = R.id.camera_space_end;

    private ViewIds() {
    }
}
