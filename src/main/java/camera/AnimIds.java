package camera;

import com.evbeto.android.camera.lite.R;

/**
 * Window transition of the 3.x review screen.
 */
public final class AnimIds {
    public static final int fade_in = R.anim.legacy_fade_in;
    public static final int fade_out = R.anim.legacy_fade_out;

    private AnimIds() {
    }
}
