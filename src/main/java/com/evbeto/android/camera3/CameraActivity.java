/*
 * Drives a camera app's photo screen on top of BaseCamera. It turns shutter clicks, hardware keys
 * and remote actions into captures, hands the resulting JPEG bytes to a background
 * DeveloperController for saving, and keeps the on-screen controls in step with device
 * orientation, exposure mode and stored preferences. A normal shot runs startShutter, shoot or
 * focusAndShoot, triggerShutter, startSequence, captureImage and startCapture, which starts
 * takePicture on a new thread. shutterCallback and pictureCallback then restore audio, restart the
 * preview and chain the next bracketed or burst frame. The flags captureInProgress, previewActive
 * and pendingShot, plus the enabled state of appSettings, keep shots from overlapping. In exposure
 * mode 3 the camera switches to the live-view size and LongExposurePreviewCallback stacks preview
 * frames into one image.
 */
package com.evbeto.android.camera3;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.camera2.Camera2Device;
import app.camera.CameraDevice2;
import app.camera.CameraEventListener;
import app.camera.CameraParameters2;
import app.camera.CameraSize;
import cameraapi.CameraState;
import app.camera.FocalLengthStore;
import app.camera.JpegCallback;
import app.camera.PreviewCallback;
import cameraapi.QueuedCameraDevice;
import cameraapi.RawCapability;
import app.camera.ShutterCallback;
import com.evbeto.android.camera3.review.GalleryDialog;
import com.evbeto.android.corecamera.BaseCamera;
import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.LocationTracker;
import com.evbeto.android.corecamera.ui.SwipeToggleView;
import com.evbeto.android.corecamera.ui.ShutterButton;
import com.evbeto.android.corecamera.ui.ThumbnailController;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import compat.Versions;
import events.ClosePreferencesEvent;
import events.OrientationEvent;
import events.RevealFinishedEvent;
import main.AnimationIds;
import app.camera3.BurstController;
import app.camera3.DrawableIds;
import main.GalleryLauncher;
import app.camera3.LayoutIds;
import app.camera3.CaptureSequenceRunner;
import app.camera3.StringIds;
import app.camera3.ValueStepper;
import app.camera3.ViewIds;
import app.camera.menu.CameraMenu;
import app.camera.menu.NorleliaPanel;
import app.camera.menu.ToolbarMenu;
import app.camera.menu2.AnimatedPopup;
import app.camera.menu2.ExposurePopup;
import app.camera.menu2.IsoMenu;
import app.camera.menu2.MeteringMenu;
import app.settings2.TabbedPreferenceFragment;
import camera.preview.CaptureController;
import camera.preview.FrameData;
import camera.preview.FrameException;
import requests.BracketRequestEvent;
import events.SettingsChangedEvent;
import app.settings.CameraSettingsActivity;
import storage.FileList;
import storage.StorageFile;
import app.support.CameraUtils;
import app.support.DismissListener;
import app.support.PreviewGeometry;
import app.ui.AnimationHelper;
import app.ui.CinemaAppLauncher;
import app.ui.DontShowAgainDialog;
import app.ui.ExternalInteractionPrefs;
import app.ui.ListenerFactory;
import app.ui.MediaFileOpener;
import app.ui.PermissionHelper;
import app.ui.ToastWrapper;
import exposure.ExposureTime2;

import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.nineoldandroids.view.ViewPropertyAnimator;

import de.greenrobot.event.EventBus;

import org.apache.sanselan.ImageReadException;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives shutter-button events through ShutterButtonListener and the number-picker result
 * through onDialogNumberSet, where reference 0 carries an exposure time in seconds that becomes
 * exposure mode 3 in milliseconds.
 */
