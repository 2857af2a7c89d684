/*
 * Holds drawable resource ids for the 3.x screens under the names the rest of the code uses. These
 * cover timer icons, settings tab icons, lens, mode and camera-switch icons, a thumbnail
 * placeholder, and one picture-size drawable per whole megapixel count from 1 to 32. Each field
 * only copies an id from R. Because the picture-size entries are found by building their names,
 * the field names themselves form part of the contract.
 */
package app.camera3;

import com.evbeto.android.camera.lite.R;

/**
 * Drawable resources of the 3.x screens; cc_picturesize_<n>m is looked up by name (CameraUtils.getStaticIntField).
 */
public final class DrawableIds {
    /**
     * One icon per timer state: the default, off, and the 2, 5 and 10 second delays.
     */
    public static final int TIMER_ICON_DEFAULT = R.drawable.legacy_timer_default;
    public static final int TIMER_ICON_OFF = R.drawable.legacy_timer_off;
    public static final int TIMER_ICON_2S = R.drawable.legacy_timer_2s;
    public static final int TIMER_ICON_5S = R.drawable.legacy_timer_5s;
    public static final int TIMER_ICON_10S = R.drawable.legacy_timer_10s;
    /**
     * Icons of the five settings tabs: quick settings, general settings, photo encoding,
     * viewfinder and about.
     */
    public static final int quickSettingsIcon = R.drawable.legacy_tab_quick_settings_icon;
    public static final int generalSettingsIcon = R.drawable.legacy_tab_general_settings_icon;
    public static final int photoEncodingIcon = R.drawable.legacy_tab_photo_encoding_icon;
    public static final int viewfinderIcon = R.drawable.legacy_tab_viewfinder_icon;
    public static final int aboutIcon = R.drawable.legacy_tab_about_icon;
    /**
     * Lens icons, going from wide through normal to tele.
     */
    public static final int ic_lens_wide = R.drawable.legacy_ic_lens_wide;
    public static final int ic_lens_normal = R.drawable.legacy_ic_lens_normal;
    public static final int ic_lens_tele = R.drawable.legacy_ic_lens_tele;
    /**
     * Icons for the auto, manual, aperture and shutter modes.
     */
    public static final int ic_mode_auto = R.drawable.legacy_ic_mode_auto;
    public static final int ic_mode_manual = R.drawable.legacy_ic_mode_manual;
    public static final int ic_mode_aperture = R.drawable.legacy_ic_mode_aperture;
    public static final int ic_mode_shutter = R.drawable.legacy_ic_mode_shutter;
    /**
     * Icons for switching to the front or the rear camera.
     */
    public static final int ic_switch_to_front = R.drawable.legacy_ic_switch_to_front;
    public static final int ic_switch_to_rear = R.drawable.legacy_ic_switch_to_rear;
    public static final int ic_thumbnail_placeholder = R.drawable.legacy_ic_thumbnail_placeholder;
    /**
     * These fields run without gaps from 1m to 32m. A by-name lookup misses any field that is
     * renamed or breaks the cc_picturesize_<n>m pattern. A count above 32 has no field here at
     * all, so adding a size means adding a field with exactly this naming.
     */
    public static final int cc_picturesize_1m = R.drawable.legacy_picturesize_1m;
    public static final int cc_picturesize_2m = R.drawable.legacy_picturesize_2m;
    public static final int cc_picturesize_3m = R.drawable.legacy_picturesize_3m;
    public static final int cc_picturesize_4m = R.drawable.legacy_picturesize_4m;
    public static final int cc_picturesize_5m = R.drawable.legacy_picturesize_5m;
    public static final int cc_picturesize_6m = R.drawable.legacy_picturesize_6m;
    public static final int cc_picturesize_7m = R.drawable.legacy_picturesize_7m;
    public static final int cc_picturesize_8m = R.drawable.legacy_picturesize_8m;
    public static final int cc_picturesize_9m = R.drawable.legacy_picturesize_9m;
    public static final int cc_picturesize_10m = R.drawable.legacy_picturesize_10m;
    public static final int cc_picturesize_11m = R.drawable.legacy_picturesize_11m;
    public static final int cc_picturesize_12m = R.drawable.legacy_picturesize_12m;
    public static final int cc_picturesize_13m = R.drawable.legacy_picturesize_13m;
    public static final int cc_picturesize_14m = R.drawable.legacy_picturesize_14m;
    public static final int cc_picturesize_15m = R.drawable.legacy_picturesize_15m;
    public static final int cc_picturesize_16m = R.drawable.legacy_picturesize_16m;
    public static final int cc_picturesize_17m = R.drawable.legacy_picturesize_17m;
    public static final int cc_picturesize_18m = R.drawable.legacy_picturesize_18m;
    public static final int cc_picturesize_19m = R.drawable.legacy_picturesize_19m;
    public static final int cc_picturesize_20m = R.drawable.legacy_picturesize_20m;
    public static final int cc_picturesize_21m = R.drawable.legacy_picturesize_21m;
    public static final int cc_picturesize_22m = R.drawable.legacy_picturesize_22m;
    public static final int cc_picturesize_23m = R.drawable.legacy_picturesize_23m;
    public static final int cc_picturesize_24m = R.drawable.legacy_picturesize_24m;
    public static final int cc_picturesize_25m = R.drawable.legacy_picturesize_25m;
    public static final int cc_picturesize_26m = R.drawable.legacy_picturesize_26m;
    public static final int cc_picturesize_27m = R.drawable.legacy_picturesize_27m;
    public static final int cc_picturesize_28m = R.drawable.legacy_picturesize_28m;
    public static final int cc_picturesize_29m = R.drawable.legacy_picturesize_29m;
    public static final int cc_picturesize_30m = R.drawable.legacy_picturesize_30m;
    public static final int cc_picturesize_31m = R.drawable.legacy_picturesize_31m;
    public static final int cc_picturesize_32m = R.drawable.legacy_picturesize_32m;

    /**
     * Only static ids are held here, so no instance is ever needed.
     */
    private DrawableIds() {
    }
}
