package res;

import com.evbeto.android.camera.lite.R;

public final class ColorIds {
    public static final int highlight = R.color.highlight;

    private ColorIds() {
    }
}
