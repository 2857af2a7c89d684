/*
 * Gives short names to the layout resource ids that the camera screen inflates for toasts,
 * dialogs, popups, mode menus and tabbed preferences, each copied from the generated R.layout
 * class.
 */
package app.support;

import com.evbeto.android.camera.lite.R;

/**
 * Layouts of the 3.x camera screen, its popups, dialogs and preference tabs.
 */
public final class LayoutIds {
    public static final int toastLayout = R.layout.legacy_toast;
    public static final int dontShowAgainDialog = R.layout.legacy_dont_show_again_dialog;
    /**
     * c holds the id of legacy_document_display; unlike the other fields, its name differs from
     * the resource name.
     */
    public static final int c = R.layout.legacy_document_display;
    public static final int scaleSelector = R.layout.legacy_scale_selector;
    public static final int valuePopup = R.layout.legacy_value_popup;
    /**
     * Focus, ISO, metering, white balance and shooting mode each have their own menu layout.
     */
    public static final int focusModeMenu = R.layout.legacy_focus_mode_menu;
    public static final int isoMenu = R.layout.legacy_iso_menu;
    public static final int meteringMenu = R.layout.legacy_metering_menu;
    public static final int whiteBalanceMenu = R.layout.legacy_white_balance_menu;
    public static final int shootingModeMenu = R.layout.legacy_shooting_mode_menu;
    public static final int exposurePopup = R.layout.legacy_exposure_popup;
    public static final int manualSettingsMenu = R.layout.legacy_manual_settings_menu;
    /**
     * The tabbed preferences container, its tab button and tab title are three separate layouts.
     */
    public static final int tabbedPreferences = R.layout.legacy_tabbed_preferences;
    public static final int tabButton = R.layout.legacy_tab_button;
    public static final int tabTitle = R.layout.legacy_tab_title;

    /**
     * Private so this constants holder is never instantiated.
     */
    private LayoutIds() {
    }
}
