package res;

import com.evbeto.android.camera.lite.R;

public final class TagIds {
    /** View tag key: set once a ControlButton has shown its first state. */
    public static final int viewStateTag = R.id.tag_view_state;

    private TagIds() {
    }
}
