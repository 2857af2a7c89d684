/*
 * Gives short names to the view ids that the camera screen, its popups and preference tabs look up
 * with findViewById, each copied from the generated R.id class and nearly all named like the id
 * they hold.
 */
package app.support;

import com.evbeto.android.camera.lite.R;

/**
 * View ids of the 3.x camera screen, its popups and preference tabs.
 */
public final class ViewIds {
    /**
     * Indicator ids for the auto-exposure lock, autofocus lock, battery and GPS states are each
     * separate views.
     */
    public static final int ae_lock_indicator = R.id.ae_lock_indicator;
    public static final int af_lock_indicator = R.id.af_lock_indicator;
    public static final int aperture_text = R.id.aperture_text;
    public static final int arrowImage = R.id.arrowImage;
    public static final int battery_indicator = R.id.battery_indicator;
    public static final int bottomSpacer = R.id.bottomSpacer;
    public static final int btnDone = R.id.btnDone;
    /**
     * The flash menu has a button id for each flash mode, from auto to torch.
     */
    public static final int btnFlashAuto = R.id.btnFlashAuto;
    public static final int btnFlashBarcode = R.id.btnFlashBarcode;
    public static final int btnFlashOff = R.id.btnFlashOff;
    public static final int btnFlashOn = R.id.btnFlashOn;
    public static final int btnFlashRedEye = R.id.btnFlashRedEye;
    public static final int btnFlashScreen = R.id.btnFlashScreen;
    public static final int btnFlashTorch = R.id.btnFlashTorch;
    /**
     * The focus menu button ids, one per focus mode plus the lock button.
     */
    public static final int btnFocusAuto = R.id.btnFocusAuto;
    public static final int btnFocusCaf = R.id.btnFocusCaf;
    public static final int btnFocusContinuousPicture = R.id.btnFocusContinuousPicture;
    public static final int btnFocusEdof = R.id.btnFocusEdof;
    public static final int btnFocusFixed = R.id.btnFocusFixed;
    public static final int btnFocusInfinity = R.id.btnFocusInfinity;
    public static final int btnFocusLock = R.id.btnFocusLock;
    public static final int btnFocusMacro = R.id.btnFocusMacro;
    /**
     * The ISO button ids match the ISO drawables: 50 to 10000 plus auto.
     */
    public static final int btnIso100 = R.id.btnIso100;
    public static final int btnIso10000 = R.id.btnIso10000;
    public static final int btnIso1600 = R.id.btnIso1600;
    public static final int btnIso200 = R.id.btnIso200;
    public static final int btnIso3200 = R.id.btnIso3200;
    public static final int btnIso400 = R.id.btnIso400;
    public static final int btnIso50 = R.id.btnIso50;
    public static final int btnIso6400 = R.id.btnIso6400;
    public static final int btnIso800 = R.id.btnIso800;
    public static final int btnIsoAuto = R.id.btnIsoAuto;
    /**
     * The metering menu has four button ids: center, face, matrix and spot.
     */
    public static final int btnMeterCenter = R.id.btnMeterCenter;
    public static final int btnMeterFace = R.id.btnMeterFace;
    public static final int btnMeterMatrix = R.id.btnMeterMatrix;
    public static final int btnMeterSpot = R.id.btnMeterSpot;
    public static final int btnReset = R.id.btnReset;
    /**
     * Touch exposure and touch focus are toggled by two separate buttons.
     */
    public static final int btnTouchAe = R.id.btnTouchAe;
    public static final int btnTouchAf = R.id.btnTouchAf;
    /**
     * The white balance button ids follow the white balance drawables, except wb_other, which has
     * no button.
     */
    public static final int btnWhiteBalanceAuto = R.id.btnWhiteBalanceAuto;
    public static final int btnWhiteBalanceCloudy = R.id.btnWhiteBalanceCloudy;
    public static final int btnWhiteBalanceDaylight = R.id.btnWhiteBalanceDaylight;
    public static final int btnWhiteBalanceFluorescent = R.id.btnWhiteBalanceFluorescent;
    public static final int btnWhiteBalanceIncandescent = R.id.btnWhiteBalanceIncandescent;
    public static final int btnWhiteBalanceWarmFluorescent = R.id.btnWhiteBalanceWarmFluorescent;
    public static final int camera_overlay = R.id.camera_overlay;
    public static final int dontShowAgainCheckBox = R.id.dontShowAgainCheckBox;
    /**
     * The exposure popup has decrease and increase buttons around a value view.
     */
    public static final int exposureDecrease = R.id.exposureDecrease;
    public static final int exposureIncrease = R.id.exposureIncrease;
    public static final int exposureValue = R.id.exposureValue;
    public static final int exposure_button = R.id.exposure_button;
    public static final int flash_button = R.id.flash_button;
    public static final int focal_length_text = R.id.focal_length_text;
    public static final int focus_lock_indicator = R.id.focus_lock_indicator;
    public static final int focus_mode_button = R.id.focus_mode_button;
    public static final int focus_rect = R.id.focus_rect;
    public static final int gps_indicator = R.id.gps_indicator;
    public static final int histogram = R.id.histogram;
    public static final int isoScrollView = R.id.isoScrollView;
    public static final int iso_button = R.id.iso_button;
    public static final int iso_label = R.id.iso_label;
    public static final int iso_text = R.id.iso_text;
    /**
     * Contrast, saturation and sharpness each have a label id and a matching seek bar id further
     * down.
     */
    public static final int labelContrast = R.id.labelContrast;
    public static final int labelSaturation = R.id.labelSaturation;
    public static final int labelSharpness = R.id.labelSharpness;
    public static final int metering_button = R.id.metering_button;
    public static final int metering_point = R.id.metering_point;
    public static final int overlay_controls = R.id.overlay_controls;
    public static final int parameters_bar = R.id.parameters_bar;
    public static final int parameters_bar_background = R.id.parameters_bar_background;
    public static final int photo_buffer = R.id.photo_buffer;
    public static final int popupText = R.id.popupText;
    public static final int scaleContent = R.id.scaleContent;
    public static final int scaleDisplay = R.id.scaleDisplay;
    public static final int scaleScrollView = R.id.scaleScrollView;
    public static final int seekContrast = R.id.seekContrast;
    public static final int seekSaturation = R.id.seekSaturation;
    public static final int seekSharpness = R.id.seekSharpness;
    public static final int shutter_speed_text = R.id.shutter_speed_text;
    /**
     * stopsDisplay and stops_display point to two different ids, so each finds a different view;
     * they are not interchangeable.
     */
    public static final int stopsDisplay = R.id.stopsDisplay;
    public static final int stops_display = R.id.stops_display;
    /**
     * The tab container, indicator and title switcher ids belong to the tabbed preferences layout.
     */
    public static final int tabContainer = R.id.tabContainer;
    public static final int tabIndicator = R.id.tabIndicator;
    public static final int titleSwitcher = R.id.titleSwitcher;
    public static final int topSpacer = R.id.topSpacer;
    /**
     * The viewfinder and its container have separate ids.
     */
    public static final int viewfinder = R.id.viewfinder;
    public static final int viewfinder_container = R.id.viewfinder_container;
    public static final int white_balance_button = R.id.white_balance_button;
    public static final int zoom_display = R.id.zoom_display;
    public static final int zoom_panel = R.id.zoom_panel;
    /**
     * v0 holds R.id.document_web_view; unlike the other fields, its name differs from the id name.
     */
    public static final int v0 = R.id.document_web_view;

    /**
     * Private so this constants holder is never instantiated.
     */
    private ViewIds() {
    }
}
