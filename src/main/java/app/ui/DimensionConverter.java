/*
 * Keeps one Resources instance so callers can convert dp to pixels through CameraUtils.dpToPx
 * without passing resources each time.
 */
package app.ui;

import android.content.res.Resources;

import app.support.CameraUtils;

/**
 * Convenience class for converting between different dimensions.
 */
public class DimensionConverter {
    private Resources resources;

    public DimensionConverter(Resources resources) {
        this.resources = resources;
    }

    public int toPixels(float dp) {
        return CameraUtils.dpToPx(dp, resources);
    }
}
