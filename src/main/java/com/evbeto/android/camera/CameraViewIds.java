/*
 * Constant holder that gives layout view ids the names the camera screen code uses. Several names
 * differ from the ids they hold: secondaryButton is R.id.cSettings and thumbnailButton is
 * R.id.cGallery. ComponentManager looks up those same two views directly by their R.id names, so a
 * search for either view has to cover both spellings.
 */
package com.evbeto.android.camera;

import com.evbeto.android.camera.lite.R;

/**
 * The camera screen's views (layout fragment_camera) under the names CameraUiSync updates them by.
 */
public final class CameraViewIds {
    /**
     * Each field only copies an R.id value, so a changed or removed layout id fails the build
     * here.
     */
    public static final int cameraSwitchButton = R.id.cSwitchCamera;
    public static final int multicameraButton = R.id.cMultiCameraSwitch;
    public static final int secondaryButton = R.id.cSettings;
    public static final int thumbnailButton = R.id.cGallery;
    public static final int secondaryControlView = R.id.shadowRight;
    public static final int secondaryControlBar = R.id.layoutTertiaryControls;
    public static final int cameraView = R.id.cameraView;
    public static final int zoomRockerLayout = R.id.lZoomRockerLayout;
    public static final int shutterButton = R.id.shutterButton;
    public static final int meteringModeIcon = R.id.control_metering_display;
    public static final int whiteBalanceModeIcon = R.id.control_wb_display;
    public static final int focusModeIcon = R.id.control_focus_display;
    public static final int exposureControl = R.id.control_exposure;
    public static final int exposureLabel = R.id.control_exposure_display;
    public static final int focusControl = R.id.control_focus;
    public static final int isoControl = R.id.control_iso;
    public static final int isoLabel = R.id.control_iso_display;
    public static final int menuButton = R.id.cMenu;
    public static final int drawerLayout = R.id.main_layer;
    public static final int meteringControl = R.id.control_metering;
    public static final int whiteBalanceControl = R.id.control_wb;

    /**
     * The private constructor keeps the holder from being instantiated; it is only read through
     * its static fields.
     */
    private CameraViewIds() {
    }
}
