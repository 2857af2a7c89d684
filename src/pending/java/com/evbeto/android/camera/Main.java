/*
 * Runs a landscape still-camera screen on top of BaseCamera: it wires the buttons, dialogs and
 * hardware keys, follows the device orientation to set the capture rotation and turn the controls,
 * and runs shots through focus and capture into the image saver. A shot moves along capture(),
 * startCapture(), then focusThenCapture() or takePicture(), then performCapture(), which runs or
 * posts a CaptureRunnable; when focus comes first, the shot resumes from onFocusFinished or
 * onFocusResult through capturePending. These steps share the static ready flag in CaptureCallback
 * and the fields pendingCapture, shutterHeld, capturing, previewRunning and focusBusy.
 * performCapture reserves a filename in currentFilename, and the next saveImage call uses it up.
 * Preference changes reach the cached flags and controls through onSharedPreferenceChanged.
 */
package com.evbeto.android.camera;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.codetroopers.betterpickers.c;
import com.evbeto.android.camera.dialogs.NorleliaDialog;
import com.evbeto.android.camera.dialogs.ProgramModeDialog;
import com.evbeto.android.camera.dialogs.ShootingModeDialog;
import com.evbeto.android.camera.events.NorleliaStartEvent;
import com.evbeto.android.camera.events.RebuildInterfaceEvent;
import com.evbeto.android.camera.preferences.PreferencesFragment;
import com.evbeto.android.camera.review.GalleryDialog;
import com.evbeto.android.camera.timer.CountdownTimer;
import com.evbeto.android.cameralib.driver.AdvancedCameraHandle;
import com.evbeto.android.cameralib.driver.ApiLevel;
import com.evbeto.android.cameralib.driver.CameraParameters;
import com.evbeto.android.cameralib.driver.CameraSelection;
import com.evbeto.android.cameralib.driver.CaptureCallback;
import com.evbeto.android.cameralib.driver.ErrorCallback;
import com.evbeto.android.cameralib.driver.ObservableCameraHandle;
import com.evbeto.android.cameralib.driver.PreviewCallback;
import com.evbeto.android.cameralib.driver.Size;
import com.evbeto.android.cameralib.driver.ZoomInfo;
import com.evbeto.android.corecamera.BaseCamera;
import com.evbeto.android.corecamera.CameraSettings;
import com.evbeto.android.corecamera.DisplayUtils;
import com.evbeto.android.corecamera.ExposureParameters;
import com.evbeto.android.corecamera.ModeChangeListener;
import com.evbeto.android.corecamera.dialogs.CameraEventListener;
import com.evbeto.android.corecamera.dialogs.CaptureRequestEvent;
import com.evbeto.android.corecamera.dialogs.EvDialog;
import com.evbeto.android.corecamera.dialogs.IsoDialog;
import com.evbeto.android.corecamera.dialogs.MeteringDialog;
import com.evbeto.android.corecamera.events.ClosePreferencesEvent;
import com.evbeto.android.corecamera.events.HideInterfaceEvent;
import com.evbeto.android.corecamera.events.OrientationChangedEvent;
import com.evbeto.android.corecamera.storage.media.MediaFolderIndex;
import com.evbeto.android.corecamera.storage.media.MediaUriFactory;
import com.evbeto.android.corecamera.ui.ShutterButton;
import com.evbeto.android.corecamera.ui.ShutterListener;
import com.evbeto.android.corecamera.ui.ThumbnailController;
import com.evbeto.android.corecamera.utils.AnimationHelper;
import com.evbeto.android.corecamera.utils.CameraIntents;
import com.evbeto.android.corecamera.utils.DialogStyles;
import com.evbeto.android.corecamera.utils.DontShowAgainDialog;
import com.evbeto.android.corecamera.utils.ExternalApps;
import com.evbeto.android.corecamera.utils.MessageToast;
import com.evbeto.android.corecamera.utils.OpenMediaTask;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

/**
 * The activity registers itself as the click, long-click and shutter listener of its buttons in
 * setupButtons and as the event listener of the parameter dialogs. It also receives picker results
 * through the methods named a near the end. The class is abstract, so only a subclass can be
 * instantiated.
 */
