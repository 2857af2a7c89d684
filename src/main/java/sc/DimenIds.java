package sc;

import com.evbeto.android.camera.lite.R;

public final class DimenIds {
    public static final int shutterIconMargin = R.dimen.shutter_icon_margin;

    private DimenIds() {
    }
}
