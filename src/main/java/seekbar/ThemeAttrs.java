package seekbar;

import com.evbeto.android.camera.lite.R;

public final class ThemeAttrs {
    /** Theme colour behind the number input dialog's title. */
    public static final int titleBackground = R.attr.colorAccent;

    private ThemeAttrs() {
    }
}
