/*
 * Gathers the layout resource ids of the 3.x screens under short names. All fields but
 * norlelia_modes forward to generated R.layout ids, so they track resource changes.
 */
package app.camera3;

import com.evbeto.android.camera.lite.R;

/**
 * Layouts of the 3.x screens.
 */
public final class LayoutIds {

    /**
     * Array resource id (norlelia_modes) held as a literal, so it does not follow resource changes.
     */
    public static final int norlelia_modes = 2130903043;
    /**
     * Each field points at a resource with a legacy_ prefix in snake case, so finding the layout
     * file needs the resource name, not the field name.
     */
    public static final int cameraPermission = R.layout.legacy_camera_permission;
    public static final int about = R.layout.legacy_about;
    public static final int help_dialog = R.layout.legacy_help_dialog;
    public static final int tutorialStart = R.layout.legacy_tutorial_start;
    public static final int tutorialShutter = R.layout.legacy_tutorial_shutter;
    public static final int tutorialStill = R.layout.legacy_tutorial_still;
    public static final int tutorialShutterSecond = R.layout.legacy_tutorial_shutter_second;
    public static final int tutorialStillSecond = R.layout.legacy_tutorial_still_second;
    public static final int tutorialPairedAnimation = R.layout.legacy_tutorial_paired_animation;
    public static final int tutorialLegacyCamera = R.layout.legacy_tutorial_legacy_camera;
    public static final int tutorialShutterEnd = R.layout.legacy_tutorial_shutter_end;
    public static final int reviewFragment = R.layout.legacy_review_fragment;
    public static final int gallery_dialog = R.layout.legacy_gallery_dialog;
    public static final int gallery_action_bar = R.layout.legacy_gallery_action_bar;
    public static final int review_dialog = R.layout.legacy_review_dialog;
    /**
     * The LAYOUT_ fields all map to legacy_menu_ layouts. LAYOUT_NORLELIA is legacy_menu_norlelia,
     * while norlelia below is the separate legacy_norlelia layout.
     */
    public static final int LAYOUT_CAMERA_MENU = R.layout.legacy_menu_camera;
    public static final int LAYOUT_APERTURE_MENU = R.layout.legacy_menu_aperture;
    public static final int LAYOUT_SHUTTER_SPEED = R.layout.legacy_menu_shutter_speed;
    public static final int LAYOUT_MANUAL_EXPOSURE = R.layout.legacy_menu_manual_exposure;
    public static final int LAYOUT_DRIVE_MODE = R.layout.legacy_menu_drive_mode;
    public static final int LAYOUT_EXPOSURE_COMP = R.layout.legacy_menu_exposure_comp;
    public static final int LAYOUT_TIMER_DELAY = R.layout.legacy_menu_timer_delay;
    public static final int LAYOUT_TOOLBAR = R.layout.legacy_menu_toolbar;
    public static final int LAYOUT_NORLELIA = R.layout.legacy_menu_norlelia;
    public static final int norlelia = R.layout.legacy_norlelia;
    public static final int activity_camera = R.layout.legacy_activity_camera;

    /**
     * Private constructor: the class only holds constants and cannot be instantiated.
     */
    private LayoutIds() {
    }
}
