package res;

import com.evbeto.android.camera.lite.R;

public final class RockerDimenIds {
    public static final int STROKE_WIDTH = R.dimen.zoom_rocker_stroke_width;
    public static final int DASH_SIZE = R.dimen.zoom_rocker_dash_size;

    private RockerDimenIds() {
    }
}
