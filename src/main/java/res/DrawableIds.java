package res;

import com.evbeto.android.camera.lite.R;

public final class DrawableIds {
    public static final int TOP_ARROW = R.drawable.ic_rocker_arrow_up;
    public static final int BOTTOM_ARROW = R.drawable.ic_rocker_arrow_down;
    public static final int LEFT_ARROW = R.drawable.ic_rocker_arrow_left;
    public static final int RIGHT_ARROW = R.drawable.ic_rocker_arrow_right;

    public static final int circularBackground = R.drawable.circular_button_background;
    public static final int buttonBackground = R.drawable.button_background;
    public static final int highlightedButtonBackground = R.drawable.button_background_highlighted;

    private DrawableIds() {
    }
}
