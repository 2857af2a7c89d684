package sc;

import com.evbeto.android.camera.lite.R;

public final class ColorIds {
    /** Colour of the shutter button and of the histogram's white curve and grid. */
    public static final int foreground = R.color.foreground;

    private ColorIds() {
    }
}
