package res;

import com.evbeto.android.camera.lite.R;

/**
 * Styleables of the common layouts and views, with the indexes of their attributes.
 */
public final class LayoutAttrIds {
    public static final int[] AUTO_FRAME_ATTRS = R.styleable.AutoOrientationFrameLayout;
    public static final int AUTO_FRAME_LAYOUT_ID = R.styleable.AutoOrientationFrameLayout_autoFrameLayoutId;

    public static final int[] ORIENTATION_FRAME_ATTRS = R.styleable.OrientationFrameLayout;
    public static final int ORIENTATION_FRAME_LAYOUT_ID = R.styleable.OrientationFrameLayout_orientationFrameLayoutId;

    public static final int[] ORIENTATION_LINEAR_ATTRS = R.styleable.OrientationLinearLayout;
    public static final int ORIENTATION_LINEAR_LAYOUT_ID = R.styleable.OrientationLinearLayout_orientationLinearLayoutId;

    public static final int[] circleButton = R.styleable.CircleButton;
    public static final int circleButtonColor = R.styleable.CircleButton_color;
    public static final int circleButtonStrokeWidth = R.styleable.CircleButton_strokeWidth;

    public static final int[] elevationImageView = R.styleable.ElevationImageView;
    public static final int elevationImageViewElevation = R.styleable.ElevationImageView_elevation;
    public static final int elevationImageViewBoolean = R.styleable.ElevationImageView_clipShadow;
    public static final int elevationImageViewTranslucent = R.styleable.ElevationImageView_translucent;

    private LayoutAttrIds() {
    }
}
