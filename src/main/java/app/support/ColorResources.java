/*
 * Gives short names to the colour resource ids of the camera screen, each copied from the
 * generated R.color class.
 */
package app.support;

import com.evbeto.android.camera.lite.R;

/**
 * Colour resources of the 3.x camera screen.
 */
public final class ColorResources {
    /**
     * ACCENT and accent both hold the id of legacy_accent, so code using either name gets the same
     * colour.
     */
    public static final int ACCENT = R.color.legacy_accent;
    public static final int accent = R.color.legacy_accent;
    public static final int arrowTint = R.color.legacy_arrow_tint;
    public static final int boundColor = R.color.legacy_bound_color;
    public static final int e = R.color.legacy_histogram_foreground;
    public static final int highlight = R.color.legacy_highlight;
    public static final int sliderLower = R.color.legacy_slider_lower;
    public static final int sliderUpper = R.color.legacy_slider_upper;
    public static final int thumbColor = R.color.legacy_thumb_color;
    public static final int trackColor = R.color.legacy_track_color;

    /**
     * Private so this constants holder is never instantiated.
     */
    private ColorResources() {
    }
}
