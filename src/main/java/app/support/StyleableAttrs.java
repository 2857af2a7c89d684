/*
 * Holds the styleable arrays and attribute indices that RippleImageView and StopsDisplay pass to
 * and read from obtainStyledAttributes.
 */
package app.support;

import com.evbeto.android.camera.lite.R;

/**
 * Styleable attributes of RippleImageView and StopsDisplay.
 */
public final class StyleableAttrs {
    /**
     * Each int[] is the attribute set passed to obtainStyledAttributes when the view reads its XML
     * attributes.
     */
    public static final int[] RippleView = R.styleable.LegacyRippleView;
    public static final int[] STOPS_DISPLAY = R.styleable.LegacyStopsDisplay;
    /**
     * The int fields are indices into the matching array above, used with the returned TypedArray
     * to read one attribute.
     */
    public static final int RippleView_rv_color = R.styleable.LegacyRippleView_rv_color;
    public static final int RippleView_strokeWidth = R.styleable.LegacyRippleView_strokeWidth;
    public static final int COMPACT_DISPLAY = R.styleable.LegacyStopsDisplay_compactDisplay;

    private StyleableAttrs() {
    }
}