public abstract class CameraActivity extends BaseCamera implements ShutterButton.ShutterButtonListener,
        NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {
    /**
     * Background queue that writes PhotoJob requests and reports back through the callbacks wired
     * in initController: shots remaining, image parameters and the saved path.
     */
    protected DeveloperController captureController;
    /**
     * Set when a shot must fire once the running focus ends; onFocusComplete and onFocusFailure
     * read it, shoot, and then clear it. onFocusFailure keeps it set while a bracketing sequence
     * is active so the chain can continue.
     */
    private boolean pendingShot;
    /**
     * Picture-size preview dimensions saved by startLongExposure before it switches to the
     * live-view size; both the failure path and onExposureFinished restore them.
     */
    private CameraSize savedPictureSize;
    protected Uri lastImageUri;
    /**
     * Ringer mode read by startCapture just before it silences the phone. Both capture callbacks
     * put it back under the same condition that saved it.
     */
    private int savedRingerMode;
    /**
     * True while the current capture only exists to read exposure values for the display
     * (refreshImageParameters). Such captures play no shutter sound, run no shutter animation and
     * are never saved.
     */
    private boolean fastCapture;
    /**
     * Records that flash mode 1 was swapped for mode 4 during a long exposure, so each preview
     * frame re-applies the flash modes.
     */
    private boolean torchForFlash;
    private SettingsStore settingsStore;
    /**
     * Length of a timed exposure of one second or more in milliseconds; it sets the duration of
     * the progress ring's countdown.
     */
    private int longExposureMillis;
    protected CircularProgressBar progressBar;
    OrientationEventListener orientationListener;
    private View overlayView;
    /**
     * The activity itself kept as a Context, so lambdas and anonymous classes can use it; the
     * self-test runners cast it back to CameraActivity.
     */
    private Context context2 = this;
    /**
     * Set by onShutterPressed when a half-press starts focusing, so the later click does not
     * refocus: startShutter passes !delayedShot to shoot.
     */
    private boolean delayedShot = false;
    /**
     * Non-null only while preview frames are being stacked for a long exposure; onPreviewFrame,
     * cancelLongExposure and the callback's constructor depend on it.
     */
    private CaptureController longExposureSession = null;
    /**
     * Steps the camera through the bracketed values; null when no bracketing run is active.
     * pictureCallback advances it after each saved frame.
     */
    private ValueStepper bracketingSequence = null;
    /**
     * Counts focus failures that happen without a pending shot; from the second one on, a hint
     * offers the focus settings, and a successful focus resets it to zero.
     */
    private int focusFailureCount = 0;
    /**
     * True when the activity was started to return a picture to another app; saveImage and
     * onImageSaved then deliver the result and finish.
     */
    protected boolean isImageCaptureIntent = false;
    /**
     * String form of the "output" extra of an image-capture intent; when null, the result goes
     * back as a bitmap in the "data" extra.
     */
    private String outputFilePath = null;
    private boolean hintShown = false;
    /**
     * True while a hardware key or the shutter button is held; pictureCallback keeps taking burst
     * frames for as long as it stays set.
     */
    private boolean keyHeld = false;
    /**
     * Guards startCapture against starting a second capture before pictureCallback has handled the
     * first.
     */
    private boolean captureInProgress = false;
    /**
     * Preference that, when set, toggles touch AE and touch AF after each capture and on each
     * focus-lock change.
     */
    private boolean aelAwblFix = false;
    /**
     * Preference that allows refreshImageParameters to take silent fast captures so it can read
     * the real ISO, shutter speed and aperture.
     */
    private boolean requestImageParameters = false;
    /**
     * Filename reserved by startCapture so the DNG file and the JPEG share one base name;
     * saveImage uses it and clears it.
     */
    private String lastFilename = null;
    /**
     * Set when RAW capture was changed for a single shot without storing it; after the next JPEG
     * the stored RAW preferences are loaded again.
     */
    private boolean rawSettingsPending = false;
    protected boolean preferencesOpened = false;
    /**
     * Set by startCapture for exposures of one second or more in modes 5 and 7; it switches the
     * shutter UI to the progress ring and the in/out animations.
     */
    private boolean longExposure = false;
    /**
     * Shared dismiss callback for exposure menus and dialogs: it reapplies the shooting mode,
     * which refreshes the parameter display and the mode button.
     */
    DismissListener refreshAction = () -> applyShootingMode();

    /**
     * Called by the device at the moment of exposure; it plays the sound, restores audio and
     * starts the matching shutter animation.
     */
    ShutterCallback shutterCallback = new ShutterCallback() {
        @Override
        public void onShutter() {
            if (!fastCapture) {
                soundPlayer.playShutterSound();
            }
            // Reads the flag once, so the ringer decision below uses the same value as the sound
            // decision above.
            boolean wasFastCapture = fastCapture;
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Audio settings are only touched where Versions allows it; startCapture uses the same
            // guard when it mutes, so mute and unmute stay paired.
            if (!Versions.restrictsAudioChanges()) {
                am.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            }
            // Mirrors the condition under which startCapture saved and silenced the ringer, so the
            // ringer is restored only when it was changed.
            if (!soundPlayer.isSoundEnabled() || wasFastCapture) {
                if (!Versions.restrictsAudioChanges()) {
                    am.setRingerMode(savedRingerMode);
                }
            }
            if (!fastCapture) {
                // A long exposure showed the progress ring and set focus request 1 to hide the
                // controls; this undoes both and plays the closing animation.
                if (longExposure) {
                    findViewById(ViewIds.long_exposure_progress).setVisibility(View.INVISIBLE);
                    overlay.startShutterOutAnimation();
                    setFocusRequest(0);
                } else {
                    overlay.startShutterAnimation();
                }
            }
        }
    };

    /**
     * Receives the finished JPEG. It restores audio, restarts the preview, and either saves the
     * image and chains the next bracket or burst frame, or only reads exposure values for a fast
     * capture.
     */
    JpegCallback pictureCallback = new JpegCallback() {
        // Starts the next burst frame through the normal capture path, so the captureInProgress
        // and storage checks apply again.
        private void retryCapture() {
            captureImage();
        }

        // Called once the image has been captured and compressed into a JPEG image
        @Override
        public void onJpegTaken(byte[] data, CameraDevice2 device) {
            boolean wasFastCapture = fastCapture;
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // The ringer and stream mute are undone here as well as in shutterCallback, in case
            // the shutter callback did not run.
            if (am != null) {

                // restore audio
                if (!Versions.restrictsAudioChanges()) {
                    am.setStreamMute(AudioManager.STREAM_SYSTEM, false);
                }

                if (!soundPlayer.isSoundEnabled() || wasFastCapture) {
                    if (!Versions.restrictsAudioChanges()) {
                        am.setRingerMode(savedRingerMode);
                    }
                }
            }

            // These undo the per-capture changes: touch AE/AF toggling, the vendor RAW parameter
            // set by enableOnePlusRaw, and the white front-flash overlay with its raised
            // brightness.
            applyAelAwblFix();
            disableOnePlusRaw();
            removeFlashOverlay();

            if (data != null) {
                // Fast captures only read EXIF values into the display; nothing is saved and
                // appSettings stays as it was.
                if (fastCapture) {
                    // Fast captures are only taken to read the image parameters
                    readImageParameters(data);
                    if (cameraDevice != null) {
                        cameraDevice.startPreview();
                    }
                    // previewActive must be true again, or the next triggerShutter returns false
                    // without taking a picture.
                    previewActive = true;
                } else {
                    saveImage(data, isImageCaptureIntent);
                    if (cameraDevice != null) {
                        cameraDevice.startPreview();
                    }
                    previewActive = true;
                    setFocusStateUi(0);
                    // Bracketing only continues outside an image-capture intent, because saving
                    // for an intent finishes the activity after the first frame.
                    if (bracketingSequence != null && !isImageCaptureIntent) {
                        if (!bracketingSequence.isDone()) {
                            bracketingSequence.applyNext();
                            // captureInProgress is cleared before the next step is scheduled;
                            // startCapture returns at once while it is set, so leaving it set
                            // would stop the sequence here.
                            captureInProgress = false;
                            scheduleNextShot();
                            return;
                        }
                        // The last bracket frame is done: the original camera values come back and
                        // controls are re-enabled. A running BurstController keeps its own focus
                        // request.
                        bracketingSequence.restoreOriginal();
                        bracketingSequence = null;
                        appSettings.setEnabled(true);
                        if (!BurstController.getInstance().isActive()) {
                            setFocusRequest(0);
                        }
                    } else {
                        // A held key in burst mode repeats the capture 10 ms later; appSettings
                        // stays disabled until the key is released and a frame finishes normally.
                        if (keyHeld && cameraController.isBurstMode()) {
                            captureInProgress = false;
                            new Handler().postDelayed(() -> retryCapture(), 10L);
                            return;
                        }
                        appSettings.setEnabled(true);
                    }
                }
                // Example: remote action 200 enables RAW for one shot only; once that shot's JPEG
                // arrives, this reloads the stored "raw_capture" value.
                if (rawSettingsPending) {
                    loadRawSettings();
                    rawSettingsPending = false;
                }
                captureInProgress = false;
            }
        }
    };

    /**
     * Opens the preferences on tab 1 from the repeated-focus-failure hint.
     */
    private void onOpenFocusSettings(DialogInterface dialog, int which) {
        openPreferences(1);
    }

    /**
     * Reads both RAW flags from the default shared preferences, each false when absent, and pushes
     * them to the controller; it is called after settings change or after a single-shot override.
     */
    private void loadRawSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context2);
        cameraController.setRawCapture(preferences.getBoolean("raw_capture", false));
        cameraController.setRawCompression(preferences.getBoolean("raw_compression", false));
    }

    /**
     * Keeps the burst indicator highlighted in step with the "burst_mode" setting; other keys are
     * ignored.
     */
    private void onSettingChanged(String key, boolean value) {
        if (key.equals("burst_mode")) {
            CameraUtils.setHighlighted(findViewById(ViewIds.burst_indicator), value);
        }
    }

    /**
     * Maps remote action codes to shutter, focus, grid and crop-guide steps. Codes 200 and 201
     * change RAW for the next shot only and then fire; 200 fires only if RAW could be enabled.
     * Codes 202 and 203 store the choice and show a toast. Unknown codes do nothing.
     */
    private void onRemoteAction(int action) {
        switch (action) {
            case 100:
                startShutter();
                break;
            case 101:
                updateFocusState();
                break;
            case 102:
                nextGrid();
                break;
            case 103:
                previousGrid();
                break;
            case 104:
                nextCropGuides();
                break;
            case 105:
                previousCropGuides();
                break;
            case 200:
                if (setRawEnabled(true, false, false)) {
                    startShutter();
                }
                break;
            case 201:
                setRawEnabled(false, false, false);
                startShutter();
                break;
            case 202:
                setRawEnabled(true, true, true);
                break;
            case 203:
                setRawEnabled(false, true, true);
                break;
            default:
                break;
        }
    }

    /**
     * Plays the slow switch hint once the selfie info dialog is confirmed, after the bounce hint
     * played when it opened.
     */
    private void onSelfieInfoDismissed(DialogInterface dialog, int which) {
        getBoxOverlay().playSlowHint();
    }

    /**
     * Called when the exposure popup changes a value: it redraws every indicator and ISO, then
     * refreshes the measured parameters.
     */
    private void onQuickSettingsClosed() {
        updateCameraUi();
        refreshImageParameters();
    }

    /**
     * On the legacy camera API, ISO -1 returns to exposure mode 0. Any other ISO switches to mode
     * 5 while keeping the current exposure time and ISO; the ISO is set after the mode change, as
     * in onCameraCreated.
     */
    private void onIsoMenuClosed() {
        if (!CameraState.isCamera2Api(context2)) {
            if (cameraController.getIso() == -1) {
                resetExposureMode();
            } else {
                int iso = cameraController.getIso();
                ExposureTime2 exposureTime = cameraController.getCurrentExposureTime();
                cameraController.setExposureMode(5);
                cameraController.setExposureTime3(exposureTime);
                cameraController.setIso(iso);
                refreshAction.onDismiss();
            }
            updateExposureModeButton();
        }
        updateStopsDisplay();
        refreshImageParameters();
    }

    private void onMeteringMenuClosed() {
        updateFlashButton();
        refreshImageParameters();
    }

    /**
     * A non-zero result from MediaFileOpener shows an error; zero shows a suppressible notice that
     * no image viewer is installed.
     */
    private void onImageOpenResult(int result) {
        if (result != 0) {
            new AlertDialog.Builder(context2).setMessage(StringIds.error_open_image).setPositiveButton(StringIds.ok, null)
                    .create().show();
        } else {
            new DontShowAgainDialog(context2, "no-image-viewer-found").setMessageId(StringIds.no_image_viewer)
                    .setPositiveButton(StringIds.ok, null).show();
        }
    }

    private static void dismissIfShowing(AlertDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Removes the pending auto-dismiss when the dialog closes earlier, so the runnable does not
     * run for a dialog that is already gone.
     */
    private static void cancelAutoDismiss(Handler handler, Runnable runnable, DialogInterface dialog) {
        handler.removeCallbacks(runnable);
    }

    /**
     * takePicture runs off the UI thread; any UI work it needs is posted back through overlay.post
     * in prepareLongExposureProgress.
     */
    private void startCaptureThread() {
        new Thread(() -> takePicture()).start();
    }

    /**
     * Shows the long-exposure ring and a countdown that ticks every 30 ms. Progress is 100 minus
     * remaining/total times 100: with 4000 ms total and 1000 ms left it shows 75. onFinish sets it
     * to 100 to cover the last partial tick.
     */
    private void showLongExposureProgress() {
        progressBar = (CircularProgressBar) findViewById(ViewIds.progress_bar);
        findViewById(ViewIds.long_exposure_progress).setVisibility(View.VISIBLE);
        setFocusRequest(1);
        overlay.startShutterInAnimation();
        if (progressBar != null) {
            new CountDownTimer(longExposureMillis, 30L) {
                @Override
                public void onFinish() {
                    progressBar.setProgress(100.0F);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    progressBar.setProgress(100.0F - millisUntilFinished * 100.0F / longExposureMillis);
                }
            }.start();
        }
    }

    /**
     * Fades the main controls for a focus request state. State 1 hides everything, 3 dims
     * everything to 0.2, 2 hides all but the exposure bar and status panel, 4 keeps the status
     * panel, 5 keeps the histogram. Any other state shows all controls at full alpha.
     */
    private void updateControlsVisibility(int state, boolean animate) {
        boolean visible = true;
        boolean keepExposureBar = false;
        boolean keepHistogram = false;
        boolean keepStatusPanel = false;
        if (state == 1 || state == 3) {
            visible = false;
        } else if (state == 2) {
            visible = false;
            keepExposureBar = true;
            keepStatusPanel = true;
        } else if (state == 4) {
            visible = false;
            keepStatusPanel = true;
        } else if (state == 5) {
            visible = false;
            keepHistogram = true;
        }
        // Example: state 3 gives 0.2 and state 4 gives 0.0 with the status panel left out of the
        // list; state 0 gives 1.0.
        float alpha = visible ? 1.0F : state == 3 ? 0.2F : 0.0F;
        View shutterButton = findViewById(ViewIds.shutter_button);
        View settingsButton = findViewById(ViewIds.button_settings);
        View focusButton = findViewById(ViewIds.button_focus);
        LinearLayout leftToolbar = (LinearLayout) findViewById(ViewIds.left_toolbar);
        View exposureBar = findViewById(ViewIds.exposure_bar);
        View topBar = findViewById(ViewIds.top_bar);
        LinearLayout rightToolbar = (LinearLayout) findViewById(ViewIds.right_toolbar);
        View videoButton = findViewById(ViewIds.button_video);
        View switchButton = findViewById(ViewIds.button_switch_camera);
        View lensIndicator = findViewById(ViewIds.lens_indicator);
        View histogram = findViewById(ViewIds.histogram);
        View statusPanel = findViewById(ViewIds.status_panel);
        View infoBar = findViewById(ViewIds.info_bar);
        List<View> views = new ArrayList<>();
        views.add(shutterButton);
        views.add(settingsButton);
        views.add(leftToolbar);
        if (!keepExposureBar) {
            views.add(exposureBar);
        }
        views.add(topBar);
        views.add(rightToolbar);
        views.add(focusButton);
        views.add(videoButton);
        views.add(switchButton);
        // The lens indicator is only included while visible, so a hidden indicator is not faded in
        // with the rest.
        if (lensIndicator.getVisibility() == View.VISIBLE) {
            views.add(lensIndicator);
        }
        views.add(infoBar);
        if (!keepHistogram) {
            views.add(histogram);
        }
        if (!keepStatusPanel) {
            views.add(statusPanel);
        }
        CameraUtils.setViewsAlpha(alpha, animate, views);
    }

    /**
     * Asks for a self-test keyword. If building or showing the dialog throws, scheduleSelfTest
     * tries again 50 ms later.
     */
    private void showSelfTestDialog() {
        EditText input = new EditText(context2);
        try {
            new AlertDialog.Builder(this).setTitle(StringIds.self_test_title).setMessage(StringIds.self_test_message)
                    .setView(input)
                    .setPositiveButton(StringIds.ok, (dialog, which) -> onSelfTestEntered(input, dialog, which))
                    .setNegativeButton(StringIds.cancel, null).create().show();
        } catch (Exception e) {
            scheduleSelfTest();
        }
    }

    /**
     * When show() returns false the video intent is launched straight away; otherwise one of the
     * dialog's two buttons launches it, and "yes" also stores always-use-external.
     */
    private void onUseExternalVideoApp(DialogInterface dialog, int which) {
        if (!new DontShowAgainDialog(context2, "dnsa-always-use-external").setMessageId(StringIds.always_use_external_video)
                .setPositiveButton(android.R.string.yes, (d, w) -> onAlwaysUseExternal(d, w))
                .setNegativeButton(android.R.string.no, (d, w) -> onUseExternalOnce(d, w)).show()) {
            launchVideoCapture();
        }
    }

    private void onGetVideoApp(DialogInterface dialog, int which) {
        CinemaAppLauncher.openStorePage(context2);
    }

    /**
     * Waits the configured bracket pause between frames when enabled; otherwise the next frame
     * starts at once from inside pictureCallback.
     */
    private void scheduleNextShot() {
        if (cameraController.isBracketPause()) {
            new Handler().postDelayed(() -> takeNextShot(), cameraController.getBracketPauseDuration());
        } else {
            takeNextShot();
        }
    }

    /**
     * Refocuses before each bracketed frame when focus-before-capture is on; focusAndShoot then
     * fires through onFocusComplete.
     */
    private void takeNextShot() {
        if (cameraController.isFocusBeforeCapturing()) {
            focusAndShoot();
        } else {
            captureImage();
        }
    }

    /**
     * Outside bracketing, focusAndShoot has already disabled appSettings, so force=true is needed
     * to get past triggerShutter's enabled check. Inside bracketing the sequence is running, so
     * the frame is captured directly.
     */
    private void shootNow() {
        if (bracketingSequence == null) {
            triggerShutter(true);
        } else {
            captureImage();
        }
    }

    private void captureImage() {
        startCapture(false);
    }

    /**
     * Toggles touch AE and touch AF once each; called after every JPEG and on each focus-lock
     * change when the preference is on.
     */
    private void applyAelAwblFix() {
        if (aelAwblFix) {
            cameraController.toggleTouchAe();
            cameraController.toggleTouchAf();
        }
    }

    /**
     * Sets the vendor parameter "raw-and-jpeg" back to "0" after a capture, only when the
     * manufacturer and model strings match and flash mode is not 3; enableOnePlusRaw sets "1"
     * under the same test before the shot.
     */
    private void disableOnePlusRaw() {
        if (cameraController.getFlashMode() != 3 && CameraSettings2.manufacturerContains("oneplus")
                && CameraSettings2.modelContains("a0001")) {
            CameraParameters2 parameters = cameraDevice.getCameraParameters();
            parameters.set("raw-and-jpeg", "0");
            cameraDevice.setCameraParameters(parameters);
        }
    }

    private void enableOnePlusRaw() {
        if (cameraController.getFlashMode() != 3 && CameraSettings2.manufacturerContains("oneplus")
                && CameraSettings2.modelContains("a0001")) {
            CameraParameters2 parameters = cameraDevice.getCameraParameters();
            parameters.set("raw-and-jpeg", "1");
            cameraDevice.setCameraParameters(parameters);
        }
    }

    /**
     * Creates the orientation listener but does not enable it; onResume enables it. The
     * DeveloperController callbacks update shots remaining, the parameter display and the
     * thumbnail, and the capture intent is parsed last.
     */
    private void initController() {
        applyDisplayPreferences();
        setFocusStateUi(0);
        orientationListener = new OrientationEventListener(this, 3) {
            @Override
            public void onOrientationChanged(int orientation) {
                onDeviceOrientationChanged(orientation);
            }
        };
        captureController = new DeveloperController(context2);
        captureController.setJobCallback(this::updateShotsRemaining);
        captureController.setResultCallback(info -> onImageParameters(info));
        captureController.setResultListener(path -> onImageSaved(path));
        appSettings.setListener(state -> onShutterStateChanged(state));
        lastImageUri = CameraUtils.getLastUri(context2);
        refreshThumbnail();
        registerBatteryReceiver();
        parseCaptureIntent();
    }

    private void loadUiSettings() {
        settingsStore = new SettingsStore(this);
    }

    /**
     * Turns a device angle into one of four interface orientations. Example: sensor 90, device
     * 100°, rear camera: (100+45)/90*90 = 90, so (90+90)%360 = 180, which is orientation 3. A
     * front camera adds 180. UI updates and the sticky OrientationEvent are only sent when the
     * result changes.
     */
    @TargetApi(9)
    private void onDeviceOrientationChanged(int orientation) {
        // -1 is OrientationEventListener's unknown value (device flat); it is ignored so the last
        // orientation stays.
        if (orientation == -1) {
            return;
        }
        int sensorOrientation;
        if (CameraUtils.isGingerbreadOrLater()) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                if (CameraState.isFrontFacing()) {
                    Camera.getCameraInfo(CameraState.getCameraIndex(this), info);
                } else {
                    Camera.getCameraInfo(0, info);
                }
                sensorOrientation = info.orientation;
            } catch (Exception e) {
                // Without camera info the sensor is taken as mounted at 90 degrees.
                sensorOrientation = 90;
            }
        } else {
            sensorOrientation = 90;
        }
        int rotation = (sensorOrientation + (orientation + 45) / 90 * 90 + (CameraState.isFrontFacing() ? 180 : 0)) % 360;
        // lastMode keeps the rotation in degrees; startCapture passes it to setRotation and
        // saveImage to correctRotation.
        lastMode = rotation;
        int naturalOrientation;
        if (rotation == 90) {
            naturalOrientation = 1;
        } else if (rotation == 180) {
            naturalOrientation = 3;
        } else if (rotation == 270) {
            naturalOrientation = 2;
        } else {
            naturalOrientation = 0;
        }
        int newOrientation;
        // On devices flagged as swapped, orientations 1 and 2 are exchanged; 0 and 3 stay as they
        // are.
        if (CameraState.isOrientationSwapped()) {
            if (naturalOrientation == 1) {
                newOrientation = 2;
            } else if (naturalOrientation == 2) {
                newOrientation = 1;
            } else {
                newOrientation = naturalOrientation;
            }
        } else {
            newOrientation = naturalOrientation;
        }
        if (newOrientation != orientationMode) {
            orientationMode = newOrientation;
            setInterfaceOrientation(newOrientation);
            OrientationEvent event = new OrientationEvent();
            event.orientation = newOrientation;
            EventBus.getDefault().postSticky(event);
            // Unless the UI orientation is forced to landscape, only orientations 0 and 3 pass
            // their rotation to the camera; the forced-landscape setting uses 0.
            if (orientationMode != -1
                    && settingsStore.getUiOrientation() != SettingsStore.UiOrientation.LANDSCAPE) {
                if (newOrientation == 0 || newOrientation == 3) {
                    setCameraOrientation(rotation);
                }
            } else {
                setCameraOrientation(0);
            }
        }
    }

    /**
     * Uses the platform orientation constants: -1 (unspecified) while preferences are open, 6
     * (sensor landscape) for the automatic setting, 0 (landscape) otherwise.
     */
    @TargetApi(9)
    private void applyRequestedOrientation() {
        if (isPreferencesOpened()) {
            setRequestedOrientation(-1);
        } else if (settingsStore.getUiOrientation() == SettingsStore.UiOrientation.AUTOMATIC) {
            setRequestedOrientation(6);
        } else {
            setRequestedOrientation(0);
        }
    }

    /**
     * Cycles crop guides 0 to 8 and wraps: 8 becomes 0. previousCropGuides wraps 0 back to 8.
     */
    private void nextCropGuides() {
        int next = overlay.getCropGuides() + 1;
        int cropGuides = next > 8 ? 0 : next;
        overlay.setCropGuides(cropGuides);
    }

    /**
     * Cycles grids 0 to 9 and wraps: 9 becomes 0. previousGrid wraps 0 back to 9.
     */
    private void nextGrid() {
        int next = overlay.getGrid() + 1;
        int grid = next > 9 ? 0 : next;
        overlay.setGrid(grid);
    }

    private void previousCropGuides() {
        int previous = overlay.getCropGuides() - 1;
        int cropGuides = previous < 0 ? 8 : previous;
        overlay.setCropGuides(cropGuides);
    }

    private boolean isImageCaptureRequest() {
        return "android.media.action.IMAGE_CAPTURE".equals(getIntent().getAction());
    }

    private void previousGrid() {
        int previous = overlay.getGrid() - 1;
        int grid = previous < 0 ? 9 : previous;
        overlay.setGrid(grid);
    }

    /**
     * commitAllowingStateLoss lets removal happen after state was saved; the orientation lock is
     * reapplied 100 ms later, once preferencesOpened is already false.
     */
    private void removePreferencesFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        rootView.postDelayed(() -> onPreferencesFragmentRemoved(), 100L);
    }

    /**
     * The first positive ratioX seeds the default aperture, and only while no default is stored;
     * every result is then shown.
     */
    private void onImageParameters(PreviewGeometry info) {
        if (info.getRatioX() > 0.0 && CameraSettings2.getDefaultAperture() == 0.0) {
            cameraController.setDefaultAperture(info.getRatioX());
        }
        updateParameters(info);
    }

    /**
     * Enabling fails with a message when RAW is unavailable or blocked; disabling always succeeds.
     * With persist false only the controller changes and rawSettingsPending restores the stored
     * value after the next shot. With persist true the preference is committed synchronously and
     * reloaded. The toast picks one of four strings by enable and by file format 0 versus other.
     */
    private boolean setRawEnabled(boolean enable, boolean persist, boolean notify) {
        if (enable && (!CameraSettings2.isRawCaptureAvailable() || CameraUtils.isRawBlocked(this))) {
            showRawUnavailableMessage();
            return false;
        }
        if (!persist) {
            cameraController.setRawCapture(enable);
            rawSettingsPending = true;
        } else {
            PreferenceManager.getDefaultSharedPreferences(context2).edit().putBoolean("raw_capture", enable).commit();
            loadRawSettings();
        }
        if (notify) {
            String message = enable
                    ? cameraController.getFileFormat() == 0 ? getString(StringIds.raw_enabled_jpeg)
                            : getString(StringIds.raw_enabled_png)
                    : cameraController.getFileFormat() == 0 ? getString(StringIds.raw_disabled_jpeg)
                            : getString(StringIds.raw_disabled_png);
            ToastWrapper.makeWithDuration(context2, message, 0).show();
        }
        return true;
    }

    /**
     * For an image-capture intent with an output path, the saved file's URI goes back with
     * RESULT_OK (-1). Without a path, a bitmap loaded with limit 51200 goes back in the "data"
     * extra. Both cases finish the activity; a normal session loads the thumbnail instead.
     */
    private void onImageSaved(String path) {
        if (isImageCaptureIntent) {
            if (outputFilePath != null) {
                Intent intent = new Intent();
                intent.setData(Uri.fromFile(new File(path)));
                setResult(-1, intent);
                finish();
            } else {
                Bitmap bitmap = CameraUtils.loadBitmap(path, 51200);
                setResult(-1, new Intent("inline-data").putExtra("data", bitmap));
                finish();
            }
        } else {
            View view = findViewById(ViewIds.thumbnail);
            if (view instanceof ThumbnailController) {
                ((ThumbnailController) view).loadThumbnail(path);
            }
        }
    }

    /**
     * Called by the thumbnail loader once an image is shown, replacing the placeholder with equal
     * padding on all sides.
     */
    private static void setThumbnailPadding(ThumbnailController controller, int padding) {
        controller.setPadding(padding, padding, padding, padding);
    }

    /**
     * Panel action 0 stops the session, resets its shot index and restores the UI; action 1
     * toggles pause and switches between normal and dimmed brightness.
     */
    private void onBracketPanelAction(BurstController session, int action) {
        if (action == 0) {
            session.requestStop();
            session.resetShotIndex();
            finishBracketing();
        } else if (action == 1) {
            session.togglePaused();
            if (session.isPaused()) {
                restoreScreen();
            } else {
                dimScreen();
            }
        }
    }

    /**
     * Session event 0 refreshes the panel and takes one shot, refocusing first when the session
     * reports enabled; event 1 closes the panel and ends bracketing.
     */
    private void onBracketStep(NorleliaPanel panel, BurstController session, int event) {
        if (event == 0) {
            panel.updateDisplay();
            triggerFromPanel(session.isEnabled());
        } else if (event == 1) {
            panel.close();
            finishBracketing();
        }
    }

    /**
     * Reapplies the current exposure mode to controls and display. Modes 1, 2 and 4 move focus
     * mode 2 to 0; modes 3 and 5 move flash mode 0 to 3 and 2 to 1. Mode 6 shows the f-number;
     * mode 7 shows 1/seconds, so 1/250 s (0.004) shows 250.
     */
    private void applyShootingMode() {
        switch (cameraController.getExposureMode()) {
            case 0:
                updateParameters(new PreviewGeometry(0, -2, -1.0, -2.0));
                refreshImageParameters();
                break;
            case 1:
            case 2:
            case 4:
                if (cameraController.getFocusMode() == 2) {
                    cameraController.setFocusMode(0);
                    updateFocusModeButton();
                }
                updateParameters(new PreviewGeometry(0, -2, -1.0, -2.0));
                refreshImageParameters();
                break;
            case 3:
            case 5:
                if (cameraController.getFlashMode() == 0) {
                    cameraController.setFlashMode(3);
                    updateMeteringIcon();
                } else if (cameraController.getFlashMode() == 2) {
                    cameraController.setFlashMode(1);
                    updateMeteringIcon();
                }
                updateExposureTimeInfo();
                break;
            case 6:
                updateParameters(new PreviewGeometry(0, -2, -1.0,
                        cameraController.getCurrentAperture() == null ? -2.0 : cameraController.getCurrentAperture().fnumber));
                break;
            case 7:
                updateParameters(new PreviewGeometry(0, -2,
                        cameraController.getCurrentExposureTime() == null ? -1.0 : 1.0 / cameraController.getCurrentExposureTime().seconds,
                        cameraController.getCurrentAperture() == null ? -1.0 : cameraController.getCurrentAperture().fnumber));
                break;
            default:
                break;
        }
        updateExposureModeButton();
        updateStopsDisplay();
    }

    private void onPreferencesFragmentRemoved() {
        applyRequestedOrientation();
    }

    private void onAlwaysUseExternal(DialogInterface dialog, int which) {
        ExternalInteractionPrefs.setAlwaysUseExternal(context2);
        launchVideoCapture();
    }

    private void onUseExternalOnce(DialogInterface dialog, int which) {
        launchVideoCapture();
    }

    /**
     * Runs on the capture thread; the long-exposure progress is prepared before the call, because
     * the shutter callback hides it again.
     */
    private void takePicture() {
        prepareLongExposureProgress();
        cameraDevice.takePicture2(shutterCallback, null, pictureCallback);
    }

    /**
     * Records whether this is an image-capture intent and keeps the "output" extra as a string;
     * any other action clears the flag.
     */
    private void parseCaptureIntent() {
        if (isImageCaptureRequest()) {
            isImageCaptureIntent = true;
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.getParcelable("output") != null) {
                outputFilePath = extras.getParcelable("output").toString();
            } else {
                outputFilePath = null;
            }
        } else {
            isImageCaptureIntent = false;
        }
    }

    /**
     * Starts a capture sequence for the keywords zoom, aperture, exposuretime, ev and iso, as
     * runner modes 1 to 5 in that order; any other text gets an "unknown" message.
     */
    private void onSelfTestEntered(EditText input, DialogInterface dialog, int which) {
        Editable text = input.getText();
        if (text.toString().equals("zoom")) {
            new CaptureSequenceRunner(1, (CameraActivity) context2).startSelectedSequence();
        } else if (text.toString().equals("aperture")) {
            new CaptureSequenceRunner(2, (CameraActivity) context2).startSelectedSequence();
        } else if (text.toString().equals("exposuretime")) {
            new CaptureSequenceRunner(3, (CameraActivity) context2).startSelectedSequence();
        } else if (text.toString().equals("ev")) {
            new CaptureSequenceRunner(4, (CameraActivity) context2).startSelectedSequence();
        } else if (text.toString().equals("iso")) {
            new CaptureSequenceRunner(5, (CameraActivity) context2).startSelectedSequence();
        } else {
            new AlertDialog.Builder(this).setMessage(StringIds.self_test_unknown).setPositiveButton(StringIds.ok, null)
                    .create().show();
        }
    }

    /**
     * Lets shots fire without focus lock and also suppresses the separate repeated-failure hint
     * stored under "focus-failure".
     */
    private void onDisableFocusCheck(DialogInterface dialog, int which) {
        cameraController.setPhotoWithoutFocus(true);
        DontShowAgainDialog.setDontShowAgain(context2, "focus-failure", true);
        new AlertDialog.Builder(context2).setMessage(StringIds.focus_check_disabled).setPositiveButton(StringIds.ok, null)
                .create().show();
    }

    /**
     * Picks the lens icon from the current focal length against the camera's stored default.
     * Example: default 4.0 gives wide below 3.6, tele above 4.4, normal in between. Without
     * focal-length info the indicator is hidden.
     */
    public void updateLensIndicator() {
        ImageView view = (ImageView) findViewById(ViewIds.lens_indicator);
        if (view != null) {
            if (CameraState.hasFocalLengthInfo(this)) {
                view.setAlpha(0.0F);
                view.setVisibility(View.VISIBLE);
                view.animate().alpha(1.0F);
                float defaultFocalLength;
                if (CameraState.usesFixedCameraIndex()) {
                    defaultFocalLength = FocalLengthStore.getFocalLength(this, 0);
                } else {
                    defaultFocalLength = FocalLengthStore.getFocalLength(this, CameraState.getCameraIndex(this));
                }
                float focalLength = cameraController.getFocalLength2();
                if (focalLength < 0.9F * defaultFocalLength) {
                    view.setImageResource(DrawableIds.ic_lens_wide);
                } else if (focalLength > defaultFocalLength * 1.1F) {
                    view.setImageResource(DrawableIds.ic_lens_tele);
                } else {
                    view.setImageResource(DrawableIds.ic_lens_normal);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A shot waiting for focus fires anyway; otherwise controls come back. While bracketing,
     * pendingShot stays set for the next frame.
     */
    @Override
    protected void onFocusFailure() {
        if (pendingShot) {
            shootNow();
        } else {
            appSettings.setEnabled(true);
        }
        if (bracketingSequence == null) {
            pendingShot = false;
        }
    }

    /**
     * Refreshes the quick settings: every indicator and the ISO display.
     */
    @Override
    public void updateCameraUi() {
        updateAllIndicators();
        updateIsoDisplay();
    }

    /**
     * Redraws stops, flash, white balance, focus mode, metering and exposure-mode buttons from the
     * controller's current values.
     */
    public void updateAllIndicators() {
        updateStopsDisplay();
        updateFlashButton();
        updateWhiteBalanceButton();
        updateFocusModeButton();
        updateMeteringIcon();
        updateExposureModeButton();
    }

    /**
     * Focus request 2 hides the controls but keeps the exposure bar and status panel during zoom;
     * onZoomFinished restores them.
     */
    @Override
    public void onZoomStarted() {
        super.onZoomStarted();
        setFocusRequest(2);
    }

    /**
     * Reapplies the touch AE/AF toggle whenever focus lock starts or ends.
     */
    @Override
    protected void onFocusLockChanged(boolean started) {
        applyAelAwblFix();
    }

    /**
     * Mode 3 stores milliseconds, so 500 ms shows 1000/500 = 2.0; other modes show 1/seconds from
     * the current exposure time.
     */
    public void updateExposureTimeInfo() {
        if (cameraController.getExposureMode() == 3) {
            updateParameters(new PreviewGeometry(0, -2, 1000.0 / cameraController.getExposureTimeMs(), -2.0));
        } else {
            updateParameters(new PreviewGeometry(0, -2, 1.0 / cameraController.getCurrentExposureTime().seconds, -2.0));
        }
    }

    /**
     * The exposure popup uses request 4 so the status panel stays visible; every other popup hides
     * all controls with request 1.
     */
    @Override
    public void onOpened(AnimatedPopup popup) {
        if (popup instanceof ExposurePopup) {
            setFocusRequest(4);
        } else {
            setFocusRequest(1);
        }
    }

    /**
     * With a pending shot: a failed focus blocks the picture unless focus-free shooting is on, a
     * half-press outside burst mode goes through startShutter so the timer applies, and otherwise
     * the shot fires. Without one, only the failure count and parameters update. Both flags are
     * cleared at the end.
     */
    @Override
    protected void onFocusComplete(boolean success) {
        if (pendingShot) {
            if (!cameraController.isPhotoWithoutFocus() && !success) {
                new DontShowAgainDialog(this, "photo-not-taken-focus-failure")
                        .setMessageId(StringIds.photo_not_taken_focus_failure)
                        .setPositiveButton(StringIds.disable_focus_check, (dialog, which) -> onDisableFocusCheck(dialog, which))
                        .setNegativeButton(StringIds.cancel, null).show();
                appSettings.setEnabled(true);
            } else if (delayedShot && !cameraController.isBurstMode()) {
                startShutter();
            } else {
                shootNow();
            }
        } else {
            appSettings.setEnabled(true);
            refreshImageParameters();
            if (!success) {
                // Example: first failure sets the count to 1 and shows nothing; the second shows
                // the hint.
                if (++focusFailureCount >= 2) {
                    new DontShowAgainDialog(this, "focus-failure").setMessageId(StringIds.focus_failure_hint)
                            .setPositiveButton(StringIds.open_settings, (dialog, which) -> onOpenFocusSettings(dialog, which))
                            .setNegativeButton(StringIds.cancel, null).show();
                }
            } else {
                focusFailureCount = 0;
            }
        }
        pendingShot = false;
        delayedShot = false;
    }

    /**
     * Saves as a normal photo, never as the result of an image-capture intent.
     */
    public boolean saveImage(byte[] data) {
        return saveImage(data, false);
    }

    public void onLiveviewSizeChanged(CameraSize size) {
        onPreviewSizeChanged(size.width, size.height);
    }

    /**
     * With tap-to-shoot on, a focus touch marks the shot as pending, so onFocusComplete takes the
     * picture.
     */
    @Override
    protected void onFocusTouched() {
        if (cameraController.isTapToShoot()) {
            pendingShot = true;
        }
    }

    /**
     * Shows remaining shots and pending saves. Example: 120 left and 2 queued gives "(120)+2"; 0
     * or any negative other than -1 gives "(FULL)"; -1 gives "(-E-)". The width is then refitted
     * and the status panel laid out again.
     */
    public void updateShotsRemaining() {
        if (cameraDevice == null) {
            return;
        }
        TextView view = (TextView) findViewById(ViewIds.shots_remaining);
        int remaining = cameraController.estimateRemainingShots();
        view.setText((remaining != -1
                ? remaining > 0 ? String.format(Locale.ENGLISH, "(%d)", Integer.valueOf(remaining)) : "(FULL)"
                : "(-E-)")
                + String.format(Locale.ENGLISH, "+%01d", Integer.valueOf(captureController.getPendingCount())));
        CameraUtils.fitViewToMeasuredSize(view);
        onLayoutReady();
    }

    /**
     * Builds a PhotoJob and queues it on DeveloperController. Intent output goes to the given
     * path; otherwise the reserved or a new filename goes to the storage folder, which falls back
     * to the reset default with a toast when it is not writable. Null data is rejected with false.
     */
    public boolean saveImage(byte[] data, boolean forIntent) {
        if (data == null) {
            return false;
        }
        PhotoJob request = new PhotoJob();
        request.rawData = data;
        request.quality = cameraController.getJpegQuality();
        request.extra = cameraController.getEmbedMetadata();
        if (forIntent && outputFilePath != null) {
            request.path = outputFilePath;
            request.flipped = true;
        } else {
            String filename = lastFilename;
            if (filename == null) {
                filename = getNewFilename();
            }
            // Clearing it makes the next save create a fresh name unless startCapture reserves
            // another.
            lastFilename = null;
            StorageFile location = cameraController.getStorageDirectory();
            if (!CameraUtils.canWriteTo(location, this)) {
                CameraUtils.resetStorageLocation(this);
                ToastWrapper.makeTextResource(this, StringIds.storage_unavailable, 1).show();
                location = cameraController.getStorageDirectory();
            }
            request.name = filename;
            request.path = location.getUri().toString();
        }
        // Uses the rotation in degrees stored by onDeviceOrientationChanged, adjusted by the
        // controller.
        if (cameraController.isRotatePictures()) {
            request.iso = cameraController.correctRotation(lastMode);
        }
        request.width = cameraController.getFileFormat();
        request.orientation = settingsStore.getMetadataMode();
        // Outside an image-capture intent the saved photo may be shown for review.
        request.exposure = forIntent ? -1 : cameraController.getImageReviewTime();
        captureController.submit(request);
        return true;
    }

    /**
     * The grid values are stored as strings; defaults are thickness -1, grid 0 and crop guides 0.
     */
    @Override
    protected void applyGridPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context2);
        int gridThickness = Integer.valueOf(preferences.getString("grid_thickness", "-1"));
        overlay.setGridThickness(gridThickness);
        int grid = Integer.valueOf(preferences.getString("grid", "0"));
        overlay.setGrid(grid);
        int cropGuides = Integer.valueOf(preferences.getString("crop_guides", "0"));
        overlay.setCropGuides(cropGuides);
    }

    /**
     * Exit is allowed unless the camera handle is a QueuedCameraDevice that still holds queued
     * captures.
     */
    @Override
    protected boolean canExitCamera() {
        // Always idle on devices without a queued cameraDevice. Otherwise, idle only when no capture is
        // queued.
        return !(CameraSettings2.getCameraHandle() instanceof QueuedCameraDevice)
                || ((QueuedCameraDevice) CameraSettings2.getCameraHandle()).getQueuedCaptureCount() <= 0;
    }

    /**
     * Stops the save queue before finishing.
     */
    @Override
    protected void onBeforeFinish() {
        captureController.stop();
    }

    /**
     * Example: 2.5 s becomes 2500 ms and sets mode 3. Above 60000 ms only a toast appears and the
     * mode stays. Either way the shooting mode is reapplied and the controls return.
     */
    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {
        if (reference == 0) {
            int millis = (int) (fullNumber.floatValue() * 1000.0F);
            if (millis > 60000) {
                Context context = context2;
                ToastWrapper.makeWithDuration(context, context.getString(StringIds.exposure_too_long), 0).show();
            } else {
                cameraController.setExposureMode(3);
                cameraController.setExposureTimeMs(millis);
            }
            refreshAction.onDismiss();
            setFocusRequest(0);
        }
    }

    /**
     * Wires settings and remote listeners, loads display and RAW preferences, and forces an
     * orientation pass. On the Camera2 path it shows live capture values; intro and selfie hints
     * come last.
     */
    @Override
    protected void onCameraCreated() {
        super.onCameraCreated();
        cameraController.setSettingListener((key, value) -> onSettingChanged(key, value));
        remoteActions.setOnActionListener(action -> onRemoteAction(action));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context2);
        aelAwblFix = preferences.getBoolean("ael_awbl_fix", false);
        requestImageParameters = preferences.getBoolean("request_image_parameters", false);
        updateAllIndicators();
        updateCameraUi();
        applyDisplayPreferences();
        loadRawSettings();
        // Resetting to -1 makes the next orientation pass see a change, so UI rotation and camera
        // orientation are applied for the new camera.
        orientationMode = -1;
        onDeviceOrientationChanged(
                CameraUtils.surfaceRotationToDegrees(getWindowManager().getDefaultDisplay().getRotation()));
        CameraDevice2 device = cameraDevice;
        if (device instanceof Camera2Device) {
            ((Camera2Device) device).addListener(new CameraEventListener() {
                @Override
                public void onCaptureProgress(int iso, long exposureNanos, float aperture) {
                    // Nanoseconds to a reciprocal shutter value: 4,000,000 ns is 4 ms, and 1000/4
                    // = 250.
                    double exposure = exposureNanos;
                    updateParameters(new PreviewGeometry(-2, iso, 1000.0 / (exposure / 1E06), aperture));
                }

                @Override
                public void onAutoFocusChanged(boolean state) {}

                @Override
                public void onAutoFocusMoving(boolean state) {}
            });
        }
        // Re-applies the exposure mode so that the ISO setting is restored
        int mode = cameraController.getExposureMode();
        int iso = cameraController.getIso();
        cameraController.setExposureMode(0);
        cameraController.setExposureMode(mode);
        cameraController.setIso(iso);
        // The intro animation only plays on the first launch count.
        if (launchCount == 0) {
            playIntroAnimation();
        }
        // The selfie info and bounce hint appear once, unless skipped by CameraUtils or already
        // dismissed for good.
        if (getBoxOverlay() != null && !CameraUtils.shouldSkipSelfieHint(context2)
                && !DontShowAgainDialog.getDontShowAgain(this, "dnsa-selfie-info")) {
            getBoxOverlay().playBounceHint();
            new DontShowAgainDialog(this, "dnsa-selfie-info").setMessageId(StringIds.selfie_info).setCancelable(true)
                    .setPositiveButton(StringIds.ok, (dialog, which) -> onSelfieInfoDismissed(dialog, which)).show();
        }
        updateLensIndicator();
    }

    @Override
    protected void onIsoChanged() {
        refreshImageParameters();
    }

    /**
     * Slides the toolbars and bottom bar in, each second view 100 ms later; nothing plays in
     * immersive mode, where these controls are hidden.
     */
    protected void playIntroAnimation() {
        if (immersiveMode) {
            return;
        }
        View settingsButton = findViewById(ViewIds.button_settings);
        int enterToolbar = AnimationIds.enter_toolbar;
        settingsButton.startAnimation(AnimationHelper.loadAnimation(this, enterToolbar));
        findViewById(ViewIds.left_toolbar).startAnimation(AnimationHelper.loadAnimationWithOffset(this, enterToolbar, 100));
        View bottomBar = findViewById(ViewIds.bottom_bar);
        int enterBottom = AnimationIds.enter_bottom;
        bottomBar.startAnimation(AnimationHelper.loadAnimation(this, enterBottom));
        findViewById(ViewIds.shutter_button).startAnimation(AnimationHelper.loadAnimationWithOffset(this, enterBottom, 100));
    }

    @Override
    protected void onSettingsPanelOpened() {
        updateExposureModeButton();
    }

    public void toggleCameraSelector() {
        getBoxOverlay().resetAndExpand();
    }

    /**
     * Prefers the installed gallery app and falls back to the system gallery.
     */
    protected void onOpenGallery() {
        if (CameraUtils.hasGalleryApp(context2)) {
            GalleryLauncher.openGallery(context2);
        } else {
            CameraUtils.openSystemGallery(context2);
        }
    }

    protected boolean isPreferencesOpened() {
        return preferencesOpened;
    }

    @Override
    protected void onPositionChanged() {
        refreshImageParameters();
    }

    /**
     * Autofocus runs first unless focus is manual or the focus mode is 2 or 6; a focus already
     * running also waits. In that case controls are disabled, pendingShot is set and
     * onFocusComplete fires later. Otherwise the shutter fires now.
     */
    public void focusAndShoot() {
        if (!manualFocus && cameraController.getFocusMode() != 2 && cameraController.getFocusMode() != 6 || focusInProgress) {
            appSettings.setEnabled(false);
            pendingShot = true;
            updateFocusState();
        } else {
            triggerShutter();
        }
    }

    /**
     * Needs a storage URI and a last image; then opens an external viewer when that preference is
     * set, or the built-in gallery animated from the thumbnail.
     */
    public void openLastImage() {
        if (cameraController.getStorageDirectory().getUri() != null && lastImageUri != null) {
            if (ExternalInteractionPrefs.isAlwaysUseExternal(this)) {
                new MediaFileOpener(this, GalleryLauncher.getViewUri(this, lastImageUri))
                        .openImage(result -> onImageOpenResult(result));
            } else {
                GalleryDialog.start(this, cameraController.getStorageDirectory().getUri().toString(), lastImageUri.toString(),
                        ((ThumbnailController) findViewById(ViewIds.thumbnail)).getImageView());
            }
        }
    }

    @Override
    protected void onCameraReady() {
        refreshImageParameters();
    }

    public void openPreferences() {
        openPreferences(-1);
    }

    @Override
    protected void onAfterCapture() {
        refreshImageParameters();
    }

    /**
     * In a secure-camera launch a notice closes itself after 3 s. Otherwise preferences open as a
     * fragment over the root layout with orientation unlocked; the settings button's centre goes
     * as cx/cy, and tab -1 reopens the last tab.
     */
    public void openPreferences(int tab) {
        if (isSecureCameraIntent()) {
            AlertDialog dialog = new AlertDialog.Builder(this).setMessage(StringIds.preferences_unavailable).create();
            dialog.show();
            Handler handler = new Handler();
            Runnable dismiss = () -> dismissIfShowing(dialog);
            dialog.setOnDismissListener(d -> cancelAutoDismiss(handler, dismiss, d));
            handler.postDelayed(dismiss, 3000L);
        } else {
            preferencesOpened = true;
            setRequestedOrientation(-1);
            PreferenceFragment fragment = new CameraSettingsActivity();
            Bundle arguments = new Bundle();
            View anchor = findViewById(ViewIds.button_settings);
            arguments.putInt("cx", anchor.getLeft() + anchor.getWidth() / 2);
            arguments.putInt("cy", anchor.getTop() + anchor.getHeight() / 2);
            arguments.putInt("initialTab", tab == -1 ? settingsStore.getLastTab() : tab);
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().add(ViewIds.root_layout, fragment, "fragmentPreferences")
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Stopping the session ends frame stacking; onPause calls this before the save queue stops.
     */
    protected void cancelLongExposure() {
        CaptureController session = longExposureSession;
        if (session != null) {
            session.stop();
        }
    }

    public void shoot() {
        shoot(true);
    }

    @Override
    protected void onFocusModeSwitched() {
        refreshImageParameters();
    }

    /**
     * Makes the camera content visible again before the reveal plays back, since
     * RevealFinishedEvent hid it. The current tab is saved, and the fragment is removed only after
     * the reveal finishes.
     */
    public void closePreferences() {
        preferencesOpened = false;
        Fragment fragment = getFragmentManager().findFragmentByTag("fragmentPreferences");
        if (fragment instanceof TabbedPreferenceFragment) {
            TabbedPreferenceFragment preferences = (TabbedPreferenceFragment) fragment;
            Runnable onClosed = () -> removePreferencesFragment(fragment);
            findViewById(ViewIds.camera_content).setVisibility(View.VISIBLE);
            settingsStore.setLastTab(preferences.getCurrentTab());
            preferences.runAfterReveal(onClosed);
        }
    }

    /**
     * Focus runs before the shot only when the camera has focus modes, focus was asked for and
     * focus is not locked.
     */
    public void shoot(boolean withFocus) {
        if (cameraController.hasFocusModes() && withFocus && !cameraController.isFocusLocked()) {
            focusAndShoot();
        } else {
            triggerShutter();
        }
    }

    /**
     * Reapplies the widescreen viewfinder once the preview runs, since the preview size may have
     * changed.
     */
    @Override
    protected void onPreviewStarted() {
        super.onPreviewStarted();
        setWidescreen(cameraController.isWidescreenViewfinder());
    }

    /**
     * Expanding the switch view starts the other camera's activity; rejection shows a toast.
     */
    protected void setupCameraSwitcher() {
        getBoxOverlay().setSwitchEventListener(new SwipeToggleView.SwipeToggleListener() {
            @Override
            public void onSwitchRejected() {
                ToastWrapper.makeWithDuration(CameraActivity.this, "This device does not have a front-facing cameraDevice.", 1).show();
            }

            @Override
            public void onSwitchExpanded() {
                startActivityOtherCamera(CameraActivity.class);
            }

            @Override
            public void onSwitchReset() {}
        });
    }

    /**
     * Shows the megapixel icon for the new size and reapplies the viewfinder aspect.
     */
    @Override
    public void onPreviewSizeChanged(int width, int height) {
        ImageView view = (ImageView) findViewById(ViewIds.picture_size_icon);
        if (view != null) {
            view.setImageResource(getPictureSizeIcon(width, height));
            view.setVisibility(View.VISIBLE);
            view.bringToFront();
        }
        setWidescreen(cameraController.isWidescreenViewfinder());
    }

    /**
     * Reads f-number, exposure time and ISO from the JPEG's metadata into the display; on read
     * errors the trace is printed and the display is unchanged.
     */
    public void readImageParameters(byte[] data) {
        try {
            CaptureMetadata reader = new CaptureMetadata(data, context2);
            double aperture = reader.getFNumber();
            double shutterSpeed = reader.getExposureTime();
            int iso = reader.getIsoSpeed();
            updateParameters(new PreviewGeometry(0, iso, shutterSpeed, aperture));
        } catch (ImageReadException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeteringChanged() {
        updateFlashButton();
    }

    /**
     * Starts one capture unless one is already running. Full (0) or unmounted (-1) storage blocks
     * normal shots with a dialog, but fast captures still run. Normal shots set rotation, GPS and
     * the reserved filenames, and a DNG path when RAW is on. Exposures of one second or more in
     * modes 5 and 7 turn on the long-exposure UI: 2.5 s gives 2500 ms.
     */
    protected void startCapture(boolean fast) {
        if (captureInProgress) {
            return;
        }
        int remaining = cameraController.estimateRemainingShots();
        if (remaining <= 0 && !fast) {
            appSettings.setEnabled(true);
            previewActive = true;
            if (remaining == 0) {
                new DontShowAgainDialog(this, "e-not-enough-storage").setMessageId(StringIds.not_enough_storage)
                        .setPositiveButton(StringIds.ok, null).show();
            } else if (remaining == -1) {
                new DontShowAgainDialog(this, "e-memory-unmounted").setMessageId(StringIds.storage_unmounted)
                        .setPositiveButton(StringIds.ok, null).show();
            }
        } else {
            // The system stream is muted for every capture and restored in both callbacks; the
            // ringer is silenced only when sound is off or the capture is fast.
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (!Versions.restrictsAudioChanges()) {
                am.setStreamMute(AudioManager.STREAM_SYSTEM, true);
            }
            if ((!soundPlayer.isSoundEnabled() || fast) && !Versions.restrictsAudioChanges()) {
                savedRingerMode = am.getRingerMode();
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
            if (!fast) {
                cameraController.setRotation(lastMode);
                LocationTracker tracker = locationProvider;
                if (tracker != null && tracker.hasLocation()) {
                    cameraController.setGpsLocation(locationProvider.getLatitude(), locationProvider.getLongitude(),
                            locationProvider.getAltitude(), locationProvider.getTime());
                } else {
                    cameraController.clearGpsData();
                }
                lastFilename = getNewFilename();
                if (cameraController.isRawCaptureEnabled()) {
                    StorageFile rawFile = cameraController.getStorageDirectory().createChild("image/x-adobe-dng",
                            getRawFilename(lastFilename));
                    cameraController.setRawFilename(rawFile.getUri().toString());
                }
            }
            fastCapture = fast;
            if (captureInProgress) {
                return;
            }
            longExposure = false;
            int mode = cameraController.getExposureMode();
            if ((mode == 5 || mode == 7) && cameraController.getCurrentExposureTime() != null
                    && cameraController.getCurrentExposureTime().seconds >= 1.0) {
                longExposure = true;
                longExposureMillis = (int) (cameraController.getCurrentExposureTime().seconds * 1000.0);
            }
            // Set just before the picture thread starts, so re-entry through focus or timer paths
            // is turned away.
            captureInProgress = true;
            enableOnePlusRaw();
            // The front flash overlay needs a moment on screen before the picture is taken
            boolean delayed = showFlashOverlay() != null;
            Runnable capture = () -> startCaptureThread();
            // The front-flash overlay stays on screen for 500 ms before the capture, on the
            // animation timeline where the platform offers it.
            if (!delayed) {
                capture.run();
            } else if (CameraUtils.isJellyBeanOrLater()) {
                getWindow().getDecorView().postOnAnimationDelayed(capture, 500L);
            } else {
                getWindow().getDecorView().postDelayed(capture, 500L);
            }
        }
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        layoutStatusPanel(false);
    }

    public boolean triggerShutter() {
        return triggerShutter(false);
    }

    @Override
    protected void onCaptureModeChanged() {
        refreshImageParameters();
    }

    /**
     * force skips the enabled check used to block double presses. Mode 3 takes the stacked
     * long-exposure path. Otherwise the preview callback is removed and the sequence starts, but
     * only with a running preview and no focus in progress; false means no picture was started.
     */
    public boolean triggerShutter(boolean force) {
        if (!appSettings.isEnabled() && !force) {
            return false;
        }
        appSettings.setEnabled(false);
        if (cameraController.getExposureMode() == 3) {
            startLongExposure();
            return true;
        }
        // The picture is taken only when the preview is running and no focus is in progress.
        // previewActive is cleared here and set again in pictureCallback after startPreview.
        if (previewActive && !focusInProgress) {
            previewActive = false;
            if (CameraState.isCamera2Api(this)) {
                cameraDevice.setPreviewCallback(null);
            } else {
                applyPreviewCallback(null);
            }
            startSequence();
            return true;
        }
        return false;
    }

    /**
     * Swaps the last four characters for the DNG extension: "DSC_0012.JPG" becomes "DSC_0012.DNG".
     * Names of four characters or fewer just get ".DNG" or ".dng" appended; null stays null.
     */
    public String getRawFilename(String filename) {
        if (filename == null) {
            return null;
        }
        String extension = !cameraController.isLowercaseExtension() ? "DNG" : "dng";
        if (filename.length() <= 4) {
            return String.format(Locale.ENGLISH, "%s.%s", filename, extension);
        }
        return String.format(Locale.ENGLISH, "%s.%s", filename.substring(0, filename.length() - 4), extension);
    }

    /**
     * Ignored while controls are disabled, so a running capture or focus is not interrupted by the
     * panel.
     */
    public void triggerFromPanel(boolean withFocus) {
        if (appSettings.isEnabled()) {
            if (!withFocus) {
                triggerShutter();
            } else {
                focusAndShoot();
            }
        }
    }

    /**
     * Loops until the name is not in the folder listing. Numbering -2 builds a name from the
     * controller and adds _0001, _0002 and so on when taken. Other schemes use the DSC counter,
     * which advances on every try, so taken numbers are skipped: 12 with the default pattern gives
     * "DSC_0012.JPG". Counter names always use upper-case extensions.
     */
    public String getNewFilename() {
        Log.e("CFV5", "getNewFilename: " + System.currentTimeMillis());
        FileList existingFiles = cameraController.getStorageDirectory().listFiles();
        Log.e("CFV5", "getNewFilename: " + System.currentTimeMillis());
        int suffix = 0;
        String filename;
        do {
            if (cameraController.getPhotoNumbering() == -2) {
                String base = cameraController.buildFilename();
                if (suffix > 0) {
                    base = base.concat(String.format(Locale.ENGLISH, "_%04d", Integer.valueOf(suffix)));
                }
                if (cameraController.getFileFormat() != 1) {
                    if (cameraController.isLowercaseExtension()) {
                        filename = String.format(Locale.ENGLISH, "%s.jpg", base);
                    } else {
                        filename = String.format(Locale.ENGLISH, "%s.JPG", base);
                    }
                } else if (cameraController.isLowercaseExtension()) {
                    filename = String.format(Locale.ENGLISH, "%s.png", base);
                } else {
                    filename = String.format(Locale.ENGLISH, "%s.PNG", base);
                }
                suffix++;
            } else {
                int number = cameraController.getDscNumber();
                cameraController.incrementDscNumber();
                int scheme = cameraController.getPhotoNumbering();
                String pattern;
                if (scheme == -1) {
                    pattern = cameraController.getCustomPhotoPrefix() + "%04d";
                } else if (scheme == 1) {
                    pattern = "DSC0%04d";
                } else if (scheme == 2) {
                    pattern = "IMG_%04d";
                } else if (scheme == 3) {
                    pattern = "PICT%04d";
                } else {
                    pattern = "DSC_%04d";
                }
                if (cameraController.getFileFormat() != 1) {
                    filename = String.format(Locale.ENGLISH, pattern + ".JPG", Integer.valueOf(number));
                } else {
                    filename = String.format(Locale.ENGLISH, pattern + ".PNG", Integer.valueOf(number));
                }
            }
        } while (existingFiles.containsFileNamed(filename));
        return filename;
    }

    /**
     * Switches the preview to the live-view size for stacking: the picture size is saved, the
     * camera released, resized and restarted. Flash mode 1 becomes mode 4 while frames run. A
     * buffer of width*height*3 bytes receives the frames.
     */
    public void startLongExposure() {
        cameraDevice.setPreviewCallback(null);
        setFocusRequest(1);
        savedPictureSize = cameraController.getPreviewSize2();
        CameraSize size = cameraController.getLiveviewSize();
        cameraDevice.release();
        cameraController.setPreviewSize(size.width, size.height);
        cameraDevice.startPreview();
        soundPlayer.playTimerSound();
        // Flash is replaced by the torch while the frames are accumulated
        if (cameraController.getFlashMode() == 1) {
            torchForFlash = true;
            cameraController.setFlashMode(4);
        } else {
            torchForFlash = false;
        }
        cameraDevice.addCallbackBuffer(new byte[size.width * size.height * 3]);
        LongExposurePreviewCallback callback = new LongExposurePreviewCallback();
        if (longExposureSession != null) {
            cameraDevice.setPreviewCallback(callback);
        }
    }

    /**
     * Rounds to whole megapixels and keeps 1 to 32: 4000x3000 gives 12, so the drawable named
     * "cc_picturesize_12m" is looked up by name.
     */
    public int getPictureSizeIcon(int width, int height) {
        int megapixels = Math.round(width * height / 1E06F);
        if (megapixels <= 0) {
            megapixels = 1;
        }
        int clamped = megapixels > 32 ? 32 : megapixels;
        return CameraUtils.getStaticIntField(String.format(Locale.ENGLISH, "cc_picturesize_%dm", Integer.valueOf(clamped)),
                context2, DrawableIds.class);
    }

    /**
     * Bracketing only runs in exposure mode 0; the first bracket value is applied before the first
     * frame, with the pause if one is set.
     */
    public void startSequence() {
        if (cameraController.isBracketing() && cameraController.getExposureMode() == 0) {
            setFocusRequest(1);
            bracketingSequence = new ValueStepper(cameraController);
            bracketingSequence.applyNext();
            if (cameraController.isBracketPause()) {
                new Handler().postDelayed(() -> captureImage(), cameraController.getBracketPauseDuration());
            } else {
                captureImage();
            }
        } else {
            captureImage();
        }
    }

    /**
     * In burst mode the click is ignored, because onShutterPressed already started the shots;
     * during focus the click waits as a pending shot.
     */
    @Override
    public void onShutterClick() {
        keyHeld = false;
        if (!cameraController.isBurstMode()) {
            if (focusInProgress) {
                pendingShot = true;
            } else {
                startShutter();
            }
        }
    }

    /**
     * With a timer, a toast shows the seconds left each second, with sound 9 above 2.5 s and 10
     * after that; the shot then refocuses. Without a timer, a half-press that already focused
     * skips refocusing.
     */
    public void startShutter() {
        if (cameraController.getTimerDelay() > 0) {
            setFocusRequest(1);
            new CountDownTimer(cameraController.getTimerDelay(), 1000L) {
                @Override
                public void onFinish() {
                    setFocusRequest(0);
                    shoot();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    int seconds = (int) (millisUntilFinished / 1000L);
                    ToastWrapper.makeWithDuration(context2, String.format(" %d ", Integer.valueOf(seconds)), 0).show();
                    if (millisUntilFinished > 2500L) {
                        soundPlayer.playSoundById(9);
                    } else {
                        soundPlayer.playSoundById(10);
                    }
                }
            }.start();
        } else {
            shoot(!delayedShot);
        }
    }

    /**
     * Key code 66 (Enter) is consumed on both ACTION_DOWN (0), which starts the shutter, and
     * ACTION_UP (1), which clears the held flags that burst repeats check.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == 66) {
            int action = event.getAction();
            if (action == 0) {
                keyHeld = true;
                startShutter();
            } else if (action == 1) {
                keyHeld = false;
                cameraKeyHeld = false;
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A half-press starts focus when autofocus applies, so the following click can shoot at once;
     * in burst mode it starts shooting right away.
     */
    @Override
    public void onShutterPressed() {
        keyHeld = true;
        if (!cameraController.isFocusLocked() && cameraController.hasFocusModes() && !manualFocus && cameraController.getFocusMode() != 2
                && cameraController.getFocusMode() != 6) {
            delayedShot = true;
            updateFocusState();
        }
        if (cameraController.isBurstMode()) {
            startShutter();
        }
    }

    /**
     * Posted to the overlay's thread because takePicture runs on the capture thread.
     */
    protected void prepareLongExposureProgress() {
        if (longExposure) {
            overlay.post(() -> showLongExposureProgress());
        }
    }

    /**
     * Reads the key written by onSaveInstanceState, so an open preferences screen keeps
     * orientation unlocked after recreation.
     */
    protected void restoreState(Bundle savedInstanceState) {
        preferencesOpened = savedInstanceState.getBoolean("prefrencesOpened", false);
    }

    /**
     * Takes a silent fast capture to read real exposure values, only when that preference is on, a
     * camera handle exists and no capture is running.
     */
    public boolean refreshImageParameters() {
        if (requestImageParameters && (CameraSettings2.getCameraHandle() != null) && !captureInProgress) {
            startCapture(true);
            return true;
        }
        return false;
    }

    /**
     * Clears the held key; the focus indicator only resets when no focus is running, otherwise the
     * focus result updates it.
     */
    @Override
    public void onShutterCancelled() {
        keyHeld = false;
        if (!focusInProgress) {
            setFocusStateUi(0);
        }
    }

    public void dimScreen() {
        setWindowBrightness(0.1F);
    }

    /**
     * Rotates buttons, thumbnail and overlays to the interface orientation. Surface rotation 3
     * (270°) reverses the sign. Flash and lens buttons only rotate while visible, and the status
     * panel is laid out again.
     */
    @TargetApi(11)
    public void setInterfaceOrientation(int orientation) {
        Log.e("Camera FV-5", "setInterfaceOrientation");
        View shutterButton = findViewById(ViewIds.shutter_button);
        View settingsButton = findViewById(ViewIds.button_settings);
        View exposureModeButton = findViewById(ViewIds.button_exposure_mode);
        View toolbarButton = findViewById(ViewIds.button_toolbar);
        View flashButton = findViewById(ViewIds.button_flash);
        View thumbnail = findViewById(ViewIds.thumbnail);
        View focusButton = findViewById(ViewIds.button_focus);
        View whiteBalanceButton = findViewById(ViewIds.button_white_balance);
        View meteringButton = findViewById(ViewIds.button_metering);
        View isoButton = findViewById(ViewIds.button_iso);
        View exposureButton = findViewById(ViewIds.button_exposure);
        View videoButton = findViewById(ViewIds.button_video);
        View switchButton = findViewById(ViewIds.button_switch_camera);
        View lensIndicator = findViewById(ViewIds.lens_indicator);
        View longExposureProgress = findViewById(ViewIds.long_exposure_progress);
        float rotation = CameraSettings2.getRotationForOrientation(orientation);
        if (getWindowManager().getDefaultDisplay().getRotation() == 3) {
            rotation = -rotation;
        }
        shutterButton.animate().rotation(rotation);
        settingsButton.animate().rotation(rotation);
        exposureModeButton.animate().rotation(rotation);
        toolbarButton.animate().rotation(rotation);
        if (flashButton.getVisibility() == View.VISIBLE) {
            flashButton.animate().rotation(rotation);
        }
        thumbnail.animate().rotation(rotation);
        focusButton.animate().rotation(rotation);
        whiteBalanceButton.animate().rotation(rotation);
        meteringButton.animate().rotation(rotation);
        isoButton.animate().rotation(rotation);
        exposureButton.animate().rotation(rotation);
        videoButton.animate().rotation(rotation);
        switchButton.animate().rotation(rotation);
        if (lensIndicator.getVisibility() == View.VISIBLE) {
            lensIndicator.animate().rotation(rotation);
        }
        longExposureProgress.setRotation(rotation);
        layoutStatusPanel(true);
        if (getBoxOverlay() != null) {
            getBoxOverlay().setBoxDrawableRotation(rotation);
        }
        overlay.setOverlayRotation((int) rotation);
    }

    public void restoreScreen() {
        refreshScreenBrightness();
    }

    /**
     * Opens the full-size bracket panel, hides the controls, dims the screen and starts the shared
     * BurstController; its events arrive in onBracketStep.
     */
    public void startAutoBracketing() {
        BurstController session = BurstController.getInstance();
        NorleliaPanel panel = new NorleliaPanel(context2, cameraController)
                .setCallback(action -> onBracketPanelAction(session, action));
        panel.setFullSize(true);
        panel.setupContent();
        setFocusRequest(1);
        session.setListener(event -> onBracketStep(panel, session, event));
        dimScreen();
        session.start();
    }

    /**
     * Launches the permission screen with request code 8001 when camera or storage permission is
     * missing; the base check still runs afterwards.
     */
    @Override
    protected void checkPermissions() {
        if (!PermissionHelper.hasPermissions(this, "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            startActivityForResult(new Intent(this, CameraPermissionActivity.class), 8001);
        }
        super.checkPermissions();
    }

    /**
     * Skips work when the mode does not change. Toolbars slide out or in, the lens indicator
     * fades, histogram and status panel drop to 0.2, and the controls are disabled. The base call
     * comes last, after the animations start.
     */
    @Override
    protected void setImmersiveMode(boolean enabled) {
        if (immersiveMode == enabled) {
            return;
        }
        View settingsButton = findViewById(ViewIds.button_settings);
        View focusButton = findViewById(ViewIds.button_focus);
        View leftToolbar = findViewById(ViewIds.left_toolbar);
        View exposureBar = findViewById(ViewIds.exposure_bar);
        View topBar = findViewById(ViewIds.top_bar);
        View rightToolbar = findViewById(ViewIds.right_toolbar);
        View bottomBar = findViewById(ViewIds.bottom_bar);
        View lensIndicator = findViewById(ViewIds.lens_indicator);
        View histogram = findViewById(ViewIds.histogram);
        View statusPanel = findViewById(ViewIds.status_panel);
        Animation toolbarAnimation = AnimationUtils.loadAnimation(this,
                enabled ? AnimationIds.exit_toolbar : AnimationIds.enter_toolbar);
        settingsButton.startAnimation(toolbarAnimation);
        leftToolbar.startAnimation(toolbarAnimation);
        Animation sidebarAnimation = AnimationUtils.loadAnimation(this,
                enabled ? AnimationIds.exit_sidebar : AnimationIds.enter_sidebar);
        topBar.startAnimation(sidebarAnimation);
        focusButton.startAnimation(sidebarAnimation);
        rightToolbar.startAnimation(sidebarAnimation);
        exposureBar.startAnimation(sidebarAnimation);
        bottomBar.startAnimation(AnimationUtils.loadAnimation(this,
                enabled ? AnimationIds.exit_bottom : AnimationIds.enter_bottom));
        lensIndicator.animate().alpha(enabled ? 0.0F : 1.0F);
        ViewPropertyAnimator.animate(histogram).alpha(enabled ? 0.2F : 1.0F);
        ViewPropertyAnimator.animate(statusPanel).alpha(enabled ? 0.2F : 1.0F);
        settingsButton.setEnabled(!enabled);
        focusButton.setEnabled(!enabled);
        leftToolbar.setEnabled(!enabled);
        exposureBar.setEnabled(!enabled);
        topBar.setEnabled(!enabled);
        rightToolbar.setEnabled(!enabled);
        bottomBar.setEnabled(!enabled);
        if (enabled) {
            new DontShowAgainDialog(this, "dnsa-immersive-mode").setMessageId(StringIds.immersive_mode_info)
                    .setCancelable(false).setPositiveButton(StringIds.ok, null).show();
        }
        super.setImmersiveMode(enabled);
    }

    /**
     * Restores the controls and full screen brightness after bracketing ends or is stopped from
     * the panel.
     */
    public void finishBracketing() {
        setFocusRequest(0);
        restoreScreen();
    }

    public void resetExposureMode() {
        cameraController.setExposureMode(0);
        refreshAction.onDismiss();
    }

    /**
     * Posts the visibility change to the UI thread, so focus requests can come from capture and
     * timer threads.
     */
    @Override
    public void applyFocusRequest(int state, boolean animate) {
        runOnUiThread(() -> updateControlsVisibility(state, animate));
        super.applyFocusRequest(state, animate);
    }

    /**
     * Chooses between blocked, unsupported and unavailable messages; RAW that is available but
     * blocked gets the blocked message.
     */
    protected void showRawUnavailableMessage() {
        int message;
        if (CameraUtils.isRawBlocked(this) && CameraSettings2.isRawCaptureAvailable()) {
            message = StringIds.raw_blocked;
        } else if (!RawCapability.isSupported()) {
            message = StringIds.raw_not_supported;
        } else {
            message = StringIds.raw_not_available;
        }
        if (message != 0) {
            ToastWrapper.makeTextResource(context2, message, 0).show();
        }
    }

    /**
     * Routes toolbar buttons to popups and actions. The ISO menu opens even when ISO is
     * unsupported, after the notice. Exposure modes 1 to 5 open the exposure menu; other modes
     * open the full mode menu.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.shutter_button) {
            startShutter();
        } else if (id == ViewIds.button_exposure) {
            new ExposurePopup(this, cameraController).setChangeListener(() -> onQuickSettingsClosed()).setListener(this)
                    .setAnchorView(view).setFullSize(true).setupContent();
        } else if (id == ViewIds.button_iso) {
            if (!cameraController.isIsoSupported()) {
                new DontShowAgainDialog(context2, "iso-not-supported").setMessageId(StringIds.iso_not_supported)
                        .setCancelable(true).setPositiveButton(StringIds.ok, null).show();
            }
            new IsoMenu(this, cameraController).setChangeListener(() -> onIsoMenuClosed()).setListener(this)
                    .setAnchorView(view).setFullSize(true).setupContent();
        } else if (id == ViewIds.button_metering) {
            new MeteringMenu(this, cameraController).setChangeListener(() -> onMeteringMenuClosed()).setListener(this)
                    .setAnchorView(view).setFullSize(true).setupContent();
        } else if (id == ViewIds.button_toolbar) {
            new ToolbarMenu(this, cameraController).setListener(this).setAnchorView(view).setFullSize(true).setupContent();
        } else if (id == ViewIds.button_exposure_mode) {
            int mode = cameraController.getExposureMode();
            if (mode != 1 && mode != 2 && mode != 3 && mode != 4 && mode != 5) {
                new CameraMenu(this, cameraController).setDismissCallback(refreshAction)
                        .setListener(ListenerFactory.createFadeListener()).setAnchorView(view).setFullSize(true).setupContent();
            } else {
                CameraMenu.showExposureMenu(context2, cameraController, refreshAction);
            }
        } else if (id == ViewIds.button_settings) {
            openPreferences();
        } else if (id == ViewIds.button_video) {
            onVideoButton();
        } else if (id == ViewIds.button_switch_camera) {
            toggleCameraSelector();
        } else if (id == ViewIds.lens_indicator) {
            startActivitySecondaryMode(CameraActivity.class);
        } else if (id == ViewIds.thumbnail) {
            openLastImage();
        } else {
            super.onClick(view);
        }
    }

    /**
     * Restores state and the orientation lock before the base onCreate, which needs settingsStore.
     * Layout and listeners come before initController, which looks up views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        loadUiSettings();
        applyRequestedOrientation();
        super.onCreate(savedInstanceState);
        setCameraLayout(LayoutIds.activity_camera);
        setupCameraSwitcher();
        setupUi();
        initController();
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCamera();
    }

    public void onEvent(ClosePreferencesEvent event) {
        closePreferences();
    }

    /**
     * Key 4 (back) closes open preferences. Shutter keys, including 27 (camera), 66 (enter) and 79
     * (headset), set keyHeld and start the shutter.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 4) {
            if (keyCode == 27 || keyCode == 66 || keyCode == 79 || keyCode == 238) {
                keyHeld = true;
                startShutter();
                return true;
            }
        } else if (isPreferencesOpened()) {
            closePreferences();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releasing a shutter key clears both held flags and ends a burst; other keys go to the base
     * class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != 27 && keyCode != 66 && keyCode != 79 && keyCode != 238) {
            return super.onKeyUp(keyCode, event);
        }
        keyHeld = false;
        cameraKeyHeld = false;
        return true;
    }

    /**
     * A long press on a quick-setting button refreshes parameters and, on the legacy API, returns
     * to exposure mode 0. On the exposure-mode button it resets the mode and consumes the press.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean handled = super.onLongClick(view);
        int id = view.getId();
        if (id == ViewIds.button_exposure || id == ViewIds.button_iso || id == ViewIds.button_metering
                || id == ViewIds.button_focus || id == ViewIds.button_white_balance || id == ViewIds.button_flash) {
            refreshImageParameters();
            if (!CameraState.isCamera2Api(this)) {
                resetExposureMode();
            }
        } else if (id == ViewIds.button_exposure_mode) {
            resetExposureMode();
            return true;
        }
        return handled;
    }

    /**
     * Stops frame stacking before the save queue, then location updates and the orientation
     * listener.
     */
    @Override
    protected void onPause() {
        cancelLongExposure();
        captureController.stop();
        LocationTracker tracker = locationProvider;
        if (tracker != null) {
            tracker.stopUpdates();
        }
        disableOrientationListener();
        super.onPause();
    }

    /** Opens the camera driver again before the base class restarts its preview. */
    private void prepareResume() {
        startCamera2();
    }

    /**
     * Opens the camera before the base resume and restarts the save queue. A BracketRequestEvent
     * posted while the activity was away is handled here and then removed.
     */
    @Override
    protected void onResume() {
        prepareResume();
        super.onResume();
        enableOrientationListener();
        captureController.start();
        refreshScreenBrightness();
        LocationTracker tracker = locationProvider;
        if (tracker != null) {
            tracker.startUpdates();
        }
        BracketRequestEvent request = EventBus.getDefault().getStickyEvent(BracketRequestEvent.class);
        if (request != null) {
            onEvent(request);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("prefrencesOpened", preferencesOpened);
        super.onSaveInstanceState(outState);
    }

    /**
     * last_uri also sets RESULT_OK with the new URI, so a calling app gets the latest picture.
     * Storage, quality, resolution and format keys recount remaining shots; unknown keys go to the
     * base class.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        switch (key) {
            case "ui_orientation":
                applyRequestedOrientation();
                break;
            case "self_test":
                scheduleSelfTest();
                break;
            case "raw_compression":
            case "raw_capture":
                loadRawSettings();
                break;
            case "last_uri":
                lastImageUri = CameraUtils.getLastUri(context2);
                setResult(-1, new Intent().setData(lastImageUri));
                refreshThumbnail();
                break;
            case "storage_location":
            case "jpeg_quality":
            case "storage_custom_folder":
            case "image_resolution":
            case "file_format":
                updateShotsRemaining();
                if (key.equals("image_resolution")) {
                    setWidescreen(cameraController.isWidescreenViewfinder());
                }
                break;
            case "request_image_parameters":
                requestImageParameters = preferences.getBoolean("request_image_parameters", false);
                break;
            case "liveview_resolution":
                onLiveviewSizeChanged(cameraController.getLiveviewSize());
                break;
            case "ael_awbl_fix":
                aelAwblFix = preferences.getBoolean("ael_awbl_fix", false);
                break;
            default:
                super.onSharedPreferenceChanged(preferences, key);
                break;
        }
    }

    /**
     * Settings are saved only with an open camera; a secure-camera launch keeps the camera open
     * through onStop.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (cameraDevice != null) {
            cameraController.saveSettings();
        }
        if (!isSecureCameraIntent()) {
            stopCamera();
        }
    }

    /**
     * The 50 ms delay lets the preferences change settle before the dialog appears.
     */
    public void scheduleSelfTest() {
        new Handler().postDelayed(() -> showSelfTestDialog(), 50L);
    }

    /**
     * Removes the white overlay and returns brightness to the normal setting; does nothing when no
     * overlay is shown.
     */
    public void removeFlashOverlay() {
        if (overlayView != null) {
            ((RelativeLayout) findViewById(ViewIds.root_layout)).removeView(overlayView);
            overlayView = null;
            refreshScreenBrightness();
        }
    }

    // Covers the screen in white to light the subject for front camera shots with flash
    public View showFlashOverlay() {
        // Only the front camera with flash mode 1 or 2 gets the overlay, at full brightness over
        // the whole root layout; null means no delay in startCapture.
        if (CameraState.isFrontFacing() && (cameraController.getFlashMode() == 2 || cameraController.getFlashMode() == 1)) {
            setWindowBrightness(1.0F);
            overlayView = new View(this);
            overlayView.setBackgroundColor(Color.WHITE);
            RelativeLayout layout = (RelativeLayout) findViewById(ViewIds.root_layout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(overlayView, params);
            return overlayView;
        }
        return null;
    }

    /**
     * Without a working sensor listener, the interface is set once for angle 0.
     */
    protected void enableOrientationListener() {
        OrientationEventListener listener = orientationListener;
        if (listener != null && listener.canDetectOrientation()) {
            orientationListener.enable();
            return;
        }
        onDeviceOrientationChanged(0);
    }

    protected void disableOrientationListener() {
        OrientationEventListener listener = orientationListener;
        if (listener != null && listener.canDetectOrientation()) {
            orientationListener.disable();
        }
    }

    /**
     * Sends the video intent only when some activity can handle it; otherwise nothing happens.
     */
    public void launchVideoCapture() {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void onDialogDismissed(DialogInterface dialog) {
        setFocusRequest(0);
    }

    /**
     * Uses the external app when always-external is stored. When the video app starts, this
     * activity finishes. Otherwise a dialog offers an external app, the store page or cancel.
     */
    public void onVideoButton() {
        if (ExternalInteractionPrefs.isAlwaysUseExternal(this)) {
            launchVideoCapture();
        } else if (CinemaAppLauncher.launchCinema(this, cameraController)) {
            finish();
        } else {
            new AlertDialog.Builder(this).setMessage(StringIds.video_app_missing)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> onUseExternalVideoApp(dialog, which))
                    .setNegativeButton(android.R.string.no, null)
                    .setNeutralButton(StringIds.get_video_app, (dialog, which) -> onGetVideoApp(dialog, which))
                    .create().show();
        }
    }

    @Override
    public void onClosed(AnimatedPopup popup) {
        setFocusRequest(0);
    }

    /**
     * In an image-capture intent, the hint on returning the picture is shown once per activity.
     */
    public void refreshThumbnail() {
        findViewById(ViewIds.thumbnail).refreshDrawableState();
        if (isImageCaptureIntent && !hintShown) {
            ToastWrapper.makeWithDuration(this, "Tap the back key to return the picture to the app, or take another photo.", 0)
                    .show();
            hintShown = true;
        }
    }

    /**
     * Connects click, long-click and shutter listeners to each view that exists, and sets the
     * switch icon for the camera in use.
     */
    @Override
    protected void setupClickListeners() {
        super.setupClickListeners();
        View videoButton = findViewById(ViewIds.button_video);
        if (videoButton != null) {
            videoButton.setOnClickListener(this);
        }
        ImageView switchButton = (ImageView) findViewById(ViewIds.button_switch_camera);
        if (switchButton != null) {
            switchButton.setOnClickListener(this);
            if (CameraState.isFrontFacing()) {
                switchButton.setImageResource(DrawableIds.ic_switch_to_rear);
            } else {
                switchButton.setImageResource(DrawableIds.ic_switch_to_front);
            }
        }
        ImageView lensIndicator = (ImageView) findViewById(ViewIds.lens_indicator);
        if (lensIndicator != null) {
            lensIndicator.setOnClickListener(this);
        }
        ShutterButton shutterButton = (ShutterButton) findViewById(ViewIds.shutter_button);
        if (shutterButton != null) {
            shutterButton.setOnShutterButtonEventListener(this);
        }
        View toolbarButton = findViewById(ViewIds.button_toolbar);
        if (toolbarButton != null) {
            toolbarButton.setOnClickListener(this);
        }
        View settingsButton = findViewById(ViewIds.button_settings);
        if (settingsButton != null) {
            settingsButton.setOnClickListener(this);
        }
        View exposureModeButton = findViewById(ViewIds.button_exposure_mode);
        if (exposureModeButton != null) {
            exposureModeButton.setOnClickListener(this);
            exposureModeButton.setOnLongClickListener(this);
        }
        View thumbnail = findViewById(ViewIds.thumbnail);
        if (thumbnail != null) {
            thumbnail.setOnClickListener(this);
            if (thumbnail instanceof ThumbnailController) {
                ThumbnailController controller = (ThumbnailController) thumbnail;
                int padding = CameraUtils.dpToPx(8.0F, getResources());
                controller.getImageView().setImageResource(DrawableIds.ic_thumbnail_placeholder);
                // The padding is applied once a real thumbnail has loaded over the placeholder.
                controller.setThumbnailLoaderListener(() -> setThumbnailPadding(controller, padding));
            }
        }
    }

    /**
     * At -90° the status panel turns and moves beside the left toolbar, using its measured height,
     * and the zoom bar moves down by half its length plus 8 dp; shots remaining fade out. Other
     * rotations return all three to their normal place.
     */
    public void layoutStatusPanel(boolean animate) {
        float rotation = CameraSettings2.getRotationForOrientation(orientationMode);
        if (getWindowManager().getDefaultDisplay().getRotation() == 3) {
            rotation = -rotation;
        }
        View statusPanel = findViewById(ViewIds.status_panel);
        View shotsRemaining = findViewById(ViewIds.shots_remaining);
        View rightToolbar = findViewById(ViewIds.right_toolbar);
        View leftToolbar = findViewById(ViewIds.left_toolbar);
        View zoomBar = findViewById(ViewIds.zoom_bar);
        statusPanel.measure(0, 0);
        statusPanel.getMeasuredWidth();
        int measuredHeight = statusPanel.getMeasuredHeight();
        statusPanel.setPivotX(rootView.getHeight() - rightToolbar.getHeight());
        statusPanel.setPivotY(0.0F);
        if (rotation == -90.0F) {
            float panelX = -rootView.getHeight() + Math.max(leftToolbar.getWidth(), rootView.getLeft()) + measuredHeight;
            float zoomBarY = zoomBar.getTop() + zoomBar.getHeight() / 2 - zoomBar.getWidth() / 2
                    + CameraUtils.dpToPx(8.0F, getResources());
            if (animate) {
                shotsRemaining.animate().alpha(0.0F);
                statusPanel.animate().x(panelX).y(0.0F).rotation(rotation);
                zoomBar.animate().translationX(0.0F).translationY(zoomBarY).rotation(rotation);
            } else {
                shotsRemaining.setAlpha(0.0F);
                statusPanel.setX(panelX);
                statusPanel.setY(0.0F);
                statusPanel.setRotation(rotation);
                zoomBar.setTranslationX(0.0F);
                zoomBar.setTranslationY(zoomBarY);
                zoomBar.setRotation(rotation);
            }
        } else if (animate) {
            shotsRemaining.animate().alpha(1.0F);
            statusPanel.animate().rotation(0.0F).translationX(0.0F).translationY(0.0F);
            zoomBar.animate().rotation(0.0F).translationX(0.0F).translationY(0.0F);
        } else {
            shotsRemaining.setAlpha(1.0F);
            statusPanel.setRotation(0.0F);
            statusPanel.setTranslationX(0.0F);
            statusPanel.setTranslationY(0.0F);
            zoomBar.setRotation(0.0F);
            zoomBar.setTranslationX(0.0F);
            zoomBar.setTranslationY(0.0F);
        }
    }

    @Override
    public void onZoomFinished() {
        super.onZoomFinished();
        setFocusRequest(0);
    }

    public void updateExposureModeButton() {
        ImageButton button = (ImageButton) findViewById(ViewIds.button_exposure_mode);
        int icon;
        switch (cameraController.getExposureMode()) {
            case 0:
                icon = DrawableIds.ic_mode_auto;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                icon = DrawableIds.ic_mode_manual;
                break;
            case 6:
                icon = DrawableIds.ic_mode_aperture;
                break;
            case 7:
                icon = DrawableIds.ic_mode_shutter;
                break;
            default:
                icon = DrawableIds.ic_mode_auto;
                break;
        }
        button.setImageResource(icon);
        int mode = cameraController.getExposureMode();
        // Modes 1, 2, 4 and 5 dim the exposure, metering and exposure-bar controls. Focus stays
        // enabled when feature 5 is supported.
        boolean enabled = mode != 1 && mode != 2 && mode != 4 && mode != 5;
        updateStopsDisplay();
        CameraUtils.setViewEnabled(findViewById(ViewIds.button_exposure), enabled);
        CameraUtils.setViewEnabled(findViewById(ViewIds.button_focus), enabled || cameraController.isSceneModeSupported(5));
        CameraUtils.setViewEnabled(findViewById(ViewIds.button_metering), enabled);
        CameraUtils.setViewEnabled(findViewById(ViewIds.exposure_bar), enabled);
    }

    /**
     * Hides the camera content once the preferences reveal covers it; closePreferences shows it
     * again.
     */
    public void onEvent(RevealFinishedEvent event) {
        findViewById(ViewIds.camera_content).setVisibility(View.INVISIBLE);
    }

    /**
     * Removing the sticky event keeps onResume from starting the same bracketing run again.
     */
    public void onEvent(BracketRequestEvent event) {
        startAutoBracketing();
        EventBus.getDefault().removeStickyEvent(BracketRequestEvent.class);
    }

    public void onEvent(SettingsChangedEvent event) {
        updateCameraUi();
    }

    /**
     * Listener for appSettings state changes that performs no action.
     */
    private static void onShutterStateChanged(int state) {}

    // Accumulates preview frames into a single long exposure image
    public class LongExposurePreviewCallback implements PreviewCallback {
        /**
         * Creates the stacking session only once. On FrameException the session is dropped, the
         * picture size and viewfinder restored, controls re-enabled and an error shown.
         */
        LongExposurePreviewCallback() {
            if (longExposureSession == null) {
                CameraSize size = cameraController.getPreviewSize2();
                try {
                    longExposureSession = new CaptureController(cameraController.getExposureTimeMs(), size.width, size.height);
                    longExposureSession.setListener(() -> onExposureFinished());
                    overlay.startShutterInAnimation();
                    longExposureSession.start();
                } catch (FrameException e) {
                    overlay.startShutterOutAnimation();
                    longExposureSession = null;
                    cameraDevice.release();
                    cameraController.setPreviewSize(savedPictureSize.width, savedPictureSize.height);
                    setWidescreen(cameraController.isWidescreenViewfinder());
                    cameraDevice.startPreview();
                    if (!BurstController.getInstance().isActive()) {
                        setFocusRequest(0);
                    }
                    appSettings.setEnabled(true);
                    new AlertDialog.Builder(context2).setMessage(StringIds.long_exposure_error)
                            .setTitle(context2.getString(StringIds.error_title)).setCancelable(false)
                            .setPositiveButton(StringIds.ok, null).create().show();
                }
            }
        }

        /**
         * The stacked image is saved only when at least one frame arrived; otherwise a notice
         * appears. The preview then returns to the saved picture size.
         */
        private void onExposureFinished() {
            overlay.startShutterOutAnimation();
            soundPlayer.playBurstSound();
            if (longExposureSession.pendingCount > 0) {
                saveImage(longExposureSession.stacker.toJpeg());
            } else {
                new DontShowAgainDialog(context2, "long-exposure-not-finished")
                        .setMessageId(StringIds.long_exposure_not_finished).setCancelable(true)
                        .setPositiveButton(StringIds.ok, null).show();
            }
            longExposureSession = null;
            if (cameraDevice != null) {
                cameraDevice.release();
                cameraController.setPreviewSize(savedPictureSize.width, savedPictureSize.height);
                setWidescreen(cameraController.isWidescreenViewfinder());
                cameraDevice.startPreview();
            }
            if (!BurstController.getInstance().isActive()) {
                setFocusRequest(0);
            }
            appSettings.setEnabled(true);
        }

        /**
         * Runs on the session's executor; the frame gets its own copy before it joins the stack.
         */
        private void accumulateFrame(byte[] data) {
            FrameData frame = new FrameData();
            frame.data = new byte[data.length];
            System.arraycopy(data, 0, frame.data, 0, data.length);
            longExposureSession.stacker.accumulate(frame);
        }

        @Override
        public void onPreviewFrame(byte[] data, CameraDevice2 device) {
            // The data is cloned before the buffer is returned to the camera, which can overwrite
            // it with the next frame.
            byte[] copy = data.clone();
            longExposureSession.executor.submit(() -> {
                accumulateFrame(copy);
            });
            // With the torch replacing the flash, modes 3 then 1 are set again on every frame.
            if (torchForFlash) {
                cameraController.setFlashMode(3);
                cameraController.setFlashMode(1);
            }
            longExposureSession.pendingCount++;
            // Returning the buffer lets the camera deliver the next frame into it; without it the
            // callbacks stop once the buffers are used up.
            cameraDevice.addCallbackBuffer(data);
        }
    }
}