abstract public class Main extends BaseCamera implements SharedPreferences.OnSharedPreferenceChangeListener,
        SurfaceHolder.Callback, View.OnClickListener, View.OnLongClickListener,
        c, com.codetroopers.betterpickers.numberpicker.f,
        CameraEventListener,
        ShutterListener {

    /**
     * Queue that turns captured data into files. onResume starts it, onPause and pauseImageSaver
     * pause it, and saveImage feeds it DevelopJob objects.
     */
    protected ImageSaver imageSaver;
    /**
     * Set when a focus run was started on behalf of a shot. onFocusFinished and onFocusResult read
     * it to decide whether to take the picture once focus ends.
     */
    private boolean pendingCapture;
    /**
     * Filled from CameraSettings.getRawSize() when takePicture starts the program mode 3
     * preview-frame capture.
     */
    Size rawSettings;
    /**
     * Ringer mode read by performCapture just before it switches the ringer to silent.
     */
    int savedRingerMode;
    /**
     * Copied from the fake argument of performCapture, so it is true while the running capture
     * only requests image parameters.
     */
    boolean silentCapture;
    /**
     * takePicture sets this to true when drive mode 1 was active for a program mode 3 shot; in
     * that case it also switches the drive mode to 4.
     */
    boolean awaitingShot;
    private SettingsStore settingsStore;
    /**
     * Full-screen white view that performCapture adds for front-camera shots in drive modes 1 and
     * 2, and removeBlackOverlay takes away. It is null while no overlay is shown.
     */
    private View blackOverlay;
    /**
     * Uri of the latest saved image. It is read in onCreate and again on every "last_uri"
     * preference change, and the gallery button only acts while it is non-null.
     */
    protected Uri lastImageUri;
    OrientationEventListener orientationListener;
    /**
     * The activity itself, used wherever a Context is needed for toasts, preferences and the image
     * saver.
     */
    Context appContext2 = this;
    boolean busy = false;
    /**
     * True once a shutter press has started focusing. capture() then starts without a second
     * autofocus, and onFocusResult resets the flag.
     */
    private boolean shutterHeld = false;
    /**
     * onPause cancels it when it is set.
     */
    CountdownTimer countdownTimer = null;
    /**
     * Non-null while a timed capture task exists. In that state, focus completions call
     * performCapture directly and onFocusFinished keeps pendingCapture set.
     */
    TimedCaptureTask timedCaptureTask = null;
    /**
     * Counts consecutive focus failures that happen outside a shot. Reaching two opens the focus
     * help dialog, and any success resets the count to zero.
     */
    private int focusFailureCount = 0;
    /**
     * True when an image-capture intent started the activity; showReturnToAppHint only shows its
     * hint in that case.
     */
    protected boolean fromImageCaptureIntent = false;
    /**
     * Output extra of the image-capture intent, kept as a string. saveImage writes there only when
     * it is called with force set.
     */
    String outputPath = null;
    /**
     * Limits the return-to-app hint to one showing per activity instance.
     */
    private boolean hintShown = false;
    boolean shutterPressed = false;
    /**
     * Blocks re-entry into performCapture: a real or a fake capture only starts while this flag is
     * false.
     */
    boolean capturing = false;
    /**
     * Cached from the "ael_awbl_fix" preference. When true, each auto-exposure lock event also
     * reapplies the exposure and white balance locks.
     */
    private boolean aelAwblFix = false;
    /**
     * Cached from the "request_image_parameters" preference. It enables silent parameter captures
     * after settings change.
     */
    private boolean requestImageParameters = false;
    /**
     * Filename that performCapture reserves for the shot in progress. saveImage uses it once and
     * clears it, and generates a fresh name when it is null.
     */
    private String currentFilename = null;
    /**
     * applyRawCapture sets it to true when RAW is toggled without persisting the choice.
     */
    boolean orientationLocked = false;
    /**
     * Restored from the saved state in onCreate, so an open preferences panel survives recreation.
     * updateOrientationLock and the back key both check it.
     */
    protected boolean preferencesOpen = false;
    /**
     * These listener objects are built once per activity with this activity as their argument and
     * handed to the mode dialogs and the camera driver.
     */
    ModeChangeListener modeChangeListener = new MainModeChangeListener(this);
    CaptureCallback captureCallback = new MainCaptureCallback(this);
    ErrorCallback errorCallback = new MainErrorCallback(this);

    // Turns the "raw-and-jpeg" parameter off on the OnePlus A0001
    void disableRawAndJpeg() {
        // performCapture turns the same parameter on under the same device and drive-mode
        // condition, and this method turns it back off. Drive mode 3 is excluded in both places.
        if (settings.getDriveMode() != 3
                && CameraSettings.isManufacturer("oneplus")
                && CameraSettings.isModel("a0001")) {
            CameraParameters params = cameraHandle.getParameters();
            params.set("raw-and-jpeg", "0");
            cameraHandle.setParameters(params);
        }
    }

    void continueCaptureWithDelay() {
        // The continuation runs either at once or after the configured capture delay, posted on a
        // Handler bound to the calling thread's looper.
        if (settings.isCaptureDelayEnabled()) {
            new Handler().postDelayed(new DelayedContinueRunnable(this), settings.getCaptureDelay());
        } else {
            continueCapture();
        }
    }

    // Enables or disables RAW capture, returns false if RAW is not available
    boolean applyRawCapture(boolean enabled, boolean persist, boolean showFormat) {
        boolean applied;
        // Enabling fails when the device lacks RAW support or this is the lite build. Disabling
        // always takes the else branch and returns true.
        if (enabled && (!CameraSettings.supportsRaw() || DisplayUtils.isLiteVersion(this))) {
            int message;
            // Choice of message: a RAW-capable lite build gets the lite message. Otherwise devices
            // older than Lollipop get the Android 5 message, and all remaining devices get the
            // unsupported-device message.
            if (DisplayUtils.isLiteVersion(this) && CameraSettings.supportsRaw()) {
                message = R.string.this_device_supports_raw_capture_but_it_is_not_available_on_the_lite_version;
            } else if (!ApiLevel.isLollipopOrLater()) {
                message = R.string.raw_requires_android_5;
            } else {
                message = R.string.this_device_does_not_support_raw_capture;
            }
            if (message != 0) {
                MessageToast.make(appContext2, message, 0).show();
            }
            applied = false;
        } else {
            // Without persist, only the in-memory setting changes and the stored preference keeps
            // its old value. With persist, the preference is committed and loadRawPreferences
            // reads both RAW flags back from it.
            if (!persist) {
                CameraSettings.setRawCapture(enabled);
                orientationLocked = true;
            } else {
                PreferenceManager.getDefaultSharedPreferences(appContext2).edit()
                        .putBoolean("raw_capture", enabled).commit();
                loadRawPreferences();
            }
            if (showFormat) {
                // File format 0 maps to JPEG and any other value to PNG, with DNG added when RAW
                // is on. For example, enabling RAW with format 1 shows the PNG plus DNG string.
                String format = enabled
                        ? settings.getFileFormat() == 0 ? getString(R.string.format_jpeg_dng)
                        : getString(R.string.format_png_dng)
                        : settings.getFileFormat() == 0 ? getString(R.string.format_jpeg)
                        : getString(R.string.format_png);
                MessageToast.make(appContext2, format, 0).show();
            }
            applied = true;
        }
        return applied;
    }

    void nextGrid() {
        // The grid index cycles from 0 to 9: from 9 the next step wraps to 0, and previousGrid
        // wraps from 0 back to 9.
        int grid = overlay.getGrid() + 1;
        overlay.setGrid(grid > 9 ? 0 : grid);
    }

    void previousGrid() {
        int grid = overlay.getGrid() - 1;
        overlay.setGrid(grid < 0 ? 9 : grid);
    }

    void nextCropGuides() {
        // Crop guides cycle from 0 to 8 the same way: 8 + 1 wraps to 0, and 0 - 1 wraps to 8.
        int cropGuides = overlay.getCropGuides() + 1;
        overlay.setCropGuides(cropGuides > 8 ? 0 : cropGuides);
    }

    void previousCropGuides() {
        int cropGuides = overlay.getCropGuides() - 1;
        overlay.setCropGuides(cropGuides < 0 ? 8 : cropGuides);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The flag is restored first, so the orientation request below already allows rotation
        // while an open preferences panel is shown again.
        if (savedInstanceState != null) {
            preferencesOpen = savedInstanceState.getBoolean("prefrencesOpened", false);
        }

        // settingsStore has to exist before updateOrientationLock, which reads the interface
        // orientation from it, and both run before super.onCreate.
        settingsStore = new SettingsStore(this);
        updateOrientationLock();

        super.onCreate(savedInstanceState);

        setLayout(R.layout.main);

        getSwitchController().setSwitchEventListener(new CameraSwitchListener(this));
        initializeViews();
        initializeControls();

        setFocusIndicator(0);

        // orientation listener for interface and save mode
        orientationListener = new InterfaceOrientationListener(this, this);

        // create image saver
        imageSaver = new ImageSaver(appContext2);
        // Separate listeners are registered on the saver for saved images, buffer status and save
        // errors.
        imageSaver.setListener(new ImageSavedListener(this));
        imageSaver.setListener(new BufferStatusListener(this));
        imageSaver.setListener(new SaveErrorListener(this));

        // register capture state callback
        CaptureCallback.setReadyListener(new CaptureStateListener(this));

        // last uri
        lastImageUri = DisplayUtils.getLastUri(appContext2);
        // show hint
        showReturnToAppHint();

        showFocusMesh(false);
        initializeOverlay();

        // handle image capture intent
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction())) {
            // For an image-capture request, the output extra is kept as a string. When the intent
            // has no extras or no output extra, outputPath stays null and saveImage uses the
            // normal storage folder.
            fromImageCaptureIntent = true;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                Uri output = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
                outputPath = output != null ? output.toString() : null;
            } else {
                outputPath = null;
            }
        } else {
            fromImageCaptureIntent = false;
        }

        // set background to null to reduce overdraw
        getWindow().setBackgroundDrawable(null);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final void updateOrientationLock() {
        // An open preferences panel may rotate freely. Otherwise the activity is held in
        // landscape; it follows the sensor between the two landscape sides only when that option
        // is chosen and the platform is Gingerbread or later.
        if (preferencesOpen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    && settingsStore.getUiOrientation() == UiOrientation.SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public final void setCameraHidden(boolean hide) {
        // Hiding marks the camera inactive and applies the current settings. Showing marks it
        // active and restores the default settings before applying them. Both settings calls are
        // skipped while settings is null.
        if (hide) {
            DisplayUtils.setCameraActive(appContext2, false);
            if (settings != null) settings.apply();
        } else {
            DisplayUtils.setCameraActive(appContext2, true);
            if (settings != null) settings.restoreDefaults();
            if (settings != null) settings.apply();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // This key string has to match the one that onCreate reads back.
        savedInstanceState.putBoolean("prefrencesOpened", preferencesOpen);
        super.onSaveInstanceState(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void updateInterfaceOrientation(int orientation) {

        // orientation is unknown
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
            return;

        // get sensor orientation
        int sensorOrientation = 90;
        // The sensor orientation defaults to 90 degrees and keeps that value when camera info is
        // unavailable or the query throws. The front camera is queried by its selected id, the
        // rear camera always as camera 0.
        if (DisplayUtils.hasCameraInfo()) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                if (CameraSelection.isFrontCamera()) {
                    Camera.getCameraInfo(CameraSelection.getCameraId(this), info);
                } else {
                    Camera.getCameraInfo(0, info);
                }
                sensorOrientation = info.orientation;
            } catch (Exception e) {
                // keep the default sensor orientation
            }
        }

        // Round device orientation to a multiple of 90
        orientation = (orientation + 45) / 90 * 90;
        // camera orientation relative to device orientation
        captureRotation = (sensorOrientation + orientation
                + (CameraSelection.isFrontCamera() ? 180 : 0)) % 360; // + 180 for
        // front
        // camera
        // compensation

        // Calculate the interface rotation required for user feedback
        // ui_rotation is for the actual UI elements displayed!
        int ui_rotation = 0;
        // The device angle is rounded with integer division, (o + 45) / 90 * 90, and added to the
        // sensor angle plus 180 for the front camera, modulo 360. Capture rotations 0, 90, 180 and
        // 270 map to codes 0, 1, 3 and 2. Example: sensor 90 and device 100 round to 90, giving
        // capture rotation 180 and code 3. Device 350 rounds to 360, and (90 + 360) % 360 gives
        // 90, code 1.
        switch (captureRotation) {
            case 0:
                ui_rotation = 0;
                break;
            case 90:
                ui_rotation = 1;
                break;
            case 180:
                ui_rotation = 3;
                break;
            case 270:
                ui_rotation = 2;
                break;
        }

        // reverse left/right for mirrored cameras
        if (CameraSelection.isMirrored()) {
            // Mirrored cameras swap codes 1 and 2; codes 0 and 3 stay unchanged.
            switch (ui_rotation) {
                case 1:
                    ui_rotation = 2;
                    break;
                case 2:
                    ui_rotation = 1;
                    break;
            }
        }

        // update only if ui_rotation has changed
        if (ui_rotation != lastRotation) {

            // save ui rotation
            lastRotation = ui_rotation;

            // Logged at error level each time a new rotation is applied.
            Log.e("Camera FV-5", "setInterfaceOrientation");

            // Update interface rotations
            View captureButton = findViewById(R.id.cCapture);
            // The views are looked up again on every change. The code dereferences each one, so
            // all of these ids must exist in the layout.
            View preferencesButton = findViewById(R.id.cPreferences);
            View cMode = findViewById(R.id.cMode);
            View cShootingMode = findViewById(R.id.cShootingMode);
            View flashControls = findViewById(R.id.cFlash);
            View galleryButton = findViewById(R.id.cGallery);
            View whiteBalanceButton = findViewById(R.id.cWhiteBalance);
            View focusModeButton = findViewById(R.id.cFocusMode);
            View meteringModeButton = findViewById(R.id.cMeteringMode);
            View isoButton = findViewById(R.id.cISO);
            View evButton = findViewById(R.id.cEv);
            View cSwitchToVideo = findViewById(R.id.cSwitchToVideo);
            View cSwitchCamera = findViewById(R.id.cSwitchCamera);
            View cDualCamera = findViewById(R.id.cDualCameraSwitch);

            // get interface rotation in degrees
            float itf_rotation = CameraSettings.getRotationDegrees(ui_rotation);
            // With the display at ROTATION_270, the sign of the angle is flipped before any view
            // is rotated.
            if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270)
                itf_rotation = -itf_rotation;

            // Update visibly
            captureButton.animate().rotation(itf_rotation);
            // The flash and dual camera controls only rotate while visible; every other control
            // animates to the same angle.
            preferencesButton.animate().rotation(itf_rotation);
            cMode.animate().rotation(itf_rotation);
            cShootingMode.animate().rotation(itf_rotation);
            if (flashControls.getVisibility() == View.VISIBLE) {
                flashControls.animate().rotation(itf_rotation);
            }
            galleryButton.animate().rotation(itf_rotation);
            whiteBalanceButton.animate().rotation(itf_rotation);
            focusModeButton.animate().rotation(itf_rotation);
            meteringModeButton.animate().rotation(itf_rotation);
            isoButton.animate().rotation(itf_rotation);
            evButton.animate().rotation(itf_rotation);
            cSwitchToVideo.animate().rotation(itf_rotation);
            cSwitchCamera.animate().rotation(itf_rotation);
            if (cDualCamera.getVisibility() == View.VISIBLE) {
                cDualCamera.animate().rotation(itf_rotation);
            }

            // update data displays (stops, buffer)
            rotateControls(true);

            // rotate switch overlay icon
            if (getCameraSwitchOverlay() != null)
                getCameraSwitchOverlay().setBoxDrawableRotation(itf_rotation);

            // rotate overlay (focus mesh and grid)
            overlay.setOverlayRotation((int) itf_rotation);

            // Hook for the subclass, called with the same angle after the overlay has been
            // rotated.
            onInterfaceRotationChanged(itf_rotation);

            // post event
            OrientationChangedEvent event = new OrientationChangedEvent();
            // The event carries the rotation code, not degrees.
            event.rotation = ui_rotation;
            a.a.a.c.a().f(event);

            // lock/unlock
            if (lastRotation == -1
                    || settingsStore.getUiOrientation() == UiOrientation.FIXED_LANDSCAPE) {
                // The fixed-landscape option resets the preview rotation to 0. Otherwise the
                // preview follows the capture rotation only for codes 0 and 3, and keeps its
                // previous rotation for codes 1 and 2.
                setPreviewRotation(0);
            } else {
                if (ui_rotation == 0 || ui_rotation == 3) {
                    setPreviewRotation(captureRotation);
                }
            }
        }
    }

    @Override
    protected final void onCameraReady() {

        // The base setup runs first, then the stored resolution index is applied.
        super.onCameraReady();

        applyResolution(settings.getResolutionIndex());
    }

    @Override
    protected void onPause() {

        // The countdown, the saver, the location provider and the orientation listener are stopped
        // before super.onPause, and each optional one is null-checked first.
        if (countdownTimer != null)
            countdownTimer.cancel();
        imageSaver.pause(); // pause buffer
        if (locationProvider != null)
            locationProvider.pause(); // location provider
        if (orientationListener != null
                && orientationListener.canDetectOrientation())
            orientationListener.disable(); // orientation listener
        super.onPause();
    }

    // onStop
    @Override
    public void onStop() {
        super.onStop();

        // Settings are saved only while a camera handle exists. The camera stays open for the
        // secure camera intent and is closed otherwise.
        if (cameraHandle != null) {
            settings.save();
        }

        if (!isSecureCameraIntent()) {
            closeCamera();
        }
    }

    // onDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any save still running is finished before the camera is closed.
        if (isSaving()) finishSaving();

        closeCamera();
    }

    // Resume: open camera, restart listeners and buffer
    @Override
    protected void onResume() {

        // open camera driver
        openCamera();

        // call base onResume()
        super.onResume();

        // orientation listener
        if (orientationListener != null
                && orientationListener.canDetectOrientation())
            orientationListener.enable();
        else
            updateInterfaceOrientation(0);

        // start buffer
        imageSaver.start();

        // hint
        showHints();

        // location provider
        if (locationProvider != null)
            locationProvider.resume();

        // norlelia
        NorleliaStartEvent evt = (NorleliaStartEvent) a.a.a.c.a().a(
                NorleliaStartEvent.class);
        // A pending NorleliaStartEvent is handled here on resume through onEvent below,
        // which also starts the norlelia.
        if (evt != null)
            onEvent(evt);
    }

    // Initialize defaults not set before because of the driver
    @Override
    protected final void onCameraInitialized() {

        super.onCameraInitialized();

        // set event listeners
        settings.setListener(new SettingsChangeListener(this));
        volumeKeyHandler.setListener(new VolumeKeyListener(this));

        // get some parameters
        SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(appContext2);
        // Both flags are cached here and kept current by onSharedPreferenceChanged.
        aelAwblFix = defaultSharedPreferences.getBoolean("ael_awbl_fix", false);
        requestImageParameters = defaultSharedPreferences.getBoolean(
                "request_image_parameters", false);

        // update preferences dependant on the driver
        updateCaptureParameters();
        // These control updates need the initialized driver, so they run here rather than in
        // onCreate. rebuildInterface comes after them and before the zoom controls and the RAW
        // settings.
        updateFocusControls();
        updateFlashControls();
        updateWhiteBalanceControls();
        updateIsoControls();
        updateProgramModeControls();
        updateExposureControls();
        rebuildInterface();
        updateZoomControls();
        loadRawPreferences();

        // updateInterfaceOrientation only produces codes 0 to 3, so with -1 here the call below
        // takes the changed-rotation branch and rotates every control.
        lastRotation = -1;

        int rotation = 0;
        // The display rotation constant becomes degrees to seed the orientation update before the
        // sensor listener reports anything.
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }

        updateInterfaceOrientation(rotation);

        // listen for parameter changes if the camera handle supports it
        if (cameraHandle instanceof ObservableCameraHandle) {
            ((ObservableCameraHandle) cameraHandle)
                    .setParametersChangeListener(new ParametersChangeListener(this));
        }

        // reapply the current program mode
        int current_camera = settings.getProgramMode();
        // The program mode is set to 0 and back to the saved value, so its change handling runs
        // once for the restored mode. The shutter speed index is read before the toggle and
        // written back after it, so it ends as it was.
        int current_params = settings.getShutterSpeedIndex();
        settings.setProgramMode(0);
        settings.setProgramMode(current_camera);
        settings.setShutterSpeedIndex(current_params);

        // set initial animation
        if (stopIndex == 0 && !overlayVisible) {
            // The reveal animations slide controls in from both sides, with the second item on
            // each side delayed by 100 ms. They only play when stopIndex is 0 and the overlay is
            // hidden.
            findViewById(R.id.cPreferences).startAnimation(
                    AnimationHelper
                            .loadDelayed(this, R.anim.reveal_from_left, 0));
            findViewById(R.id.layoutSecondaryControls).startAnimation(
                    AnimationHelper
                            .loadDelayed(this, R.anim.reveal_from_left, 100));
            findViewById(R.id.lTerciaryControls).startAnimation(
                    AnimationHelper
                            .loadDelayed(this, R.anim.reveal_from_right, 0));
            findViewById(R.id.cCapture).startAnimation(
                    AnimationHelper
                            .loadDelayed(this, R.anim.reveal_from_right, 100));
        }

        // show hint to change camera using button on overlay
        if (getCameraSwitchOverlay() != null) {
            // The selfie hint is only considered once the "first_time" flag, which
            // showStartupDialogs clears, is false. It keeps appearing until its don't-show-again
            // dialog is dismissed.
            if (appContext2.getSharedPreferences(
                    "camera_fv5_other_preferences", 0).getBoolean("first_time",
                    true) == false) {
                if (!DontShowAgainDialog.wasDismissed(this,
                        "dnsa-selfie-info")) {
                    getCameraSwitchOverlay().reveal();
                    new DontShowAgainDialog(this, "dnsa-selfie-info")
                            .setMessage(R.string.switch_to_selfie_camera_info)
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok,
                                    new SelfieHintClickListener(this)).show();
                }
            }
        }

        // update dual camera button
        ImageView cDualCamera = (ImageView) findViewById(R.id.cDualCameraSwitch);
        if (cDualCamera != null) {
            if (CameraSelection.hasDualCamera(this)) {

                // The button fades in from full transparency to full opacity.
                cDualCamera.setAlpha(0f);
                cDualCamera.setVisibility(View.VISIBLE);
                cDualCamera.animate().alpha(1.0f);

                // get zoom levels
                float zoomWide;
                // The base zoom comes from camera 0 when the default camera is in use, and from
                // the selected camera id otherwise.
                if (CameraSelection.usesDefaultCamera()) {
                    zoomWide = ZoomInfo.getBaseZoom(this, 0);
                } else {
                    zoomWide = ZoomInfo.getBaseZoom(this, CameraSelection.getCameraId(this));
                }
                // The current zoom is read with a default of 1.0, and the icon uses a band of 10%
                // around the base zoom. With base 1.0, zoom 0.85 gives the 0.5x icon, 1.15 the 2x
                // icon, and anything from 0.9 to 1.1 the 1x icon.
                float zoomCurrent = CameraSettings.getCurrentZoom(1.0f);

                // report currently used icon
                if (zoomCurrent < 0.9f * zoomWide) {
                    cDualCamera.setImageResource(R.drawable.ic_camera_05x);
                } else if (zoomCurrent > zoomWide * 1.1f) {
                    cDualCamera.setImageResource(R.drawable.ic_camera_2x);
                } else {
                    cDualCamera.setImageResource(R.drawable.ic_camera_1x);
                }

            } else {

                // Without a dual camera the button is removed from the layout.
                cDualCamera.setVisibility(View.GONE);
            }
        }

    }

    // Initialize changelog and welcome dialogs
    @Override
    protected final void showStartupDialogs() {

        // set first time flag
        SharedPreferences sharedPreferences = appContext2
                .getSharedPreferences("camera_fv5_other_preferences", 0);
        // The flag is read before it is cleared, so the welcome dialog only appears on the first
        // start. Every later start goes through the version check instead.
        boolean firstTime = sharedPreferences.getBoolean("first_time", true);

        // update flags
        SharedPreferences.Editor editor = appContext2
                .getSharedPreferences("camera_fv5_other_preferences", 0).edit();
        editor.putBoolean("first_time", false);
        editor.commit();

        if (firstTime) {

            // welcome dialog
            AppDialogs.showWelcome(appContext2);

        } else {

            // get preferences
            sharedPreferences = appContext2.getSharedPreferences(
                    "camera_fv5_other_preferences", 0);

            // check latest update
            String latestUpdate = sharedPreferences.getString("last_update", "");
            String version = DisplayUtils.getVersionName(appContext2);
            // The stored version name is updated before the changelog is shown, so the changelog
            // appears once for each new version name.
            boolean sameVersion = latestUpdate.equals(version);
            if (!sameVersion) {
                editor = sharedPreferences.edit();
                editor.putString("last_update", version);
                editor.commit();
            }

            if (!sameVersion) {

                // show changelog
                String changelog = AppDialogs.getChangelog(appContext2);
                final SpannableString content = new SpannableString(changelog);
                // Web and email links in the changelog text become clickable through the link
                // movement method set below.
                Linkify.addLinks(content, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

                TextView view = new TextView(appContext2);
                view.setText(content);
                view.setMovementMethod(LinkMovementMethod.getInstance());

                new DontShowAgainDialog(this, "dnsa-changelog")
                        .setView(view)
                        .setTitle(getString(R.string.update_title,
                                DisplayUtils.getVersionName(appContext2)))
                        .setPositiveButton(R.string.ok, null).show();
            }

        }

        // settings store cleanup
        settingsStore.cleanup();
    }

    // Initialize button handling
    @Override
    protected final void setupButtons() {

        // The base class sets up its buttons first. Each button here is null-checked, so a layout
        // without one of these views still works.
        super.setupButtons();

        // switch to video
        View cSwitchToVideo = findViewById(R.id.cSwitchToVideo);
        if (cSwitchToVideo != null) {
            cSwitchToVideo.setOnClickListener(this);
        }

        // switch camera
        ImageView cSwitchCamera = (ImageView) findViewById(R.id.cSwitchCamera);
        if (cSwitchCamera != null) {
            cSwitchCamera.setOnClickListener(this);
            // The icon shows the camera the button switches to: the rear icon while the front
            // camera is active, the front icon otherwise.
            if (CameraSelection.isFrontCamera()) {
                cSwitchCamera.setImageResource(R.drawable.camera_rear);
            } else {
                cSwitchCamera.setImageResource(R.drawable.camera_front);
            }
        }

        // dual camera
        ImageView cDualCamera = (ImageView) findViewById(R.id.cDualCameraSwitch);
        if (cDualCamera != null) {
            cDualCamera.setOnClickListener(this);
        }

        // capture
        ShutterButton cCapture = (ShutterButton) findViewById(R.id.cCapture);
        if (cCapture != null) {
            cCapture.setShutterListener(this);
        }

        // shooting mode
        View cShootingMode = findViewById(R.id.cShootingMode);
        if (cShootingMode != null) {
            cShootingMode.setOnClickListener(this);
        }

        // preferences
        View cPreferences = findViewById(R.id.cPreferences);
        if (cPreferences != null) {
            cPreferences.setOnClickListener(this);
        }

        // program mode
        View cMode = findViewById(R.id.cMode);
        // The mode button handles a tap, which opens the mode dialog or picker, and a long press,
        // which resets to automatic.
        if (cMode != null) {
            cMode.setOnClickListener(this);
            cMode.setOnLongClickListener(this);
        }

        // gallery button
        View cGallery = findViewById(R.id.cGallery);
        if (cGallery != null) {
            cGallery.setOnClickListener(this);
            if (cGallery instanceof ThumbnailController) {
                ThumbnailController cGalleryButton = (ThumbnailController) cGallery;
                // An 8 dp border in pixels is passed to the thumbnail listener.
                final int border = DisplayUtils.dpToPx(8.0f, getResources());
                cGalleryButton.getThumbnailView().setImageResource(R.drawable.play2);
                cGalleryButton.setThumbnailListener(new ThumbnailListener(this, cGalleryButton, border));
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The base class sees the event first. Its result is kept, except for the mode button,
        // which always reports the event as consumed.
        boolean consumed = super.onLongClick(view);

        int vId = view.getId();
        // A long press on a parameter button requests a silent parameter capture. On cameras that
        // do not keep the preview running, it also resets to automatic mode.
        if (vId == R.id.cEv || vId == R.id.cISO
                || vId == R.id.cMeteringMode
                || vId == R.id.cWhiteBalance
                || vId == R.id.cFocusMode || vId == R.id.cFlash) {
            requestImageParametersCapture();
            if (!CameraSelection.keepsPreviewRunning(this)) {
                resetToAutoMode();
            }
        } else if (vId == R.id.cMode) {
            resetToAutoMode();
            consumed = true;
        }

        return consumed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean consumed = true;
        // BACK closes an open preferences panel; otherwise it falls into default and goes to the
        // base class. The camera, enter and headset-hook keys and key code 238 set shutterPressed
        // and start a capture.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (preferencesOpen) {
                    closePreferences();
                    break;
                }
                // not handled here: fall through to the default handling
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case 238:
                shutterPressed = true;
                capture();
                break;
        }

        return consumed;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ENTER is handled entirely here and never reaches super.dispatchKeyEvent: key down starts
        // a capture, and key up clears shutterPressed and cameraKeyHeld.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    shutterPressed = true;
                    capture();
                    break;
                case KeyEvent.ACTION_UP:
                    shutterPressed = false;
                    cameraKeyHeld = false;
                    break;
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean consumed = true;
        switch (keyCode) {

            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            // Releasing a shutter key only clears the pressed and held flags; no picture is taken
            // on release.
            case 238:
                shutterPressed = false;
                cameraKeyHeld = false;
                break;
            default:
                consumed = super.onKeyUp(keyCode, event);
        }

        return consumed;
    }

    @Override
    public void onClick(View view) {

        int vId = view.getId();
        if (vId == R.id.cCapture) {
            capture();
        } else if (vId == R.id.cEv) {
            new EvDialog(this, settings)
                    .setListener(new EvDialogListener(this))
                    .setEventListener(this)
                    .setAnchor(view)
                    .build().show();
        } else if (vId == R.id.cISO) {
            // When ISO control is unsupported, an info dialog is shown, and the ISO dialog below
            // still opens.
            if (!CameraSettings.isIsoSupported()) {
                new DontShowAgainDialog(appContext2,
                        "iso-not-supported")
                        .setMessage(R.string.iso_not_supported_message)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
            new IsoDialog(this, settings)
                    .setListener(new IsoDialogListener(this)).setEventListener(this)
                    .setAnchor(view).build().show();
        } else if (vId == R.id.cMeteringMode) {
            new MeteringDialog(this, settings)
                    .setListener(new MeteringDialogListener(this))
                    .setEventListener(this)
                    .setAnchor(view)
                    .build().show();
        } else if (vId == R.id.cShootingMode) {
            new ShootingModeDialog(getWindow().getDecorView().getContext(), settings)
                    .setEventListener(this)
                    .setAnchor(view)
                    .build().show();
        } else if (vId == R.id.cMode) {
            int mode = settings.getProgramMode();
            // Program modes 1 to 5 open the shutter-priority picker directly. Mode 0, 6, 7 or any
            // other value opens the program mode dialog anchored on the button.
            switch (mode) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    ProgramModeDialog.showShutterPriorityPicker(appContext2, getCameraSettings(), modeChangeListener);
                    break;
                default:
                    new ProgramModeDialog(this, settings)
                            .setModeChangeListener(modeChangeListener)
                            .setStyle(DialogStyles.getDefault())
                            .setAnchor(view).build().show();
                    break;
            }
        } else if (vId == R.id.cPreferences) {
            openPreferences(-1);
        } else if (vId == R.id.cSwitchToVideo) {

            // With system apps preferred, the platform video intent is used and this activity
            // stays open.
            if (ExternalApps.shouldUseSystemApps(this)) {
                startVideoCapture();
            } else {
                // read camera settings
                CameraSettings cameraSettings = getCameraSettings();

                // open pro app
                boolean launched = false;
                // Two video app packages are tried in order, and the first one that has a launch
                // intent is started, with the current camera settings attached when they are
                // available.
                String packageName = "com.evbeto.android.cinema.pro";
                Intent intent = getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                if (intent == null) {
                    launched = false;
                } else {
                    CameraIntents.launch(this,
                            (cameraSettings == null) ? intent : CameraIntents
                                    .withSettings(intent, cameraSettings));
                    launched = true;
                }

                // open lite app
                if (!launched) {
                    packageName = "com.evbeto.android.cinema.lite";
                    intent = getPackageManager().getLaunchIntentForPackage(
                            packageName);
                    if (intent == null) {
                        launched = false;
                    } else {
                        CameraIntents.launch(this,
                                (cameraSettings == null) ? intent : CameraIntents
                                        .withSettings(intent, cameraSettings));
                        launched = true;
                    }
                }

                // close this application or show alert
                if (launched) {
                    // This activity finishes after handing off to a video app. When neither
                    // package is installed, a dialog offers another camera app or the store page.
                    finish();
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage(
                                    R.string.cinema_fv_5_was_not_found_on_the_phone_do_you_want_to_use_another_camera_application)
                            .setPositiveButton(android.R.string.yes,
                                    new UseOtherCameraListener(this))
                            .setNegativeButton(android.R.string.no, null)
                            .setNeutralButton(R.string.cinema_fv_5_on_google_play, new OpenCinemaStoreListener(this))
                            .create().show();
                }
            }

        } else if (vId == R.id.cSwitchCamera) {

            getCameraSwitchOverlay().animateOverlay(); // switch camera

        } else if (vId == R.id.cDualCameraSwitch) {

            // figure out which camera to start
            boolean secondary = !CameraSelection.isSecondary();
            // The activity is restarted with the secondary-camera flag inverted.
            startActivityWithSecondary(Main.class, secondary); // invert secondary setting

        } else if (vId == R.id.cGallery) {

            // The gallery button does nothing until both a storage location and a last image
            // exist. Then it opens the image through the system or shows the in-app gallery,
            // anchored on the thumbnail.
            if (settings.getMediaUriFactory().getUri() != null
                    && lastImageUri != null) {
                if (ExternalApps.shouldUseSystemApps(this)) {
                    new OpenMediaTask(this, lastImageUri)
                            .run(new GalleryIntentListener(this)); // run task for opening intent
                } else {
                    GalleryDialog.show(this, settings.getMediaUriFactory().getUri()
                    .toString(), lastImageUri.toString(),
                            ((ThumbnailController) findViewById(R.id.cGallery)).getThumbnailView());
                }

            }

        } else {
            super.onClick(view);
        }

    }

    final public void openPreferences(int startTab) {

        // While the device is locked, a notice appears and is dismissed after 3000 ms. The dismiss
        // listener also receives the handler and the runnable.
        if (isDeviceLocked()) {

            // cannot open preferences while device is locked
            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(
                    R.string.unlock_the_device_to_access_the_apps_settings)
                    .create();
            dialog.show();

            // hide the alert with a short delay
            final Handler handler = new Handler();
            final DismissDialogRunnable dismissRunnable = new DismissDialogRunnable(this, dialog);

            dialog.setOnDismissListener(new LockedDialogDismissListener(this, handler, dismissRunnable));

            handler.postDelayed(dismissRunnable, 3000L);

        } else {

            // The orientation lock is released while the preferences are shown; closePreferences
            // clears the flag again.
            preferencesOpen = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            PreferencesFragment preferencesFragment = new PreferencesFragment();
            Bundle bundle = new Bundle();

            View preferencesButton = findViewById(R.id.cPreferences);
            // The reveal centre is the middle of the preferences button. For example, left 20 and
            // width 40 give cx 40.
            bundle.putInt("cx", preferencesButton.getLeft() + preferencesButton.getWidth() /  2);
            bundle.putInt("cy", preferencesButton.getTop() + preferencesButton.getHeight() /  2);
            // -1 means reopen the tab remembered in settingsStore.
            bundle.putInt("initialTab", startTab == -1 ? settingsStore.getLastPreferencesTab() : startTab);

            preferencesFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the transaction run even after onSaveInstanceState.
            getFragmentManager().beginTransaction()
                    .add(R.id.layoutRelative, preferencesFragment, "fragmentPreferences")
                    .addToBackStack(null).commitAllowingStateLoss();

        }
    }

    public void onEvent(ClosePreferencesEvent event) {
        closePreferences();
    }

    public void onEvent(HideInterfaceEvent event) {
        findViewById(R.id.layoutInterfaceRoot).setVisibility(View.INVISIBLE);
    }

    private void closePreferences() {

        // The flag is cleared before the lookup, so it ends false even when no preferences
        // fragment is found.
        preferencesOpen = false;

        Fragment fragment = getFragmentManager().findFragmentByTag(
                "fragmentPreferences");

        if (fragment != null) {
            if (fragment instanceof PreferencesFragment) {
                final PreferencesFragment preferencesFrag = (PreferencesFragment) fragment;

                PreferencesCloseListener listener = new PreferencesCloseListener(this, fragment);
                // The interface that HideInterfaceEvent hid becomes visible again, and the current
                // tab is stored for the next openPreferences(-1).
                findViewById(R.id.layoutInterfaceRoot).setVisibility(View.VISIBLE);
                settingsStore.setLastPreferencesTab(preferencesFrag.getCurrentTab());
                preferencesFrag.dismiss(listener);
            }
        }
    }

    public final void resetToAutoMode() {
        // Sets mode 0 and then notifies the mode listener directly.
        settings.setProgramMode(0);
        modeChangeListener.onModeChanged();
    }

    public final void updateExposureStatistics() {
        // Mode 3 shows the configured long exposure time. Other modes show one over the shutter
        // speed denominator; a denominator of 250 gives 0.004 s.
        if (settings.getProgramMode() == 3) {
            updateExposureDisplay(new ExposureParameters(0, -2, settings.getLongExposureTime(), -2.0));
        } else {
            updateExposureDisplay(new ExposureParameters(0, -2, (double) 1 / (double) settings.getShutterSpeed().denominator,
                    -2.0));
        }
    }

    // Start native camera video capture
    public final void startVideoCapture() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The platform video capture only starts if some activity resolves the intent; otherwise
        // nothing happens.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    // Parameter changes
    @Override
    protected final void onExposureChanged() {
        // Each exposure-related change triggers a silent parameter capture while that option is
        // on. A program change rebuilds the program controls instead.
        requestImageParametersCapture();
    }
    @Override
    protected final void onIsoChanged() {
        requestImageParametersCapture();
    }
    @Override
    protected final void onMeteringChanged() {
        requestImageParametersCapture();
    }
    @Override
    protected final void onWhiteBalanceChanged() {
        requestImageParametersCapture();
    }
    @Override
    protected final void onProgramChanged() {
        updateProgramModeControls();
    }
    @Override
    protected final void onShutterSpeedChanged() {
        requestImageParametersCapture();
    }
    @Override
    protected final void onApertureChanged() {
        requestImageParametersCapture();
    }

    // Program mode changed: rebuild user interface
    public final void updateProgramModeControls() {

        // mode icon
        ImageButton modeButton = (ImageButton) findViewById(R.id.cMode);
        int resid;
        // Icon per mode: 0 is auto, 1 to 5 shutter priority, 6 aperture and 7 manual; any other
        // value falls back to auto.
        switch (settings.getProgramMode()) {

            case 0:
                resid = R.drawable.program_auto;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                resid = R.drawable.program_shutter_priority;
                break;
            case 6:
                resid = R.drawable.program_aperture;
                break;
            case 7:
                resid = R.drawable.program_manual;
                break;
            default:
                resid = R.drawable.program_auto;
        }
        modeButton.setImageResource(resid);

        // disable buttons
        boolean setButtons;
        // Modes 1, 2, 4 and 5 disable the EV, metering and stops controls; in those modes white
        // balance stays enabled only when parameter 5 is supported. Mode 3 and all others keep
        // everything enabled.
        switch (settings.getProgramMode()) {
            case 1:
            case 2:
            case 4:
            case 5:
                setButtons = false;
                break;
            default:
                setButtons = true;
                break;
        }

        // rebuild the capture parameters
        updateCaptureParameters();

        // enable/disable controls
        if (stopIndex == 0) {
            // The controls are only touched while stopIndex is 0. The capture parameters above are
            // rebuilt in every case.
            DisplayUtils.setEnabledWithAlpha(findViewById(R.id.cEv), setButtons);
            DisplayUtils.setEnabledWithAlpha(
                    findViewById(R.id.cWhiteBalance),
                    !setButtons ? settings
                            .isParameterSupported(5)
                            : true);
            DisplayUtils.setEnabledWithAlpha(findViewById(R.id.cMeteringMode),
                    setButtons);
            DisplayUtils.setEnabledWithAlpha(findViewById(R.id.sdStopsDisplay),
                    setButtons);
        }

    }

    private void showReturnToAppHint() {

        findViewById(R.id.cGallery).refreshDrawableState();

        // Only shown for image-capture requests, once per activity instance.
        if (fromImageCaptureIntent && !hintShown) {
            MessageToast
                    .make(this,
                            "Tap the back key to return the "
                                    + "picture to the app, or take another photo.",
                            0).show();
            hintShown = true;
        }
    }

    // General setting changes
    @Override
    public final void loadOverlayPreferences() {

        // load preferences not present in the advanced capture parameters
        SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(appContext2);

        // grid thickness
        int value = Integer.valueOf(defaultSharedPreferences.getString(
                "grid_thickness", "-1"));
        // All three values are stored as strings and parsed with Integer.valueOf, which throws
        // NumberFormatException on text that is not a number. The defaults are -1 for the
        // thickness and 0 for the grid and the crop guides.
        overlay.setGridThickness(value);

        // grid type
        value = Integer.valueOf(defaultSharedPreferences.getString("grid", "0"));
        overlay.setGrid(value);

        // crop guides
        value = Integer.valueOf(defaultSharedPreferences.getString(
                "crop_guides", "0"));
        overlay.setCropGuides(value);

    }

    final void loadRawPreferences() {

        SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(appContext2);
        // Both RAW flags are copied from the preferences into the static camera settings, and both
        // default to off.
        CameraSettings.setRawCapture(defaultSharedPreferences.getBoolean(
                "raw_capture", false));
        CameraSettings.setRawCompression(defaultSharedPreferences.getBoolean(
                "raw_compression", false));
    }

    // UI after setting camera size
    @Override
    public final void onPictureSizeChanged(int width, int height) {

        // update resolution badge icon
        ImageView badge = (ImageView) findViewById(R.id.iPictureResolution);
        if (badge != null) {
            // Megapixels are rounded to the nearest integer and clamped to 1..32. 4000 x 3000
            // gives 12 and the icon picturesize_12m; 640 x 480 rounds to 0 and becomes 1; 8000 x
            // 6000 gives 48 and becomes 32.
            int mpx = Math.round(width * height / (1000.0f * 1000.0f));
            if (mpx <= 0)
                mpx = 1; // handles corner cases

            if (mpx > 32) {
                mpx = 32; // larger resolutions use the 32MP icon
            }
            String iconName = String.format(Locale.ENGLISH, "picturesize_%dm", mpx);
            // The icon is looked up by name among the drawables, so the clamped value must match a
            // drawable named in that pattern.
            int drawableId = DisplayUtils.getResourceId(iconName,
                    R.drawable.class);
            badge.setImageResource(drawableId);
            badge.setVisibility(View.VISIBLE);
            badge.bringToFront();
        }

        // update buffer
        applyResolution(settings.getResolutionIndex());

    }

    @Override
    protected final boolean canCaptureImmediately() {

        // Capture is blocked only while an advanced camera handle still has active requests; any
        // other handle allows it.
        return !(CameraSettings
                .getCameraHandle() instanceof AdvancedCameraHandle
                && ((AdvancedCameraHandle) CameraSettings
                        .getCameraHandle()).getActiveRequests() > 0);
    }

    @Override
    protected final void pauseImageSaver() {

        imageSaver.pause();
    }

    // Capture, with self timer countdown if set
    public final void capture() {

        // Without a self timer the capture starts at once, and autofocus is allowed only if the
        // shutter press has not already started focusing. With a self timer, the interface
        // switches to state 1 and a countdown thread starts with the configured seconds.
        if (!(settings.getSelfTimerSeconds() > 0)) {

            startCapture(shutterHeld ? false
                    : true);

        } else {

            updateInterfaceState(1,
                    true);

            // show countdown
            final int seconds = settings
                    .getSelfTimerSeconds();
            new CountdownThread(this, seconds)
                    .start();
        }
    }

    private void startCapture(boolean allowAf) {

        // Autofocus is skipped when it is disabled, not allowed by the caller, or locked.
        // Otherwise focusThenCapture decides whether focus has to run first.
        if (!settings.isAutoFocusEnabled()
                || !allowAf
                || settings.isFocusLocked()) {

            takePicture(false);

        } else {

            focusThenCapture();
        }
    }

    public final void captureWithFocus()
    {
        startCapture(true);
    }


    public final boolean captureWithoutFocus() {
        // Returns whether takePicture started a shot without forcing it.
        return takePicture(false);
    }

    private boolean takePicture(boolean force) {

        // A shot needs the shared ready flag unless it is forced. The flag is cleared at once, so
        // a second request is refused until a callback sets it again.
        if (CaptureCallback.isReady()
            || force) {

            CaptureCallback.setReady(false);

            // Program mode 3 does not take a normal still. The preview callback is dropped, the
            // preview is restarted at the RAW capture size, and frames arrive through
            // PreviewFrameCallback.
            if (settings.getProgramMode() == 3) {
                cameraHandle.setPreviewCallback((PreviewCallback) null);

                updateInterfaceState(1, true);

                rawSettings = CameraSettings
                        .getRawSize();

                Size captureParameters = settings
                        .getRawCaptureSize();
                // Stopping the preview before the size change and starting it after is the order
                // needed for the new preview size to take effect.
                cameraHandle.stopPreview();
                settings.setPreviewSize(captureParameters);

                cameraHandle.startPreview();
                // The shutter sound is played here by the app itself, because this path never
                // calls the still capture.
                soundPlayer.playShutterSound();
                // The callback buffer holds width x height x 3 bytes; 1920 x 1080 gives 6,220,800
                // bytes.
                cameraHandle.addCallbackBuffer(new byte[captureParameters.height
                        * captureParameters.width * 3]);
                cameraHandle.setPreviewCallbackWithBuffer(new PreviewFrameCallback(this));

                // Drive mode 1 is replaced with 4 for this shot, and awaitingShot records that the
                // replacement happened.
                if (settings.getDriveMode() == 1) {
                    awaitingShot = true;
                    settings.setDriveMode(4);
                } else {
                    awaitingShot = false;
                }

                return true;
            }

            // check that state
            if (previewRunning && !focusBusy) {
                // A normal shot proceeds only while the preview runs and no focus is in progress.
                // previewRunning is cleared, so further requests fail until it is set again.
                previewRunning = false;

                // Cameras that keep the preview running only drop the preview callback; on the
                // others the base class disables it.
                if (CameraSelection.keepsPreviewRunning(this)) {
                    cameraHandle.setPreviewCallback((PreviewCallback) null);
                } else {
                    setPreviewCallbackEnabled(false);
                }

                // Timed capture only applies in program mode 0. It starts the task and then
                // captures, after the capture delay when that is on.
                if (settings.isTimedCaptureEnabled() && settings.getProgramMode() == 0) {

                    updateInterfaceState(1, true);

                    timedCaptureTask = new TimedCaptureTask(settings);

                    timedCaptureTask.start();
                    if (settings.isCaptureDelayEnabled()) {
                        new Handler().postDelayed(new DelayedCaptureRunnable(this), settings
                                .getCaptureDelay());
                    } else {
                        performCapture(false);
                    }

                } else {

                    performCapture(false);
                }

                return true;
            }
        }

        // Returns false when the request is neither ready nor forced, or when the preview state
        // does not allow a shot.
        return false;
    }

    public final void requestCapture(boolean allowAf)
    {

        // Does nothing unless the ready flag is set. With autofocus allowed, the decision goes to
        // focusThenCapture.
        if (CaptureCallback.isReady())
        {

            if (!allowAf)
            {
                takePicture(false);
            }
            else
            {
                focusThenCapture();
            }
        }
    }

    // Take the picture; a fake capture only requests the image parameters
    final void performCapture(boolean fake) {

        if (!capturing) {

            // check buffer size
            int availableImages = settings
                    .getAvailableImages();
            // A real shot with no space is refused: 0 opens a storage dialog, -1 an
            // unmounted-storage dialog, and other negative values no dialog. previewRunning and
            // the ready flag are restored so the next shot can start. Fake captures skip this
            // check.
            if (availableImages <= 0 && !fake) {
                if (availableImages == 0) {
                    new DontShowAgainDialog(this,
                            "e-not-enough-storage")
                            .setMessage(R.string.error_not_enough_storage_message)
                            .setPositiveButton(R.string.ok, null).show();
                } else if (availableImages == -1) {
                    new DontShowAgainDialog(this,
                            "e-memory-unmounted")
                            .setMessage(R.string.error_memory_unmounted_message)
                            .setPositiveButton(R.string.ok, null).show();
                }
                previewRunning = true;
                CaptureCallback.setReady(true);
                return;
            }

            // mute capture sound
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The system stream is muted for every capture. Silent ringer mode is also set for
            // fake captures and for real ones without a custom shutter sound.
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);

            // mute other sounds if custom capture sound is not enabled
            if (!soundPlayer.hasCustomSound() || fake) {
                savedRingerMode = audioManager.getRingerMode();
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }

            // Only real shots set the rotation, the location and a reserved filename; fake
            // captures leave them as they were.
            if (!fake) {

                // Set camera orientation
                settings.setRotation(captureRotation);

                // Grab GPS coordinates
                if (locationProvider != null) {
                    if (locationProvider.hasLocation()) {
                        // The provider time is divided by 1000 before it is stored with the
                        // coordinates. Without a provider or a fix, the location is cleared so no
                        // stale coordinates remain.
                        CameraSettings.setLocation(
                                locationProvider.getLatitude(),
                                locationProvider.getLongitude(),
                                locationProvider.getAltitude(),
                                locationProvider.getTime() / 1000L);
                    } else {
                        CameraSettings.clearLocation();
                    }
                } else {
                    CameraSettings.clearLocation();
                }

                // Get new filename to reserve it for this capture
                String filename = getNewFilename();
                // The name is reserved here so that the following saveImage call and the DNG below
                // use the same base name.
                currentFilename = filename;

                // dng support
                if (CameraSettings.isRawCaptureEnabled()) {
                    MediaUriFactory factory = settings
                            .getMediaUriFactory();
                    // The DNG name is the reserved name with its last four characters replaced:
                    // DSC_0042.JPG becomes DSC_0042.DNG, or .dng with lowercase extensions. Names
                    // of four characters or fewer get the extension appended, and a null name is
                    // passed on as null.
                    CameraSettings.setDngUri(factory.createFile("image/x-adobe-dng",
                            (filename == null) ? null
                                    : (filename.length() <= 4) ? String
                                            .format(
                                                    "%s.%s",
                                                    filename,
                                                    (settings
                                                            .useLowercaseExtension()) ? "dng"
                                                            : "DNG")
                                            : String.format("%s.%s",
                                                    filename.substring(0, filename.length() - 4),
                                                    (settings
                                                            .useLowercaseExtension()) ? "dng"
                                                            : "DNG"))
                            .getUri().toString());
                }

            }

            silentCapture = fake;

            // capturing is set before the capture runnable runs or is posted, so any capture
            // request during the 500 ms overlay delay is refused.
            if (!capturing) {

                // lock: capturing in progress
                capturing = true;

                // Same device and drive-mode check as in disableRawAndJpeg, here turning the
                // parameter on.
                if (settings.getDriveMode() != 3
                        && CameraSettings.isManufacturer("oneplus")
                        && CameraSettings.isModel("a0001")) {
                    CameraParameters params = cameraHandle.getParameters();
                    params.set("raw-and-jpeg", "1");
                    cameraHandle.setParameters(params);
                }

                // front camera: cover the screen with a white overlay at full brightness
                View blackOverlay;
                // For the front camera in drive mode 1 or 2, the screen goes to full brightness
                // and a white view fills the whole relative layout.
                if (CameraSelection.isFrontCamera()
                        && (settings.getDriveMode() == 2
                        || settings.getDriveMode() == 1)) {

                    setScreenBrightness(1.0f);

                    // create overlay
                    this.blackOverlay = new View(this);
                    this.blackOverlay.setBackgroundColor(Color.WHITE);

                    // add overlay to layout
                    RelativeLayout layoutRelative = (RelativeLayout) findViewById(R.id.layoutRelative);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutRelative.addView(this.blackOverlay, layoutParams);

                    // save overlay reference
                    blackOverlay = this.blackOverlay;
                } else {
                    blackOverlay = null;
                }

                // make capture after a delay if the overlay is shown
                final boolean showingBlackScreen = blackOverlay != null;
                // Without an overlay the capture runs synchronously. With one, it runs 500 ms
                // later so the white screen is on display first, using postOnAnimationDelayed
                // where that is supported.
                Runnable captureRunnable = new CaptureRunnable(this);

                // call the run method, directly or delayed
                if (!showingBlackScreen) {

                    captureRunnable.run();

                } else if (DisplayUtils.supportsPostOnAnimation()) {
                    getWindow().getDecorView().postOnAnimationDelayed(captureRunnable, 500L);
                } else {
                    getWindow().getDecorView().postDelayed(captureRunnable, 500L);
                }
            }

        }

    }

    private void focusThenCapture() {

        // && binds tighter than ||, so focus runs first when focus is already busy, or when no
        // focus area is active and the focus mode is neither 2 nor 6. Otherwise the picture is
        // taken without focusing.
        if (!focusAreaActive
                && settings.getFocusMode() != 2
                && settings.getFocusMode() != 6
                || focusBusy) {

            // The ready flag is cleared and the shot marked pending. onFocusFinished or
            // onFocusResult then takes it through capturePending, which forces takePicture past
            // the cleared flag.
            CaptureCallback.setReady(false);
            pendingCapture = true;

            startFocus();

        } else {

            takePicture(false);
        }

    }

    // Handle buffer size change
    @Override
    public final void updateBufferStatus() {

        if (cameraHandle != null) {
            // Only refreshed while a camera handle exists.
            TextView tv = (TextView) findViewById(R.id.tBufferStatus);
            // cache the buffered images
            int images = settings
                    .getAvailableImages();
            // The text shows the available count and the saver queue: 12 images with 3 queued give
            // "(12)+3"; -1 gives "(-E-)"; 0 or any other negative value gives "(FULL)".
            String bs = (images == -1 ? "(-E-)"
                    : images > 0 ? String.format(Locale.US, "(%d)",
                            images)
                            : "(FULL)");
            bs += String.format(Locale.US, "+%01d", imageSaver.getQueueSize());
            tv.setText(bs);
            DisplayUtils.refreshView(tv);
            updateLayout();
        }
    }

    final void applyAelAwblFix() {

        // AE/AWB lock fix
        if (aelAwblFix) {
            // Reapplies both locks only when the "ael_awbl_fix" preference is on.
            settings.applyExposureLock();
            settings.applyWhiteBalanceLock();
        }

    }

    @Override
    protected final void onFocusFinished() {

        // A pending shot is taken now. Otherwise focus ran on its own and the ready flag is set
        // again.
        if (pendingCapture) {

            capturePending(); // take pending capture

        } else {

            CaptureCallback.setReady(true); // focus only
        }

        // clear pending capture flag
        if (timedCaptureTask == null) {
            // pendingCapture stays set while a timed capture task exists.
            pendingCapture = false;
        }
    }

    @Override
    protected final void onAutoExposureLocked() {

        applyAelAwblFix(); // apply AEL/AWBL fix
    }

    @Override
    protected final void onFocusStarted() {

        // When the settings ask for capture after focus, every focus start marks a shot as
        // pending.
        if (settings.captureAfterFocus()) {
            pendingCapture = true;
        }
    }

    private void capturePending() {

        // Without a timed task, the shot is forced because focusThenCapture already cleared the
        // ready flag. With a task, performCapture is called directly and the ready and preview
        // checks in takePicture are skipped.
        if (timedCaptureTask == null) {

            takePicture(true);

        } else {

            performCapture(false);
        }
    }

    // Focus operation completed
    @Override
    protected final void onFocusResult(final boolean focusSuccess) {

        // check there was a capture pending
        if (pendingCapture) {

            boolean focusError = !focusSuccess;

            // The condition reduces to: capture on focus failure is off and focus failed. In that
            // case a dialog offers to take photos anyway, and the ready flag is restored without
            // taking a picture.
            if (!settings
                    .captureOnFocusFailure()
                    && (settings
                    .captureOnFocusFailure() || focusError)) {

                // photo not taken
                new DontShowAgainDialog(this,
                        "photo-not-taken-focus-failure")
                        .setMessage(R.string.photo_not_taken_focus_failure_message)
                        .setPositiveButton(R.string.take_photos_although_focus_fails, new IgnoreFocusFailureListener(
                                this)).setNegativeButton(R.string.cancel, null).show();

                CaptureCallback.setReady(true); // focus only

            } else if (shutterHeld
                    && !settings
                    .isContinuousShooting()) {

                // While the shutter is still held after focusing on press, and continuous shooting
                // is off, capture() starts a new shot. shutterHeld is still true at this point, so
                // capture() goes straight to startCapture without autofocus.
                capture();

            } else {

                capturePending(); // take pending capture
            }

        } else {

            CaptureCallback.setReady(true);

            // A focus run outside a shot can still request a silent parameter capture.
            requestImageParametersCapture();

            // handle focus failure
            if (!focusSuccess) {
                focusFailureCount++;
                // The dialog appears on the second consecutive failure and on each later one,
                // until a success resets the count.
                if (focusFailureCount >= 2) {
                    new DontShowAgainDialog(this,
                            "focus-failure")
                            .setMessage(R.string.focus_failure_message).setPositiveButton(
                            R.string.open_focus_settings,
                                    new OpenFocusSettingsListener(this))
                            .setNegativeButton(R.string.cancel, null).show();
                }
            } else {
                focusFailureCount = 0;
            }

        }

        // Both flags are cleared after every result, whether a shot was pending or not.
        pendingCapture = false;
        shutterHeld = false;
    }

    // Read the exposure parameters of a captured image
    public final void readImageParameters(byte[] jpeg) {

        try {
            // Exposure time, aperture and ISO are read from the image data. If parsing or reading
            // fails, the stack trace is printed and the display keeps its previous values.
            ExifParameters m = new ExifParameters(jpeg, appContext2);
            double exposureTime = m.getExposureTime();
            double aperture = m.getAperture();
            int iso = m.getIso();

            // update statistics
            updateExposureDisplay(new ExposureParameters(0, iso, aperture, exposureTime));

        } catch (org.apache.a.d e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Take a silent capture to get the image parameters, if enabled
    public final boolean requestImageParametersCapture() {
        // Starts a fake capture only when the preference is on, the camera settings allow it and
        // no capture is running. Returns whether the fake capture was started.
        if (requestImageParameters) {
            if (CameraSettings.canRequestImageParameters() && !capturing) {
                performCapture(true);
                return true;
            }
        }
        return false;
    }

    final void continueCapture() {

        // After the delay, focus runs again first when the settings ask for it; otherwise the real
        // capture starts directly.
        if (settings.focusBeforeDelayedCapture()) {
            focusThenCapture();
        } else {
            performCapture(false);
        }
    }

    public final boolean saveImage(byte[] raw) {
        // Same as saveImage(raw, false), so the image goes to the storage folder and never to the
        // intent's output path.
        return saveImage(raw, false);
    }

    public final boolean saveImage(byte[] raw, boolean force) {

        // Null data returns false and queues nothing.
        if (raw != null) {

            // compose develop job
            DevelopJob job = new DevelopJob();
            job.data = raw;
            job.dataType = 0;
            job.whiteBalance = settings.getWhiteBalance(); // white balance
            job.colorProfile = settings.getColorProfile();

            // prepare file name or get one
            if (force && outputPath != null) {
                // With force set and an output path from the image-capture intent, the image goes
                // to that path. Otherwise the reserved name, or a new one, is used under the
                // storage folder.
                job.outputPath = outputPath;
            } else {
                String fileName = (currentFilename != null) ? currentFilename
                        : getNewFilename();
                // The reserved name is cleared, so the next save cannot reuse it.
                currentFilename = null;
                MediaUriFactory baseUri = settings
                        .getMediaUriFactory();
                // When the folder is not writable, the "storage_location" preference is set to "1"
                // and a long toast is shown before the folder is read from the settings again.
                if (!DisplayUtils.isWritable(baseUri, this)) {
                    SharedPreferences defaultSharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(this);
                    defaultSharedPreferences.edit()
                            .putString("storage_location", "1").commit();
                    MessageToast
                            .make(this,
                                    R.string.the_selected_storage_folder_is_not_writable_reverting_to_default_storage_folder,
                                    1).show();
                    baseUri = (settings.getMediaUriFactory());
                }
                job.fileName = fileName;
                job.outputPath = baseUri.getUri().toString();
            }

            if (CameraSettings.shouldRotateImage()) {
                // The EXIF orientation is derived from the capture rotation set by the last
                // orientation update, only when the camera settings ask for image rotation.
                job.orientation = settings.getExifOrientation(captureRotation);
            }

            job.fileFormat = settings.getFileFormat();

            // Norlelia, timed and continuous capture all pass -1. Only single shots use the
            // configured JPEG quality.
            job.quality = (Norlelia.getInstance().isRunning() ||
                     settings
                                                 .isTimedCaptureEnabled() || settings
                    .isContinuousShooting()) ? -1
                    : settings
                            .getJpegQuality();

            // Develop options come from settingsStore, separate from the camera settings above.
            job.developOptions = settingsStore.getDevelopOptions();

            // Marks the job as written to the intent's output, matching the force flag.
            job.externalOutput = force;

            // run job and check for immediate errors
            if (!imageSaver.submit(job)) {
                // A rejected job opens a save-error dialog, but the method still returns true
                // because data was given.
                AppDialogs.showSaveError(appContext2);
            }

            return true;
        }

        return false;
    }

    // Returns a new file name to store captures
    private String getNewFilename() {

        // Two timestamp logs at error level bracket the folder index lookup.
        Log.e("CFV5", "getNewFilename: "+System.currentTimeMillis());

        boolean exists;
        String filename = null;
        int uniqueNumber = 0;
        MediaFolderIndex folder = settings
                .getMediaUriFactory().getIndex();

        Log.e("CFV5", "getNewFilename: "+System.currentTimeMillis());

        // Names are generated until the folder index does not contain them. A custom name gets a
        // suffix after the first collision: "trip.jpg", then "trip_0001.jpg". Counter schemes
        // advance the stored counter on every attempt, so if DSC_0007.JPG exists the result is
        // DSC_0008.JPG.
        do {

            // Scheme -2 is the user's custom filename.
            if (settings.getFilenameScheme() == -2) {

                String ownName = settings.getCustomFilename();
                if (uniqueNumber > 0) {
                    ownName += String.format("_%04d", uniqueNumber);
                }

                // File format 1 gives PNG and any other value JPG; the lowercase setting picks the
                // case of the extension.
                switch (settings.getFileFormat()) {
                case 1:
                    if (settings.useLowercaseExtension()) {
                        filename = String.format("%s.%s", ownName, "png");
                    } else {
                        filename = String.format("%s.%s", ownName, "PNG");
                    }
                    break;
                default:
                    if (settings.useLowercaseExtension()) {
                        filename = String.format("%s.%s", ownName, "jpg");
                    } else {
                        filename = String.format("%s.%s", ownName, "JPG");
                    }
                    break;
                }

                uniqueNumber++;

            } else {

                int counter = settings.getFileCounter();
                settings.incrementFileCounter();
                String format;
                // Scheme -1 uses the user prefix, 1 gives DSC0, 2 IMG_, 3 PICT, and any other
                // value DSC_. The counter is padded to four digits, so counter 42 with scheme 2
                // gives IMG_0042.JPG.
                switch (settings.getFilenameScheme()) {
                case -1:
                    format = settings.getFilenamePrefix() + "%04d";
                    break;
                case 1:
                    format = "DSC0%04d";
                    break;
                case 2:
                    format = "IMG_%04d";
                    break;
                case 3:
                    format = "PICT%04d";
                    break;
                default:
                    format = "DSC_%04d";
                }
                // Counter-based names use uppercase extensions in every case.
                switch (settings.getFileFormat()) {
                case 1:
                    filename = String.format(format + ".PNG", counter);
                    break;
                default:
                    filename = String.format(format + ".JPG", counter);
                    break;
                }

            }

            exists = folder.contains(filename);

        } while (exists);

        // Returns the first candidate the folder index does not contain.
        return filename;

    }

    // Shutter pressed: focus, or capture right away in continuous shooting
    @Override
    public final void onShutterDown() {

        shutterPressed = true;

        // focus only
        if (!settings
                .isFocusLocked()
                && settings
                .isAutoFocusEnabled()
                && !focusAreaActive
                && settings.getFocusMode() != 2
                && settings.getFocusMode() != 6) {
            // Focus starts on press only when autofocus is on and not locked, no focus area is
            // active, and the mode is neither 2 nor 6. shutterHeld then tells capture() not to
            // focus again.
            shutterHeld = true;
            startFocus();
        }

        // check to take another photo immediately
        if (settings
                .isContinuousShooting()) {
            // Continuous shooting captures on press, not on release.
            capture();
        }

    }

    // Stop focus action
    @Override
    public final void onShutterCancel() {
        shutterPressed = false;
        // The focus indicator is only reset when no focus run is active.
        if (!focusBusy) {
            setFocusIndicator(0);
        }
    }

    // Shutter released: capture
    @Override
    public final void onShutterUp() {

        shutterPressed = false;

        // handle immediate action
        if (!settings
                .isContinuousShooting()) {
            // A release during focusing hands the shot to the focus callbacks. In continuous
            // shooting nothing happens here, because the press already captured.
            if (focusBusy) {
                pendingCapture = true;
            } else {
                capture();
            }
        }
    }

    @Override
    protected final void onFocusModeChanged() {

        // A focus mode change only refreshes the focus controls.
        updateFocusControls();
    }

    @Override
    public final void updateInterfaceState(int stop, final boolean settingsChanged) {

        // update shutter container
        runOnUiThread(new ControlsStateRunnable(this, stop, settingsChanged));

        // The controls update is posted to the UI thread, and the base update runs right after on
        // the calling thread.
        super.updateInterfaceState(stop, settingsChanged);
    }

    // hide or show the controls for immersive mode
    @Override
    protected final void setImmersiveMode(boolean runningPiPCapture)
    {
        // Only a change of state is animated. Hiding slides the controls out to the left, bottom
        // and right and fades the indicators to 20%; showing reverses this.
        if (overlayVisible != runningPiPCapture)
        {

            // retrieve views
            View cPreferences = findViewById(R.id.cPreferences);
            View cWhiteBalanceButton = findViewById(R.id.cWhiteBalance);
            View layoutSecondaryControls = findViewById(R.id.layoutSecondaryControls);
            View sdStopsDisplay = findViewById(R.id.sdStopsDisplay);
            View tBottomBar = findViewById(R.id.tBottomBar);
            View layoutMainControls = findViewById(R.id.layoutMainControls);
            View lTerciaryControls = findViewById(R.id.lTerciaryControls);
            View cDualCamera = findViewById(R.id.cDualCameraSwitch);
            View lIndicators = findViewById(R.id.lIndicators);
            View layoutParameterDisplay = findViewById(R.id.layoutParameterDisplay);

            // left
            Animation animation = AnimationUtils.loadAnimation(this,
                    runningPiPCapture ? R.anim.hide_left
                            : R.anim.reveal_from_left);
            cPreferences.startAnimation(animation);
            layoutSecondaryControls.startAnimation(animation);

            // bottom
            animation = AnimationUtils.loadAnimation(this,
                    runningPiPCapture ? R.anim.hide_bottom
                            : R.anim.reveal_from_bottom);
            tBottomBar.startAnimation(animation);
            cWhiteBalanceButton.startAnimation(animation);
            layoutMainControls.startAnimation(animation);
            sdStopsDisplay.startAnimation(animation);

            // right
            animation = AnimationUtils
                    .loadAnimation(this,
                            runningPiPCapture ? R.anim.hide_right
                                    : R.anim.reveal_from_right);
            lTerciaryControls.startAnimation(animation);

            // alpha animations
            cDualCamera.animate().alpha(runningPiPCapture ? 0.f : 1.f);
            // The dual camera switch fades out completely, while the indicators and parameter
            // display stay visible at 20%.
            lIndicators.animate().alpha(runningPiPCapture ? 0.2f : 1.f);
            layoutParameterDisplay.animate().alpha(
                    runningPiPCapture ? 0.2f : 1.f);

            // enabled
            cPreferences.setEnabled(!runningPiPCapture);
            cWhiteBalanceButton.setEnabled(!runningPiPCapture);
            layoutSecondaryControls.setEnabled(!runningPiPCapture);
            sdStopsDisplay.setEnabled(!runningPiPCapture);
            tBottomBar.setEnabled(!runningPiPCapture);
            layoutMainControls.setEnabled(!runningPiPCapture);
            // These containers also stop taking input while hidden, so the invisible controls
            // cannot be tapped.
            lTerciaryControls.setEnabled(!runningPiPCapture);

            // show immersive mode dialog
            if (runningPiPCapture) {
                // The don't-show-again notice appears only when entering this mode, not when
                // leaving it.
                new DontShowAgainDialog(this, "dnsa-immersive-mode")
                        .setMessage(R.string.immersive_mode_message)
                        .setCancelable(false).setPositiveButton(R.string.ok, null).show();
            }

            // The base class is called last, after the animations have started.
            super.setImmersiveMode(runningPiPCapture);
        }
    }

    @Override
    protected final void updateLayout() {
        super.updateLayout();
        // After every base layout pass, the controls are put back in place without animation.
        rotateControls(false);
    }

    // Rotate controls according to the interface orientation
    private void rotateControls(boolean animated) {

        // get interface rotation in degrees
        float ui_rotation = CameraSettings.getRotationDegrees(lastRotation);
        // Same sign flip at ROTATION_270 as in updateInterfaceOrientation, here applied to the
        // stored rotation code.
        if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270)
            ui_rotation = -ui_rotation;

        // get views
        View layoutParameterDisplay = findViewById(R.id.layoutParameterDisplay);
        View stopsDisplay = findViewById(R.id.tBufferStatus);
        View mainControls = findViewById(R.id.layoutMainControls);
        View secondaryControls = findViewById(R.id.layoutSecondaryControls);
        View zoomControls = findViewById(R.id.lZoomLayout);

        // Measured without constraints, so its height is known before it is positioned.
        layoutParameterDisplay.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        // reposition exposure display
        layoutParameterDisplay.getMeasuredWidth();
        int heightParameterDisplay = layoutParameterDisplay.getMeasuredHeight();

        // The pivot is at the preview height minus the main controls height horizontally, and at
        // the top edge vertically.
        layoutParameterDisplay.setPivotX(previewSurface.getHeight()
                - mainControls.getHeight());
        layoutParameterDisplay.setPivotY(0);

        // check if the rotation requires positioning
        if (ui_rotation == -90) {

            // At -90 the display moves to x = -previewHeight + max(secondary width, preview left)
            // + its own height. With a preview height of 1080, secondary width 120, left 0 and
            // height 60, x is -900. The zoom controls are centred on their old position with an 8
            // dp offset, and the buffer status is hidden.
            float x = -previewSurface.getHeight()
                    + Math.max(secondaryControls.getWidth(),
                            previewSurface.getLeft()) + heightParameterDisplay;
            float zoom_y = zoomControls.getTop() + zoomControls.getHeight() / 2
                    - zoomControls.getWidth() / 2
                    + DisplayUtils.dpToPx(8.0f, getResources());

            // animate only if required
            if (animated) {
                stopsDisplay.animate().alpha(0);
                layoutParameterDisplay.animate().x(x).y(0)
                        .rotation(ui_rotation);
                zoomControls.animate().translationX(0).translationY(zoom_y)
                        .rotation(ui_rotation);
            } else {
                stopsDisplay.setAlpha(0);
                layoutParameterDisplay.setX(x);
                layoutParameterDisplay.setY(0);
                layoutParameterDisplay.setRotation(ui_rotation);
                zoomControls.setTranslationX(0);
                zoomControls.setTranslationY(zoom_y);
                zoomControls.setRotation(ui_rotation);
            }

        } else {

            // animate only if required
            if (animated) {
                // Any other angle puts every view back to zero rotation and translation and shows
                // the buffer status again.
                stopsDisplay.animate().alpha(1);
                layoutParameterDisplay.animate().rotation(0).translationX(0)
                        .translationY(0);
                zoomControls.animate().rotation(0).translationX(0)
                        .translationY(0);
            } else {
                stopsDisplay.setAlpha(1);
                layoutParameterDisplay.setRotation(0);
                layoutParameterDisplay.setTranslationX(0);
                layoutParameterDisplay.setTranslationY(0);
                zoomControls.setRotation(0);
                zoomControls.setTranslationX(0);
                zoomControls.setTranslationY(0);
            }
        }

    }

    public final void restoreInterface() {
        // Returns to interface state 0 and restores the screen brightness.
        updateInterfaceState(0, true);
        restoreScreenBrightness();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        // Storage-related keys refresh the free-space display, and a resolution change also
        // reapplies the resolution. Each key handled in this method returns without reaching the
        // base class.
        if (key.equals("file_format") || key.equals("jpeg_quality")
                || key.equals("storage_location")
                || key.equals("storage_custom_folder")
                || key.equals("image_resolution")) {

            // update free space
            updateBufferStatus();

            if (key.equals("image_resolution")) {
                applyResolution(settings.getResolutionIndex());
            }

            return;

        }

        // live view size
        if (key.equals("liveview_resolution")) {

            // update dimensions
            Size baseSize = settings
                    .getLiveviewSize();
            // A live view size change reuses the picture-size logic with the live view dimensions,
            // which also reapplies the resolution.
            onPictureSizeChanged(baseSize.width, baseSize.height);

            return;

        }

        // last uri
        if (key.equals("last_uri")) {

            lastImageUri = DisplayUtils.getLastUri(appContext2);
            // The new image uri becomes the activity result, so an image-capture caller receives
            // the latest picture.
            setResult(RESULT_OK, new Intent().setData(lastImageUri));
            showReturnToAppHint();
            return;
        }

        // AEL and AWBL fix
        if (key.equals("ael_awbl_fix")) {

            // Updates the cached flag that applyAelAwblFix checks.
            aelAwblFix = sharedPreferences.getBoolean(
                    "ael_awbl_fix", false);
            return;
        }

        // request image parameters
        if (key.equals("request_image_parameters")) {

            requestImageParameters = sharedPreferences.getBoolean(
                    "request_image_parameters", false);
            return;
        }

        // self test
        if (key.equals("self_test")) {

            // The self test is scheduled asynchronously; see runSelfTest.
            runSelfTest();
            return;

        }

        // interface orientation
        if (key.equals("ui_orientation")) {

            // Recomputes the requested orientation from the new setting, unless the preferences
            // panel is open.
            updateOrientationLock();
            return;

        }

        // change in RAW capture settings
        if (key.equals("raw_capture") || key.equals("raw_compression")) {

            // Both RAW keys are reloaded together.
            loadRawPreferences();
            return;
        }

        // call parent method
        super.onSharedPreferenceChanged(sharedPreferences, key);

    }

    // Automated self test
    public final void runSelfTest() {

        Handler h = new Handler();
        // The self test starts 50 ms later on a handler of the current thread's looper.
        h.postDelayed(new SelfTestRunnable(this), 50L);

    }

    @Override
    public final void onOverlayShown() {
        super.onOverlayShown();

        // Showing the overlay puts the interface in state 2, and hiding it returns to state 0.
        updateInterfaceState(2, true);
    }

    @Override
    public final void onOverlayHidden() {
        super.onOverlayHidden();

        updateInterfaceState(0, true);
    }

    @Override
    public final void onDialogShown(CaptureRequestEvent event) {
        // The EV dialog uses interface state 4 and every other dialog state 1; dismissing any of
        // them returns to state 0.
        if (event instanceof EvDialog) {
            updateInterfaceState(4, true);
        } else {
            updateInterfaceState(1, true);
        }
    }

    @Override
    public final void onDialogDismissed() {
        updateInterfaceState(0, true);
    }

    // onEvent
    public void onEvent(NorleliaStartEvent evt) {

        // The dialog is shown and the interface switched to state 1 before the listener is
        // attached and the run starts at 10% brightness. The sticky start event is then removed,
        // so onResume does not start the run again.
        final Norlelia norlelia = Norlelia
                .getInstance();

        // prepare dialog
        NorleliaDialog dialog = new NorleliaDialog(
                appContext2, settings)
                .setListener(new NorleliaDialogListener(this, norlelia));
        // The dialog is built before its listener and the norlelia are started.
        dialog.build();

        // show dialog
        dialog.show();

        updateInterfaceState(1, true);

        // prepare events
        norlelia.setListener(new NorleliaListener(this, dialog, norlelia));

        // dim the screen
        setScreenBrightness(0.1f);
        // The screen is dimmed to 10% brightness for the whole norlelia run.
        norlelia.start();

        // remove event from sticky events
        a.a.a.c.a().b(NorleliaStartEvent.class);

    }

    // onEvent
    public void onEvent(RebuildInterfaceEvent evt) {

        // rebuild interface
        rebuildInterface();
    }

    // Receive data from long exposure picker
    @Override
    public final void a(int reference, BigInteger number, BigDecimal decimal) {

        // Reference 0 is the long exposure entry. The value is multiplied by 1000 and truncated,
        // so 2.5 gives 2500 ms. Values above 60000 ms, such as 61, are refused with a toast and
        // the mode stays unchanged; otherwise program mode 3 is set with that time.
        switch (reference) {
        case 0:

            // check that a valid value was given
            int desiredExposure = (int) (decimal.floatValue() * 1000);
            if (desiredExposure > 60000) {
                MessageToast
                        .make(appContext2,
                                appContext2
                                        .getString(R.string.cannot_set_such_a_long_exposure_time),
                                0).show();
            } else {
                settings.setProgramMode(3);
                settings.setExposureTimeMs(desiredExposure);
            }

            // The mode listener runs whether or not the value was accepted.
            modeChangeListener.onModeChanged();

            // remove counter
            updateInterfaceState(0, true);
            break;

        default:
            break;
        }

    }

    @Override
    public final void a() {
        // Callback without arguments that only returns the interface to state 0.
        updateInterfaceState(0, true);
    }

    public final void removeBlackOverlay() {
        // Does nothing when no overlay is present. Otherwise the view is removed, the field
        // cleared and the screen brightness restored.
        if (blackOverlay != null) {
            // remove overlay
            ((RelativeLayout) findViewById(R.id.layoutRelative))
                    .removeView(blackOverlay);
            blackOverlay = null;
            restoreScreenBrightness();
        }
    }
}
