/*
 * Gives short names to the drawable resource ids for the camera screen's indicators and buttons,
 * each copied from the generated R.drawable class; code picks an icon by taking one of these
 * fields rather than by building a resource name at run time.
 */
package app.support;

import com.evbeto.android.camera.lite.R;

/**
 * Drawable resources of the 3.x camera screen (indicator icons, button backgrounds).
 */
public final class DrawableResources {
    /**
     * The two upper-case names point to the shutter button and thumbnail background drawables,
     * like the lower-case fields below.
     */
    public static final int SHUTTER_BUTTON = R.drawable.legacy_shutter_button;
    public static final int THUMBNAIL_BACKGROUND = R.drawable.legacy_thumbnail_background;
    /**
     * The plain battery set covers 10, 20, 30, 50, 60, 80, 90 and 100, plus battery_empty; there
     * are no 40 or 70 icons.
     */
    public static final int battery_10 = R.drawable.legacy_battery_10;
    public static final int battery_100 = R.drawable.legacy_battery_100;
    public static final int battery_20 = R.drawable.legacy_battery_20;
    public static final int battery_30 = R.drawable.legacy_battery_30;
    public static final int battery_50 = R.drawable.legacy_battery_50;
    public static final int battery_60 = R.drawable.legacy_battery_60;
    public static final int battery_80 = R.drawable.legacy_battery_80;
    public static final int battery_90 = R.drawable.legacy_battery_90;
    /**
     * The charging set covers 20, 30, 50, 60, 80, 90 and 100; it has no 10, 40 or 70 icon and no
     * empty icon.
     */
    public static final int battery_charging_100 = R.drawable.legacy_battery_charging_100;
    public static final int battery_charging_20 = R.drawable.legacy_battery_charging_20;
    public static final int battery_charging_30 = R.drawable.legacy_battery_charging_30;
    public static final int battery_charging_50 = R.drawable.legacy_battery_charging_50;
    public static final int battery_charging_60 = R.drawable.legacy_battery_charging_60;
    public static final int battery_charging_80 = R.drawable.legacy_battery_charging_80;
    public static final int battery_charging_90 = R.drawable.legacy_battery_charging_90;
    public static final int battery_empty = R.drawable.legacy_battery_empty;
    public static final int buttonBackground = R.drawable.legacy_button_background;
    public static final int buttonBackgroundHighlighted = R.drawable.legacy_button_background_highlighted;
    public static final int circularBackgroundButton = R.drawable.legacy_circular_background_button;
    public static final int circularButton = R.drawable.legacy_circular_button;
    /**
     * Seven flash icons, numbered 0 to 6; each number has its own drawable and there is no
     * fallback icon for a number outside that range.
     */
    public static final int flash_mode_0 = R.drawable.legacy_flash_mode_0;
    public static final int flash_mode_1 = R.drawable.legacy_flash_mode_1;
    public static final int flash_mode_2 = R.drawable.legacy_flash_mode_2;
    public static final int flash_mode_3 = R.drawable.legacy_flash_mode_3;
    public static final int flash_mode_4 = R.drawable.legacy_flash_mode_4;
    public static final int flash_mode_5 = R.drawable.legacy_flash_mode_5;
    public static final int flash_mode_6 = R.drawable.legacy_flash_mode_6;
    /**
     * Seven focus mode icons, numbered 0 to 6, laid out like the flash set.
     */
    public static final int focus_mode_0 = R.drawable.legacy_focus_mode_0;
    public static final int focus_mode_1 = R.drawable.legacy_focus_mode_1;
    public static final int focus_mode_2 = R.drawable.legacy_focus_mode_2;
    public static final int focus_mode_3 = R.drawable.legacy_focus_mode_3;
    public static final int focus_mode_4 = R.drawable.legacy_focus_mode_4;
    public static final int focus_mode_5 = R.drawable.legacy_focus_mode_5;
    public static final int focus_mode_6 = R.drawable.legacy_focus_mode_6;
    /**
     * ISO icons for 50, 100, 200, 400, 800, 1600, 3200, 6400 and 10000, plus iso_auto; they are
     * declared in alphabetical order, not by value.
     */
    public static final int iso_100 = R.drawable.legacy_iso_100;
    public static final int iso_10000 = R.drawable.legacy_iso_10000;
    public static final int iso_1600 = R.drawable.legacy_iso_1600;
    public static final int iso_200 = R.drawable.legacy_iso_200;
    public static final int iso_3200 = R.drawable.legacy_iso_3200;
    public static final int iso_400 = R.drawable.legacy_iso_400;
    public static final int iso_50 = R.drawable.legacy_iso_50;
    public static final int iso_6400 = R.drawable.legacy_iso_6400;
    public static final int iso_800 = R.drawable.legacy_iso_800;
    public static final int iso_auto = R.drawable.legacy_iso_auto;
    /**
     * The manual focus slider has separate drawables for its top and bottom ends.
     */
    public static final int manual_focus_slider_bottom = R.drawable.legacy_manual_focus_slider_bottom;
    public static final int manual_focus_slider_top = R.drawable.legacy_manual_focus_slider_top;
    /**
     * Metering icons 0 to 3 each have their own drawable, and metering_mode_other is a separate
     * drawable outside that numbered set.
     */
    public static final int metering_mode_0 = R.drawable.legacy_metering_mode_0;
    public static final int metering_mode_1 = R.drawable.legacy_metering_mode_1;
    public static final int metering_mode_2 = R.drawable.legacy_metering_mode_2;
    public static final int metering_mode_3 = R.drawable.legacy_metering_mode_3;
    public static final int metering_mode_other = R.drawable.legacy_metering_mode_other;
    /**
     * The swipe box is drawn from a back drawable and a front drawable.
     */
    public static final int swipe_box_back = R.drawable.legacy_swipe_box_back;
    public static final int swipe_box_front = R.drawable.legacy_swipe_box_front;
    /**
     * White balance has one icon for each named mode and wb_other, a separate drawable for modes
     * outside that list.
     */
    public static final int wb_auto = R.drawable.legacy_wb_auto;
    public static final int wb_cloudy_daylight = R.drawable.legacy_wb_cloudy_daylight;
    public static final int wb_daylight = R.drawable.legacy_wb_daylight;
    public static final int wb_fluorescent = R.drawable.legacy_wb_fluorescent;
    public static final int wb_incandescent = R.drawable.legacy_wb_incandescent;
    public static final int wb_other = R.drawable.legacy_wb_other;
    public static final int wb_warm_fluorescent = R.drawable.legacy_wb_warm_fluorescent;

    /**
     * Private so this constants holder is never instantiated.
     */
    private DrawableResources() {
    }
}
