package com.evbeto.android.camera.controllers;

import android.content.Context;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.interop.cameracompat.Size;

import java.util.Locale;

import app.camera.indicator.IconIndicator;
import app.camera.indicator.Indicator;
import app.camera.indicator.IndicatorShadeController;

/**
 * Shows the picture size as one icon in the indicator shade. TAG_ID is the key that lets later
 * calls replace or remove the same entry.
 */
public final class PictureSizeIndicator {

    private static final String TAG_ID = "pictureSizeIndicator";

    private final Context context;
    private final IndicatorShadeController indicatorShadeController;

    private Size pictureSize = new Size();

    private boolean enabled = true;

    public PictureSizeIndicator(Context context, IndicatorShadeController indicatorShadeController) {
        this.context = context;
        this.indicatorShadeController = indicatorShadeController;
    }

    /**
     * Updates the indicator
     */
    private void updateIndicator(boolean visible) {
        if (visible) {

            // set up the indicator
            IconIndicator pictureSizeIndicator = new IconIndicator();
            pictureSizeIndicator.setId(TAG_ID);
            pictureSizeIndicator.setCategory(Indicator.CATEGORY_NOTIFICATION);
            pictureSizeIndicator.setClickable(false);
            pictureSizeIndicator.setContentDescription(
                    context.getString(R.string.accessibility_picture_size_indicator, getMegapixels(), getRatioDescription()));

            // fall back to the ratio icon if there is no megapixel icon
            int iconId = getMegapixelIconId();
            // getIdentifier returns 0 when no drawable has the formatted name, so sizes without a
            // megapixel icon show only their ratio icon.
            if (iconId != 0) {
                pictureSizeIndicator.setIconResId(iconId);
            } else {
                pictureSizeIndicator.setIconResId(getRatioIconId());
            }

            // update or add the indicator
            if (indicatorShadeController.hasIndicator(TAG_ID)) {
                indicatorShadeController.updateIndicator(pictureSizeIndicator);
            } else {
                indicatorShadeController.addIndicator(pictureSizeIndicator);
            }

        } else {
            indicatorShadeController.removeIndicator(TAG_ID);
        }
    }

    private String getRatioDescription() {
        String aspectRatioDescription = "";
        switch (getAspectRatioKey()) {
            case "169":
                aspectRatioDescription = context.getString(R.string.accessibility_ratio_16_9);
                break;
            case "32":
                aspectRatioDescription = context.getString(R.string.accessibility_ratio_3_2);
                break;
            case "43":
                aspectRatioDescription = context.getString(R.string.accessibility_ratio_4_3);
                break;
            case "11":
                aspectRatioDescription = context.getString(R.string.accessibility_ratio_1_1);
                break;
        }
        return aspectRatioDescription;
    }

    /**
     * Returns the resource id of the ratio icon for the aspect ratio
     *
     * @return The resource id
     */
    private int getRatioIconId() {
        switch (getAspectRatioKey()) {
            case "169":
                return R.drawable.ic_picture_ratio_16_9;
            case "32":
                return R.drawable.ic_picture_ratio_3_2;
            case "43":
                return R.drawable.ic_picture_ratio_4_3;
            case "11":
                return R.drawable.ic_picture_ratio_1_1;
        }
        return 0;
    }

    /**
     * Returns the megapixel count of the picture size
     *
     * @return The megapixel count
     */
    private int getMegapixels() {
        // For example, 4000 x 3000 gives 12,000,000 / 1e6 = 12. A zero-area size rounds to 0 and
        // is raised to 1 below.
        int mp = (int) Math.round((pictureSize.width * pictureSize.height) / 1e6f);

        // 1 MP is the minimum shown
        if (mp <= 0) {
            mp = 1;
        }

        // 50 megapixels is the maximum shown
        if (mp > 50) {
            mp = 50;
        }
        return mp;
    }

    /**
     * Returns the resource id of the megapixel icon
     *
     * @return The resource id
     */
    private int getMegapixelIconId() {
        int mp = getMegapixels();
        String ar = getAspectRatioKey();

        // format a resource ID
        String resourceIconName = String.format(Locale.ENGLISH, "ic_picture_%02dm_r%s", mp, ar);

        // respond with resource id, use 0 if there is no resource
        return context.getResources().getIdentifier(resourceIconName, "drawable", context.getPackageName());
    }

    /**
     * Returns the aspect ratio key that corresponds to our picture size
     *
     * @return The aspect ratio key
     */
    private String getAspectRatioKey() {
        // Boundaries sit between the common ratios: 4:3 (1.333) falls below 1.35, 3:2 (1.5) below
        // 1.51, and 16:9 (1.778) goes to the last branch. Anything below 1.1 counts as square.
        final float ratio = pictureSize.getRatio();
        if (ratio < 1.1f) {
            return "11";
        } else if (ratio < 1.35f) {
            return "43";
        } else if (ratio < 1.51f) {
            return "32";
        } else {
            return "169";
        }
    }

    public void setPictureSize(Size pictureSize) {
        // A null size becomes an empty Size, so the getters never need a null check.
        this.pictureSize = (pictureSize == null) ? new Size() : pictureSize;
        // While disabled, a size change removes the indicator instead of showing it.
        updateIndicator(enabled);
    }

    /**
     * Hides this indicator. It will return on the next picture size update
     */
    public void hide() {
        // Leaves enabled as it is, so the next setPictureSize shows the indicator again if
        // enabled.
        updateIndicator(false);
    }

    /**
     * Enables the indicator upon next picture size update
     *
     * @param enabled Whether this indicator is enabled
     */
    public void setEnabled(boolean enabled) {
        // Nothing is redrawn here; the flag only takes effect in setPictureSize.
        this.enabled = enabled;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
