/*
 * Builds the shared camera screen as an abstract activity. It opens a camera device once its
 * preview surface exists, wraps the device in a CameraSettings2 controller, and keeps the
 * on-screen controls, focus rectangle, metering point, manual-focus slider, zoom panel, histogram
 * and parameter bar in step with that controller. Control enters through lifecycle callbacks,
 * touch and gesture handlers, hardware keys, popup menus, preference changes and EventBus events,
 * and they share state through protected flags. startCamera2 must succeed before any path that
 * reads cameraController or cameraDevice runs. Subclasses fill in the empty hook methods and the
 * two abstract methods.
 */
package com.evbeto.android.corecamera;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import base.CameraActivity;

import app.camera.CameraDevice2;
import app.camera.CameraInterface;
import app.camera.CameraParameters2;
import app.camera.CameraSize;
import app.camera.FocusCallback;
import app.camera.PreviewCallback;

import com.evbeto.android.corecamera.ui.FocusRect;
import com.evbeto.android.corecamera.ui.StopsDisplay;
import com.evbeto.android.corecamera.ui.StopsDisplayTouch;
import com.evbeto.android.corecamera.ui.SwipeToggleView;
import com.evbeto.android.corecamera.ui.ZoomDisplay;
import com.evbeto.android.corecamera.utils.GestureUtils;

import events.CameraSelectionEvent;
import events.FocusRequestEvent;
import events.TabsLoadedEvent;

import exposure.ExposureTime2;

import java.util.List;
import java.util.Locale;

import app.animation.FadeListener;

import com.nineoldandroids.view.ViewPropertyAnimator;

import de.greenrobot.event.EventBus;

import app.camera.menu2.AnimatedPopup;
import app.camera.menu2.ExposurePopup;
import app.camera.menu2.FocusModeMenu;
import app.camera.menu2.IsoMenu;
import app.camera.menu2.MeteringMenu;
import app.camera.menu2.ShootingModeMenu;
import app.camera.menu2.WhiteBalanceMenu;

import app.support.AnimationIds;
import app.support.AssistPreferences;
import app.support.CameraUtils;
import app.support.DismissListener;
import app.support.DrawableResources;
import app.support.PreviewGeometry;
import app.support.ShutterSoundPlayer;
import app.support.SoundState;
import app.support.StringResources;
import app.support.ViewIds;

import app.ui.LocaleUtils;
import app.ui.PermissionHelper;
import app.ui.ToastWrapper;

/**
 * Acts as its own surface callback, click and long-click listener, preference listener,
 * exposure-slider listener, fade listener and popup listener, so the handlers below are all wired
 * to this instance.
 */
public abstract class BaseCamera extends CameraActivity implements SurfaceHolder.Callback, View.OnClickListener,
 SharedPreferences.OnSharedPreferenceChangeListener, View.OnLongClickListener, StopsDisplayTouch.OnSlideChangeListener,
 FadeListener, AnimatedPopup.PopupListener {
    /**
     * Kept so that anonymous inner classes can reach the activity context without writing
     * BaseCamera.this.
     */
    private Context context = this;

    /**
     * Created in onCreate and read for the manual-focus assist and double-back-to-exit settings,
     * so it is null before onCreate runs.
     */
    protected AssistPreferences sessionState;
    /**
     * Cleared in onCreate the first time through, so onFirstStart runs once per instance.
     */
    protected boolean firstRun = true;
    /**
     * True while the camera preview runs on the surface. surfaceChanged sets it, and onPause and
     * stopCamera clear it; updateFocusState does nothing while it is false.
     */
    protected boolean previewActive = false;
    /**
     * Guards registering and unregistering batteryReceiver so that neither happens twice.
     */
    protected boolean batteryReceiverRegistered = false;

    protected ShutterSoundPlayer soundPlayer;

    /**
     * Battery charge in percent from the last battery broadcast, or -1 when the broadcast had no
     * usable level or scale.
     */
    protected int batteryLevel;
    protected SoundState appSettings = new SoundState();

    /**
     * Created by startCamera2 from the opened device; most UI update methods dereference it
     * without a null check.
     */
    protected CameraSettings2 cameraController;

    /**
     * Finger distance and zoom factor recorded when the second finger goes down; pinch zoom scales
     * pinchStartZoom by the ratio of the current distance to pinchStartSpan.
     */
    protected float pinchStartSpan;
    protected float pinchStartZoom;
    protected boolean pinchZooming = false;

    /**
     * True while a one-second hide of the zoom panel is queued by showZoomDisplay, so further
     * calls do not queue another hide.
     */
    protected boolean zoomDisplayPending = false;
    protected ZoomDisplay zoomDisplay = null;

    protected CameraOverlay overlay = null;

    /**
     * Set while the hardware focus key is down, so key repeats do not start a new focus run each
     * time.
     */
    protected boolean cameraKeyHeld = false;
    protected boolean focusActive = false;
    protected boolean focusInProgress = false;
    /**
     * System.nanoTime of the last focus attempt; updateFocusState uses it to let a stuck focus
     * restart after three seconds on one device.
     */
    private long lastFocusNanos = 0L;
    /**
     * Set on zoom key down and cleared 100 ms after key up, so repeated key-down events do not
     * restart the zoom.
     */
    protected boolean zoomKeyHeld = false;
    protected VolumeKeyController hardwareKeyHandler;
    protected LocationTracker locationProvider = null;
    /**
     * Set by a long press that placed the metering point, and cleared on finger up.
     */
    protected boolean longPressFocus = false;

    /**
     * True when the finger went down on the metering point icon, so moves drag the icon instead of
     * the focus slider.
     */
    protected boolean draggingSliderIcon = false;
    /**
     * True while a finger drags the manual-focus slider (focus mode 6).
     */
    protected boolean sliderDragging = false;

    /**
     * Touch coordinate along the slider axis and focus position at the start of a slider drag;
     * moves are measured against these.
     */
    protected float sliderTouchStart;
    protected float sliderStartValue;
    /**
     * Zoom factor saved before the manual-focus assist zoomed in, so it can be restored when the
     * drag ends or used as the base for a pinch.
     */
    protected float zoomRatioBeforeSlide;

    private StopsDisplayTouch stopsDisplay;

    /**
     * Set by startCamera2 and cleared by stopCamera. It makes startCamera2 return early when the
     * camera is already open.
     */
    protected boolean cameraStarted = false;
    /**
     * Set in surfaceCreated; startCamera2 refuses to open the camera before this is true.
     */
    protected boolean surfaceReady = false;

    /**
     * Preview size last applied by applyViewfinderSize; surfaceChanged starts the preview only for
     * a surface of this size unless the camera accepts any size.
     */
    protected int previewWidth = 0;
    protected int previewHeight = 0;

    /**
     * Lets updateIsoDisplay pass a different last argument to PreviewGeometry on its first call.
     */
    private boolean firstExposureUpdate = true;

    /**
     * Default preview callback that feeds frames to the histogram; setPreviewCallback installs it
     * when a null callback is requested and the histogram is shown.
     */
    protected PreviewCallback histogramCallback = new HistogramFrameCallback();
    /**
     * Frame byte count seen last by the histogram callback; a different length makes the histogram
     * restart with the new preview size.
     */
    private int lastHistogramLength = 0;

    /**
     * Time of the last back press, used by confirmExit for its 1500 ms double-press window.
     */
    private long lastBackPressMillis = 0L;
    private ToastWrapper toast = null;

    public abstract void updateCameraUi();

    /**
     * Camera choice read from the "camera" extra; readIntentExtras accepts only 8 or 9, and
     * startCamera2 opens the back or front camera for 9 and the auto or external camera otherwise.
     */
    private int cameraFacing = 8;
    /**
     * From the "secondary" extra; picks the second device in each pair inside startCamera2.
     */
    private boolean secondaryCamera = false;
    /**
     * Last value stored by applyFocusRequest. The slider drag sets 1, an opened popup sets 3, and
     * ending the drag or closing the popup sets 0.
     */
    public int focusRequest = 0;
    public boolean bottomBarVisible = false;
    /**
     * Consulted by usesVerticalAxis: values 0 and 3 make the manual-focus slider follow vertical
     * finger movement, others horizontal.
     */
    protected int orientationMode = -1;
    protected int lastMode = 0;

    /** Root view of the layout set with setCameraLayout. */
    protected View rootView;
    /** Set once the focus has been placed by hand with the manual focus slider. */
    protected boolean manualFocus = false;
    protected boolean immersiveMode = false;
    /** How often the camera screen was opened before (0 on the first launch). */
    protected int launchCount = 0;
    /**
     * Made at construction time, so it exists before onCreate.
     */
    protected RemoteActions remoteActions = new RemoteActions();

    protected CameraDevice2 cameraDevice;
    protected GestureDetector gestureDetector;
    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;
    /**
     * Small italic "ƒ/" prefix for the aperture text, parsed from HTML once and then reused.
     */
    private Spanned exposureLabel;
    private SwipeToggleView focusBox;
    /**
     * Handles raw touches on the viewfinder. Each event goes to the gesture detector first, then
     * the action decides between metering-point dragging, manual-focus slider dragging and
     * two-finger pinch zoom. It returns true so later events of the gesture keep arriving here.
     */
    protected View.OnTouchListener previewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);

            // Masking removes the pointer index bits so that ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP match for any finger.
            int mode = event.getAction() & MotionEvent.ACTION_MASK;

            switch (mode) {
                case MotionEvent.ACTION_DOWN:
                    draggingSliderIcon = false;

                    // Only in metering mode 3 can the metering point icon be grabbed. The touch is
                    // relative to the viewfinder, while the icon bounds are in parent coordinates,
                    // so the viewfinder's left and top are subtracted before the hit test.
                    if (cameraController.getMeteringMode() == 3) {
                        ImageView image = (ImageView) findViewById(ViewIds.metering_point);

                        if ((int) event.getX() > image.getLeft() - v.getLeft()
                                && (int) event.getX() < image.getRight() - v.getLeft()
                                && (int) event.getY() > image.getTop() - v.getTop()
                                && (int) event.getY() < image.getBottom() - v.getTop()) {

                            draggingSliderIcon = true;
                        }
                    }

                    sliderDragging = false;
                    // Manual focus mode 6 turns any touch that did not grab the metering point
                    // into a slider drag, starting from the current manual focus position.
                    if (cameraController.getFocusMode() == 6 && draggingSliderIcon == false) {
                        sliderDragging = true;
                        sliderStartValue = cameraController.getManualFocusPosition();
                        sliderTouchStart = usesVerticalAxis() ? event.getY() : event.getX();

                        beginSliderDrag();

                        overlay.setVerticalSliderVisible(true);
                        overlay.setVerticalSliderPositionX((int) event.getX());
                        overlay.setVerticalSliderPositionY((int) event.getY());
                        // The slider spans half the viewfinder height; the move handler uses the
                        // same half height to turn finger travel into focus position.
                        overlay.setVerticalSliderLength((int) (surfaceView.getHeight() * 0.5f));
                        overlay.setVerticalSliderImageTop(DrawableResources.manual_focus_slider_top);
                        overlay.setVerticalSliderImageBottom(DrawableResources.manual_focus_slider_bottom);
                        overlay.setVerticalSliderPosition(cameraController.getManualFocusPosition());
                        overlay.invalidate();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Pinch zoom multiplies the zoom at pinch start by the growth in finger
                    // distance. For example, a start span of 200 px, a current span of 300 px and
                    // a start zoom of 2.0 give 2.0 × 1.5 = 3.0.
                    if (pinchZooming) {
                        float newSpan = CameraUtils.spacing(event);
                        // Spans of 10 px or less are ignored, which also prevents dividing by a
                        // near-zero start span.
                        if (newSpan > 10f) {
                            float scaleFactor = newSpan/pinchStartSpan;
                            cameraController.setZoomRatio(pinchStartZoom*scaleFactor);
                            TextView text = (TextView) findViewById(ViewIds.focal_length_text);
                            if (text != null) {
                                // The focal-length label shows the controller's focal factor
                                // rounded to whole millimetres.
                                text.setText(String.format("%dmm", Math.round(cameraController.getFocalFactor())));
                            }
                            if (zoomDisplay != null) {
                                zoomDisplay.setRatio(cameraController.getZoomFactor());
                            }
                        }
                    } else if (draggingSliderIcon) {
                        positionSliderIcon((int) event.getX(), (int) event.getY(), false);
                    } else if (sliderDragging) {
                        // The focus request is raised to 1 once during a drag and reset to 0 by
                        // endSliderDrag.
                        if (getFocusRequest() != 1) {
                            setFocusRequest(1);
                        }
                        // Travel toward the top (or left) raises the position. For example, a
                        // start value of 0.4, a touch start of 800, a current coordinate of 600
                        // and a 1000 px high viewfinder give 0.4 + 200 / 500 = 0.8; setSliderValue
                        // clamps the result to 0..1.
                        float position = sliderStartValue + ((sliderTouchStart -
                            (usesVerticalAxis() ? event.getY() : event.getX())) / (surfaceView.getHeight() * 0.5f));
                        setSliderValue(position);

                        overlay.setVerticalSliderPosition(cameraController.getManualFocusPosition());
                        overlay.invalidate();
                    }
                    break;
                // Finger up stops any pinch. With focus locked, the drag state is cleaned up and
                // the method returns early, so longPressFocus and draggingSliderIcon stay as they
                // are until the next down event.
                case MotionEvent.ACTION_UP:
                    pinchZooming = false;
                    // With focus locked, the lock indicator shakes, any slider drag ends and the
                    // event is consumed, skipping the rest of the release handling.
                    if (cameraController.isFocusLocked()) {
                        View v2 = findViewById(ViewIds.focus_lock_indicator);
                        if (v2 != null) {
                            v2.startAnimation(AnimationUtils.loadAnimation(context, AnimationIds.shake));
                        }
                        endSliderDrag();
                        return true;
                    }

                    if (focusInProgress == false && longPressFocus == false && draggingSliderIcon == false) {
                        boolean wasSliderDragging = sliderDragging;
                    }

                    // Ending the drag here restores the zoom if the manual-focus assist had zoomed
                    // in, and hides the slider.
                    endSliderDrag();
                    longPressFocus = false;
                    draggingSliderIcon = false;

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:

                    // A second finger starts a pinch only when the fingers are more than 10 px
                    // apart and the camera supports zoom.
                    pinchStartSpan = CameraUtils.spacing(event);
                    if (pinchStartSpan > 10f && cameraController.isZoomSupported()) {
                        if (sliderDragging) {
                            // During a slider drag the assist may have zoomed to maximum, so the
                            // pinch starts from the zoom saved before the drag instead.
                            pinchStartZoom = zoomRatioBeforeSlide;
                        } else {
                            pinchStartZoom = cameraController.getZoomFactor();
                        }
                        endSliderDrag();
                        pinchZooming = true;
                        onZoomStarted();
                        // The zoom panel is set up and faded in only when no zoom display is
                        // already held from an earlier pinch or showZoomDisplay call.
                        if (zoomDisplay == null) {
                            zoomDisplay = (ZoomDisplay)findViewById(ViewIds.zoom_display);
                            if (zoomDisplay != null) {
                                zoomDisplay.setHorizontalViewAngle(cameraController.getHorizontalViewAngle2());
                                zoomDisplay.setFocalLength(cameraController.getFocalLength2());
                                zoomDisplay.setMaxRatio(cameraController.getMaxZoomFactor());
                                zoomDisplay.setRatio(cameraController.getZoomFactor());
                                findViewById(ViewIds.zoom_panel).setVisibility(View.VISIBLE);
                                findViewById(ViewIds.zoom_panel).startAnimation(AnimationUtils.loadAnimation(context, AnimationIds.fade_in));
                            }
                        }
                    }

                    break;

                // When a second finger lifts, the pinch ends and the zoom panel is hidden and
                // released, so the next pinch sets it up again.
                case MotionEvent.ACTION_POINTER_UP:
                    if (pinchZooming) {
                        onZoomFinished();
                    }
                    pinchZooming = false;
                    if (zoomDisplay != null) {
                        findViewById(ViewIds.zoom_panel).setVisibility(View.GONE);
                        findViewById(ViewIds.zoom_panel).startAnimation(AnimationUtils.loadAnimation(context, AnimationIds.fade_out));
                        zoomDisplay = null;
                    }
                    break;
            }
            return true;
        }

        // Undoes beginSliderDrag. The focus request and zoom are reset only if a drag was active,
        // but the slider overlay is hidden in every case.
        private void endSliderDrag() {
            if (sliderDragging) {
                setFocusRequest(0);
                if (sessionState.isMfAssistEnabled()) {
                    cameraController.setZoomRatio(zoomRatioBeforeSlide);
                }
            }
            sliderDragging = false;
            overlay.setVerticalSliderVisible(false);
            overlay.invalidate();
        }

        // Marks focus as set by hand and, with the manual-focus assist on, zooms to the maximum
        // factor so fine focus is easier to judge; the previous zoom is kept in
        // zoomRatioBeforeSlide.
        private void beginSliderDrag() {
            manualFocus = true;
            zoomRatioBeforeSlide = cameraController.getZoomFactor();
            if (sessionState.isMfAssistEnabled()) {
                cameraController.setZoomRatio(cameraController.getMaxZoomFactor());
            }
        }

        public boolean usesVerticalAxis() {
            return orientationMode == 0 || orientationMode == 3;
        }
    };

    /**
     * Receives the camera's autofocus result. The lock hook sees the raw result, while the UI and
     * onFocusComplete see the result after isAutoFocusAllowed has filtered it. focusInProgress is
     * cleared here so that updateFocusState can start the next focus run.
     */
    FocusCallback autoFocusCallback = new FocusCallback() {
        @Override
        public void onFocusResult(boolean success, CameraDevice2 camera) {

            onFocusLockChanged(success);

            success = cameraController.isAutoFocusAllowed(success);
            if (success)
                setFocusStateUi(1);
            else
                setFocusStateUi(2);

            focusInProgress = false;

            onFocusComplete(success);
        }
    };

    /**
     * The flag check keeps unregisterReceiver from being called for a receiver that is not
     * registered, which Android rejects with an exception.
     */
    private void unregisterBatteryReceiver() {
        if (batteryReceiverRegistered) {
            unregisterReceiver(batteryReceiver);
            batteryReceiverRegistered = false;
        }
    }

    /**
     * With double-back enabled, a first press shows a toast and returns false. A second press
     * within 1500 ms cancels the toast and returns true: a press at t = 10 000 ms followed by one
     * at 11 200 ms exits, and one at 11 600 ms shows the toast again.
     */
    private boolean confirmExit() {
        if (sessionState.isDoubleBackEnabled()) {
            if (lastBackPressMillis + 1500 > System.currentTimeMillis()) {
                if (toast != null) toast.cancel();
                lastBackPressMillis = System.currentTimeMillis();
                return true;
            } else {
                if (toast == null)
                    toast = ToastWrapper.makeTextResource(this, StringResources.press_back_again, 0);
                toast.show();
                lastBackPressMillis = System.currentTimeMillis();
                return false;
            }
        }
        return true;
    }

    /**
     * In focus mode 3 the tap point becomes the focus point; in other modes the rectangle is
     * re-centred. In both cases a touch hint plays, the hook runs, and a focus run is requested.
     */
    private void handleFocusTouch(MotionEvent event) {
        Log.d("BaseCamera", "handleFocusTouchEvent()");
        // On touch
        if (cameraController.getFocusMode() == 3) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            focusAt(x, y);

            cameraController.setTouchFocusPosition(x, y);
        } else {
            centerFocusRect();
        }

        FocusRect f = (FocusRect) findViewById(ViewIds.focus_rect);
        f.startTouchHint();

        onFocusTouched();

        updateFocusState();
    }

    /**
     * True for the two secure-camera intent actions, or when a secure keyguard is showing, so
     * callers can treat the screen as launched over the lock screen.
     */
    protected boolean isSecureCameraIntent() {
        String action = getIntent().getAction();
        return (MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action)) || MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action) || isKeyguardLocked();
    }

    /**
     * Does nothing unless startCamera2 succeeded and a device is held. Clearing cameraStarted lets
     * the next surfaceCreated reopen the camera, and the sticky TabsLoadedEvent(false) tells
     * subscribers the camera is gone.
     */
    protected void stopCamera() {
        if (cameraStarted == false) return;

        if (cameraDevice == null) return;

        cameraDevice.release();
        cameraDevice.setPreviewCallback(null);
        previewActive = false;
        cameraDevice.startPreview4();
        cameraDevice = null;
        cameraStarted = false;

        EventBus.getDefault().postSticky(new TabsLoadedEvent(false));

    }


    /**
     * Below Jelly Bean it reports false. Otherwise it needs the keyguard to be both showing and
     * protected by a secure lock.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected boolean isKeyguardLocked() {
        if (!CameraUtils.isJellyBeanOrLater()) return false;

        KeyguardManager kmgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        if (kmgr != null) {
            return kmgr.isKeyguardLocked() && kmgr.isKeyguardSecure();
        } else {
            return false;
        }
    }


    /**
     * Relaunches with the other choice: a current choice of 8 gives 9, and any other value gives
     * 8.
     */
    public void startActivityOtherCamera(Class cls) {
        // Switches between facing 8 and 9 according to what getCameraFacingChoice() reports.
        startActivityWithCamera(cls, CameraInterface.getCameraFacingChoice() == 8 ? 9 : 8);
    }

    /**
     * finishIfAllowed finishes this activity first; when canExitCamera refuses, nothing is started
     * and false is returned. The current intent is reused, so its other extras carry over.
     */
    public boolean startActivityWithCamera(Class cls, int cameraFacing) {
        // finishIfAllowed finishes this activity first; when canExitCamera refuses, nothing is started
        // and false is returned. The current intent is reused, so its other extras carry over.
        if (finishIfAllowed()) {
            Intent i = getIntent() != null ? getIntent() : new Intent(context, cls);
            // The "secondary" extra is dropped, so after switching facing the new activity opens
            // the first device of the pair.
            if (i.hasExtra("camera")) i.removeExtra("camera");
            i.putExtra("camera", cameraFacing);
            if (i.hasExtra("secondary")) i.removeExtra("secondary");
            context.startActivity(i);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Relaunches with the secondary choice inverted from what CameraInterface reports.
     */
    public void startActivitySecondaryMode(Class cls) {
        startActivityWithSecondary(cls, !CameraInterface.isSecondaryCamera());
    }

    /**
     * An open popup sets focus request 3; onClosed sets it back to 0.
     */
    @Override
    public void onOpened(AnimatedPopup popup) {
        setFocusRequest(3);
    }

    /**
     * Works like startActivityWithCamera but rewrites only the "secondary" extra and keeps the
     * "camera" extra.
     */
    public boolean startActivityWithSecondary(Class cls, boolean secondaryCamera) {
        if (finishIfAllowed()) {
            Intent j = getIntent() != null ? getIntent() : new Intent(context, cls);
            if (j.hasExtra("secondary")) j.removeExtra("secondary");
            j.putExtra("secondary", secondaryCamera);
            context.startActivity(j);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The grid settings are stored as strings, so Integer.valueOf parses them; a non-numeric value
     * would throw NumberFormatException.
     */
    protected void applyGridPreferences() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        int thick = Integer.valueOf(settings.getString("grid_thickness", "-1"));
        overlay.setGridThickness(thick);

        int grid = Integer.valueOf(settings.getString("grid", "0"));
        overlay.setGrid(grid);

        int cropGuides = Integer.valueOf(settings.getString("crop_guides", "0"));
        overlay.setCropGuides(cropGuides);
    }

    /**
     * Channel 0 enables the white-balance button and 1 disables it; other values leave it
     * unchanged. The histogram is refreshed in every case.
     */
    public void applyColorChannelPreference() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int channel = Integer.parseInt(settings.getString("color_channels", "0"));
        ImageButton button = (ImageButton) findViewById(ViewIds.white_balance_button);
        if (button != null) {
            switch (channel) {
                case 0:
                    CameraUtils.setViewEnabled(button, true);
                    break;
                case 1:
                    CameraUtils.setViewEnabled(button, false);
                    break;
            }
        }
        updateHistogram();
    }

    /**
     * Called as the exposure slider moves; a value equal to the current compensation is skipped,
     * so no camera update or redraw happens for it.
     */
    @Override
    public void onSlideChanged(int value) {
        if (value != cameraController.getExposureCompensation()) {
            cameraController.setExposureCompensation(value);
            updateStopsDisplay();
        }
    }

    /**
     * Sets the image of the flash_button view from the controller's flash mode 0–6, falling back
     * to the mode-3 image for other values. The view may be an ImageView or an ImageSwitcher.
     */
    public void updateMeteringIcon() {
        View v = findViewById(ViewIds.flash_button);
        if (v != null) {
            int id;

            switch (cameraController.getFlashMode()) {
                case 0:
                    id = DrawableResources.flash_mode_0;
                    break;
                case 1:
                    id = DrawableResources.flash_mode_1;
                    break;
                case 2:
                    id = DrawableResources.flash_mode_2;
                    break;
                case 3:
                    id = DrawableResources.flash_mode_3;
                    break;
                case 4:
                    id = DrawableResources.flash_mode_4;
                    break;
                case 5:
                    id = DrawableResources.flash_mode_5;
                    break;
                case 6:
                    id = DrawableResources.flash_mode_6;
                    break;
                default:
                    id = DrawableResources.flash_mode_3;
                    break;
            }

            if ((v instanceof ImageView)) {
                ((ImageView) v).setImageResource(id);
            } else if ((v instanceof ImageSwitcher)) {
                ((ImageSwitcher) v).setImageResource(id);
            }
        }
    }

    /**
     * Updates the focus-mode button image and enables it only when the camera has focus modes. It
     * then shows or hides the focus rectangle and re-centres the rectangle for the modes that do
     * not focus on a touch point.
     */
    public void updateFocusModeButton() {
        ImageButton button = (ImageButton) findViewById(ViewIds.focus_mode_button);
        if (button != null) {
            int id;
            switch (cameraController.getFocusMode()) {
                case 0:
                    id = DrawableResources.focus_mode_0;
                    break;
                case 1:
                    id = DrawableResources.focus_mode_1;
                    break;
                case 2:
                    id = DrawableResources.focus_mode_2;
                    break;
                case 3:
                    id = DrawableResources.focus_mode_3;
                    break;
                case 4:
                    id = DrawableResources.focus_mode_4;
                    break;
                case 5:
                    id = DrawableResources.focus_mode_5;
                    break;
                case 6:
                    id = DrawableResources.focus_mode_6;
                    break;
                default:
                    id = DrawableResources.focus_mode_0;
            }

            button.setImageResource(id);

            CameraUtils.setViewEnabled(button, cameraController.hasFocusModes());
        }

        FocusRect f = (FocusRect) findViewById(ViewIds.focus_rect);
        if (f != null) {
            int mode = 1;
            // The rectangle is hidden in focus modes 2 and 6 and when the camera has no focus
            // modes at all; otherwise it is shown.
            if (cameraController.hasFocusModes()) {
                int focusMode = cameraController.getFocusMode();
                if (focusMode == 2 || focusMode == 6) {
                    mode = 0;
                } else {
                    mode = 1;
                }
            } else {
                mode = 0;
            }

            f.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);
        }

        int focusMode = cameraController.getFocusMode();
        // Focus modes 0, 1, 4 and 5 focus on the centre, so the rectangle is moved there. Modes 3,
        // 2 and 6 keep their position.
        if (focusMode == 0 || focusMode == 1 || focusMode == 4 || focusMode == 5) {
            centerFocusRect();
        }
    }

    /**
     * Needs cameraController, so startCamera2 calls it right after creating the controller. It
     * also builds the volume-key handler, which is why hardwareKeyHandler stays null until the
     * camera opens.
     */
    protected void registerCameraListeners() {
        // A picture size change is passed straight on to the abstract onPreviewSizeChanged.
        cameraController.setPictureSizeListener(new CameraSettings2.PictureSizeListener() {
            @Override
            public void onPictureSizeChanged(int width, int height) {
                onPreviewSizeChanged(width, height);
            }
        });

        cameraController.setAeLockListener(new CameraSettings2.AeLockListener() {
            @Override
            public void onAeLockChanged(boolean locked) {
                View target = findViewById(ViewIds.ae_lock_indicator);
                if (target != null) {
                    CameraUtils.setViewVisible(target, locked);
                }
            }
        });

        cameraController.setAfLockListener(new CameraSettings2.AfLockListener() {
            @Override
            public void onAfLockChanged(boolean locked) {
                View target = findViewById(ViewIds.af_lock_indicator);
                if (target != null) {
                    CameraUtils.setViewVisible(target, locked);
                }
            }
        });

        cameraController.setFocusLockListener(new CameraSettings2.FocusLockListener() {
            @Override
            public void onFocusLockChanged(boolean locked) {
                View target = findViewById(ViewIds.focus_lock_indicator);
                if (target != null) {
                    CameraUtils.setViewVisible(target, locked);
                }
            }
        });

        cameraController.setFaceListener(new CameraFocusController.FaceListener() {
            @Override
            public void onFacesDetected(List<CameraFocusController.FaceInfo> faces) {
                overlay.setDetectedFaces(faces);
            }
        });

        hardwareKeyHandler = new VolumeKeyController(context, cameraController);
        hardwareKeyHandler.setFeedbackListener(new VolumeKeyController.VolumeFeedbackListener() {
            @Override
            public void onVolumeFeedback(int function) {
                // Maps the volume-key function that just ran to the display it changed: 2, 5 and 6
                // redraw the stops display, 3 the ISO button, 4 the white-balance button, and 7
                // shows the zoom panel.
                switch (function) {
                    case 2:
                    case 5:
                    case 6:
                        updateStopsDisplay();
                        break;
                    case 3:
                        updateIsoDisplay();
                        break;
                    case 4:
                        updateWhiteBalanceButton();
                        break;
                    case 7:
                        showZoomDisplay();
                        break;
                }
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Reads the histogram preferences as numeric strings. Any colour effect other than 0 forces
     * type 1, as a colour histogram would not make sense. Size 0 gives 150×150 dp (150×50 dp for
     * non-zero types), and size 2 gives 75×75 (75×25). Other sizes keep the current layout size.
     */
    public void updateHistogram() {
        HistogramDisplay histogram = (HistogramDisplay) findViewById(ViewIds.histogram);
        if (histogram == null) {
            return;
        }

        SharedPreferences privatePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        int histogramSize = Integer.valueOf(privatePrefs.getString("histogram_size", "0"));
        int histogramType = Integer.valueOf(privatePrefs.getString("histogram_type", "0"));
        int histogramStyle = Integer.valueOf(privatePrefs.getString("histogram_style", "0"));
        int colorEffect = cameraController.getColorEffect();

        if (colorEffect != 0) {
            histogramType = 1;
        }

        histogram.setHistogramType(histogramType);
        histogram.setHistogramStyle(histogramStyle);

        switch (histogramSize) {
            case 0:
                if (histogramType == 0) {
                    CameraUtils.setViewSizeDp(histogram, 150f, 150f);
                } else {
                    CameraUtils.setViewSizeDp(histogram, 150f, 50f);
                }
                break;
            case 2:
                if (histogramType == 0) {
                    CameraUtils.setViewSizeDp(histogram, 75f, 75f);
                } else {
                    CameraUtils.setViewSizeDp(histogram, 75f, 25f);
                }
        }

        histogram.requestLayout();
    }


    /**
     * surfaceView must be found before setupClickListeners, which adds a layout listener to it.
     */
    protected void setupUi() {
        setupSurfaceView();
        setupClickListeners();
        registerBatteryReceiver();
        applyGridPreferences();
    }

    public void updateHistogramVisibility() {
        setHistogramEnabled(cameraController.isShowHistogram());
    }

    /**
     * The callback actually installed is decided by setPreviewCallback from isShowHistogram, not
     * from the argument. The disabled branch also stops the histogram view and makes it invisible.
     */
    public void setHistogramEnabled(boolean enabled) {
        if (enabled) {
            applyPreviewCallback(null);
        } else {
            applyPreviewCallback(null);
            HistogramDisplay histogram = (HistogramDisplay) findViewById(ViewIds.histogram);
            if (histogram != null) {
                histogram.stop();
                histogram.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The ISO values listed get their own image and anything else shows the auto image. The button
     * is disabled in exposure modes 1, 2 and 4 or when ISO is unsupported. The parameter bar is
     * then updated with the ISO, passing -1 when the ISO is 0 or below.
     */
    public void updateIsoDisplay() {
        ImageButton button = (ImageButton) findViewById(ViewIds.iso_button);
        if (button != null) {
            int id;
            int iso = cameraController.getIso();
            switch (iso) {
                case 50:
                    id = DrawableResources.iso_50;
                    break;
                case 100:
                    id = DrawableResources.iso_100;
                    break;
                case 200:
                    id = DrawableResources.iso_200;
                    break;
                case 400:
                    id = DrawableResources.iso_400;
                    break;
                case 800:
                    id = DrawableResources.iso_800;
                    break;
                case 1600:
                    id = DrawableResources.iso_1600;
                    break;
                case 3200:
                    id = DrawableResources.iso_3200;
                    break;
                case 6400:
                    id = DrawableResources.iso_6400;
                    break;
                case 10000:
                    id = DrawableResources.iso_10000;
                    break;
                default:
                    id = DrawableResources.iso_auto;
                    break;
            }

            button.setImageResource(id);
            CameraUtils.setViewEnabled(button,
                    cameraController.getExposureMode() != 2 &&
                            cameraController.getExposureMode() != 4 &&
                            cameraController.getExposureMode() != 1 &&
                            cameraController.isIsoSupported());
        }

        // The last argument is -1 on the first call and -2 on later calls, which
        // firstExposureUpdate tracks.
        PreviewGeometry info =
                new PreviewGeometry(
                        -2,
                        cameraController.getIso() > 0 ? cameraController.getIso() : -1,
                        -1.0,
                        firstExposureUpdate ? -1 : -2);
        updateParameters(info);
        firstExposureUpdate = false;
    }

    public void setGpsIndicatorVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        ImageView gpsIndicator = (ImageView) findViewById(ViewIds.gps_indicator);
        if (gpsIndicator != null) {
            gpsIndicator.setVisibility(visibility);
        }
    }

    /**
     * The value "0" stops and drops the location tracker. Any other value is parsed as the tracker
     * mode, after the location permission has been granted.
     */
    public void updateGeotagging() {
        SharedPreferences privatePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String geotagging = privatePrefs.getString("geotagging", "0");
        if (geotagging.equals("0")) {
            if (locationProvider != null) {
                locationProvider.stopUpdates();
            }
            locationProvider = null;
        } else {
            // Request the location permission if it is missing
            if (!PermissionHelper.requestPermissions(this, 3, StringResources.location_permission_rationale, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return;
            }

            if (locationProvider == null) {
                locationProvider = new LocationTracker(context);

                locationProvider.setListener(new LocationTracker.LocationStateListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // Tracker state 1 hides the GPS indicator and 2 shows it; other states
                        // leave it unchanged.
                        switch (state) {
                            case 1:
                                setGpsIndicatorVisible(false);
                                break;
                            case 2:
                                setGpsIndicatorVisible(true);
                                break;
                        }
                    }
                });
            }

            locationProvider.setMode(Integer.valueOf(geotagging));

            if (!locationProvider.isUpdating()) {
                locationProvider.startUpdates();
            }
        }
    }

    /**
     * Sets the metering_button image from metering modes 0–3, with one shared image for any other
     * mode.
     */
    public void updateFlashButton() {
        ImageButton button = (ImageButton) findViewById(ViewIds.metering_button);
        if (button != null) {
            int id;
            switch (cameraController.getMeteringMode()) {
                case 0:
                    id = DrawableResources.metering_mode_0;
                    break;
                case 1:
                    id = DrawableResources.metering_mode_1;
                    break;
                case 2:
                    id = DrawableResources.metering_mode_2;
                    break;
                case 3:
                    id = DrawableResources.metering_mode_3;
                    break;
                default:
                    id = DrawableResources.metering_mode_other;
                    break;
            }

            button.setImageResource(id);
        }
    }

    /**
     * A screen brightness of 1 forces full brightness for this window, and -1 hands control back
     * to the system setting.
     */
    public void applyScreenBrightness() {
        SharedPreferences privatePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean brightness = privatePrefs.getBoolean("screen_brightness", true);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        if (brightness)
            params.screenBrightness = 1;
        else
            params.screenBrightness = -1;

        getWindow().setAttributes(params);
    }

    /**
     * Copies the exposure compensation range, step, current value and bracketing settings into the
     * stops display and redraws it.
     */
    public void updateStopsDisplay() {
        StopsDisplay stops = (StopsDisplay) findViewById(ViewIds.stops_display);
        if (stops != null) {
            stops.setMinStopIndex(cameraController.getExposureCompMin());
            stops.setMaxStopIndex(cameraController.getExposureCompMax());

            stops.setStep(cameraController.getExposureCompensationStep());

            stops.setExposureCompensationIndex(cameraController.getExposureCompensation());

            stops.setBracketingNumShots(cameraController.getBracketShots());

            stops.setBracketingStopIndex(cameraController.getBracketStop());

            stops.refresh();
        }
    }

    /**
     * Reads cameraDevice directly, so it needs the camera to be open. The white-balance button is
     * only hidden, never re-shown, while the flash_button view follows auto-flash support both
     * ways.
     */
    public void updateWhiteBalanceVisibility() {
        if (cameraDevice.getCameraParameters().getSupportedWhiteBalance() == null) {
            View button = findViewById(ViewIds.white_balance_button);
            if (button != null) button.setVisibility(View.GONE);
        }

        View meteringMode = findViewById(ViewIds.flash_button);
        if (meteringMode != null) {
            if (!cameraController.isAutoFlashSupported()) {
                meteringMode.setVisibility(View.GONE);
            } else {
                meteringMode.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setupSurfaceView() {
        surfaceView = (SurfaceView) findViewById(ViewIds.viewfinder);
        surfaceView.setOnTouchListener(previewTouchListener);
        surfaceView.setLongClickable(true);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * All five toggles default to on except the transparent bar. Stops, photo buffer and battery
     * use GONE or INVISIBLE so that their neighbours' positions change or stay as coded. The
     * background view is hidden when transparency is on.
     */
    protected void applyDisplayPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showStopsDisplay = prefs.getBoolean("show_stops_display", true);
        boolean showParameters = prefs.getBoolean("show_parameters", true);
        boolean showPhotoBuffer = prefs.getBoolean("show_photo_buffer", true);
        boolean showBattery = prefs.getBoolean("show_battery_indicator", true);
        boolean transparentParameters = prefs.getBoolean("transparent_parameters_bar", false);


        View viewStops = findViewById(ViewIds.stops_display);
        View viewParameters = findViewById(ViewIds.parameters_bar);
        View viewBuffer = findViewById(ViewIds.photo_buffer);
        View viewBattery = findViewById(ViewIds.battery_indicator);
        View viewTransparent = findViewById(ViewIds.parameters_bar_background);

        if (viewStops != null)
            viewStops.setVisibility(showStopsDisplay ? View.VISIBLE : View.GONE);

        if (viewParameters != null)
            viewParameters.setVisibility(showParameters ? View.VISIBLE : View.INVISIBLE);

        if (viewBuffer != null)
            viewBuffer.setVisibility(showPhotoBuffer ? View.VISIBLE : View.GONE);

        if (viewBattery != null)
            viewBattery.setVisibility(showBattery ? View.VISIBLE : View.INVISIBLE);

        if (viewTransparent != null)
            viewTransparent.setVisibility(transparentParameters ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Called after the camera opens in surfaceCreated; ends with the subclass's updateCameraUi.
     */
    protected void updateAllOverlays() {
        updateWhiteBalanceVisibility();
        updateHistogram();
        updateCameraUi();
    }

    /**
     * Fills the ISO, shutter-speed and aperture fields of the parameter bar. An aperture of -1 is
     * replaced by the device default when that default is non-zero. The text is only touched while
     * the bar is not fully transparent. Any field whose text length changed is re-measured, and
     * then onLayoutReady lets the subclass re-layout.
     */
    public void updateParameters(PreviewGeometry info) {
        if (cameraController.isShowParameters()) {
            if (info.getRatioX() == -1.0 && CameraSettings2.getDefaultAperture() != 0.0) {
                info.setRatioX(CameraSettings2.getDefaultAperture());
            }

            View parametersLayout = findViewById(ViewIds.parameters_bar);

            if (parametersLayout == null) return;

            parametersLayout.setVisibility(View.VISIBLE);

            if (parametersLayout.getAlpha() > 0.0f) {
                TextView isoText = (TextView) findViewById(ViewIds.iso_text);
                TextView speedText = (TextView) findViewById(ViewIds.shutter_speed_text);
                TextView apertureText = (TextView) findViewById(ViewIds.aperture_text);
                TextView labelText = (TextView) findViewById(ViewIds.iso_label);

                // ISO -1 hides the value and its label, a positive ISO shows it, and other values
                // such as -2 leave the field as it was.
                boolean isoChanged = false;
                boolean speedChanged = false;
                boolean apertureChanged = false;
                boolean textChanged = false;


                // Check for ISO update
                if (info.getWidth() == -1) {
                    isoText.setVisibility(View.INVISIBLE);
                    labelText.setVisibility(View.INVISIBLE);
                } else if (info.getWidth() > 0) {
                    String t = String.valueOf(info.getWidth());
                    if (t.length() != isoText.length()) isoChanged = true;
                    isoText.setText(t);

                    isoText.setVisibility(View.VISIBLE);
                    labelText.setVisibility(View.VISIBLE);
                }

                if (isoChanged) {
                    CameraUtils.fitViewToMeasuredSize(isoText);
                    textChanged = true;
                }

                if (speedText != null) {
                    // Exposure mode 3 shows seconds to one decimal: 2500 ms gives "2.5''". Modes 5
                    // and 7 show the name of the current exposure time. Otherwise the speed comes
                    // from the geometry as a reciprocal, so r = 250 gives 1/250 s.
                    if (cameraController.getExposureMode() == 3) {
                        String t = String.format(Locale.US, "%.1f''", cameraController.getExposureTimeMs() / 1000.0f);
                        if (t.length() != speedText.length()) speedChanged = true;
                        speedText.setText(t);
                        speedText.setVisibility(View.VISIBLE);
                    } else if (cameraController.getExposureMode() == 5 ||
                            cameraController.getExposureMode() == 7) {
                        String t = cameraController.getCurrentExposureTime().getName();
                        if (t.length() != speedText.length()) speedChanged = true;
                        speedText.setText(t);
                        speedText.setVisibility(View.VISIBLE);
                    } else if (info.getRatioY() != -1.0) {
                        double r = info.getRatioY();
                        ExposureTime2 et = new ExposureTime2(1.0 / r, "");
                        String t = et.getName();
                        if (t.length() != speedText.length()) speedChanged = true;
                        speedText.setText(t);
                        speedText.setVisibility(View.VISIBLE);
                    } else {
                        speedText.setVisibility(View.INVISIBLE);
                    }
                }

                if (speedChanged) {
                    CameraUtils.fitViewToMeasuredSize(speedText);
                    textChanged = true;
                }


                if (apertureText != null) {
                    // A positive aperture is formatted with a dot decimal and prefixed with the
                    // small italic label, so 1.8 shows as "ƒ/1.8"; -1 hides it.
                    if (info.getRatioX() == -1.0) {
                        apertureText.setVisibility(View.INVISIBLE);
                    } else if (info.getRatioX() > 0) {
                        if (exposureLabel == null) {
                            exposureLabel = Html.fromHtml("<small><i>ƒ</i>/</small>");
                        }
                        CharSequence value = String.format(Locale.ENGLISH, "%.1f", info.getRatioX());
                        value = TextUtils.concat(exposureLabel, value);

                        if (value.length() != apertureText.length()) apertureChanged = true;
                        apertureText.setText(value);
                        apertureText.setVisibility(View.VISIBLE);
                    }
                }

                if (apertureChanged) {
                    CameraUtils.fitViewToMeasuredSize(apertureText);
                    textChanged = true;
                }

                if (textChanged) {
                    onLayoutReady();
                }
            }

        } else {
            if (findViewById(ViewIds.parameters_bar) != null)
                findViewById(ViewIds.parameters_bar).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses the white-balance image by comparing against the Camera.Parameters presets; a value
     * matching none of them keeps the wb_other image.
     */
    public void updateWhiteBalanceButton() {
        ImageButton button = (ImageButton) findViewById(ViewIds.white_balance_button);
        if (button != null) {
            int id = DrawableResources.wb_other;
            String currentWhiteBalance = cameraController.getWhiteBalance();
            if (currentWhiteBalance.equals(Camera.Parameters.WHITE_BALANCE_AUTO))
                id = DrawableResources.wb_auto;
            if (currentWhiteBalance.equals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT))
                id = DrawableResources.wb_daylight;
            if (currentWhiteBalance.equals(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT))
                id = DrawableResources.wb_cloudy_daylight;
            if (currentWhiteBalance.equals(Camera.Parameters.WHITE_BALANCE_FLUORESCENT))
                id = DrawableResources.wb_fluorescent;
            if (currentWhiteBalance.equals(Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT))
                id = DrawableResources.wb_warm_fluorescent;
            if (currentWhiteBalance.equals(Camera.Parameters.WHITE_BALANCE_INCANDESCENT))
                id = DrawableResources.wb_incandescent;

            button.setImageResource(id);
        }
    }

    /**
     * Values follow WindowManager.LayoutParams.screenBrightness: 0 to 1 overrides the screen
     * level, and a negative value uses the system level.
     */
    public void setWindowBrightness(float brightness) {
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.screenBrightness = brightness;
        getWindow().setAttributes(layout);
    }

    public void refreshScreenBrightness() {
        applyScreenBrightness();
    }

    /**
     * Centres the rectangle inside the viewfinder using margins: a 1080×1920 viewfinder and a
     * 200×200 rectangle give a left margin of 440 and a top margin of 860. The rectangle's layout
     * params must be ConstraintLayout params.
     */
    public void centerFocusRect() {
        FocusRect f = (FocusRect) findViewById(ViewIds.focus_rect);

        int w = f.getWidth();
        int h = f.getHeight();

        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) f.getLayoutParams();

        lp.leftMargin = surfaceView.getWidth() / 2 - w / 2;
        lp.topMargin = surfaceView.getHeight() / 2 - h / 2;
        f.setLayoutParams(lp);
    }

    protected void hideSliderIcon() {
        ((ImageView) findViewById(ViewIds.metering_point)).setVisibility(View.INVISIBLE);
    }

    /**
     * The overlay is looked up right after the layout is set, so the touch handler and grid code
     * can use it.
     */
    protected void setContentViewAndOverlay(int layout) {
        setContentView(layout);
        overlay = (CameraOverlay) findViewById(ViewIds.camera_overlay);
    }

    /**
     * For facing choice 9 the display rotation is the sum of the sensor orientation, window
     * rotation and extra degrees, subtracted from 360 and kept in 0–359. For example, sensor 90, a
     * 90° window and 0 extra give 180, so the rotation is 180. Otherwise only the degrees count:
     * 90 gives 270 and 0 gives 0.
     */
    protected void setCameraOrientation(int degrees) {
        int rotation;

        if (CameraInterface.isFacingChoice9()) {
            int windowRotation = 0;
            switch (getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    windowRotation = 0;
                    break;
                case Surface.ROTATION_90:
                    windowRotation = 90;
                    break;
                case Surface.ROTATION_180:
                    windowRotation = 180;
                    break;
                case Surface.ROTATION_270:
                    windowRotation = 270;
                    break;
            }

            int angle = CameraInterface.readSensorOrientation() + windowRotation + degrees;

            rotation = (360 - (angle % 360)) % 360;
        } else {
            rotation = (360 - (degrees % 360)) % 360;
        }

        // The rotation is computed before this check, but nothing is applied without an open
        // device.
        if (cameraDevice == null) return;

        // Below API 14 the device's release is called before setDisplayOrientation and
        // startPreview after it; newer versions change the orientation with the preview running.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            cameraDevice.release();
        }

        cameraDevice.setDisplayOrientation(rotation);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            cameraDevice.startPreview();
        }
    }

    public void applyPreviewCallback(PreviewCallback callback) {
        setPreviewCallback(callback, false);
    }

    /**
     * A null callback means the default: the histogram callback when the histogram is shown,
     * otherwise none. With single set, the given callback is installed through the buffer-based
     * variant instead.
     */
    public void setPreviewCallback(PreviewCallback callback, boolean single) {
        if (cameraDevice == null) return;

        if (callback == null) {
            if (cameraController.isShowHistogram()) {
                cameraDevice.setPreviewCallback(histogramCallback);
            } else {
                cameraDevice.setPreviewCallback(null);
            }
        } else {
            if (single) {
                cameraDevice.setPreviewCallbackWithBuffer(callback);
            } else {
                cameraDevice.setPreviewCallback(callback);
            }
        }
    }


    /**
     * The box drawable depends on the facing choice: 8 selects the back drawable and anything else
     * the front one. The box is enabled only when CameraInterface.hasCamera reports a camera. It
     * is added on top of the viewfinder container, filling it, and kept for getBoxOverlay.
     */
    protected SwipeToggleView createFocusBox() {
        focusBox = new SwipeToggleView(this);
        int resId;
        // getCameraFacingChoice() 8 picks the back box drawable; anything else picks the front one.
        if (CameraInterface.getCameraFacingChoice() == 8) {
            resId = DrawableResources.swipe_box_back;
        } else {
            resId = DrawableResources.swipe_box_front;
        }
        VectorDrawableCompat d = VectorDrawableCompat.create(getResources(), resId, getTheme());
        focusBox.setBoxDrawable(d);

        focusBox.setEnabled(CameraInterface.hasCamera(this));

        RelativeLayout layout = (RelativeLayout) findViewById(ViewIds.viewfinder_container);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(focusBox, lp);

        return focusBox;
    }

    /**
     * Clamps to 0..1 before use, so 1.3 becomes 1.0 and -0.2 becomes 0.0. The position is applied
     * only in manual focus mode 6.
     */
    public void setSliderValue(float value) {
        value = CameraUtils.clampFloat(value, 0.0f, 1.0f);
        if (cameraController.getFocusMode() == 6) {
            cameraController.setManualFocusPosition(value);
        }
    }


    /**
     * Starts or simulates a focus run for the current mode. Nothing happens while the preview is
     * stopped or a run is in progress. The one exception is the device flagged in CameraSettings2,
     * where a run older than 3 000 000 000 ns (three seconds) may be replaced: a run started at t
     * and checked at t + 4 s is restarted.
     */
    protected void updateFocusState() {
        if (previewActive == false) return;

        boolean samsungGS4LateFocus = CameraSettings2.isSamsungGalaxyS4() &&
                lastFocusNanos > 0 && Math.abs(System.nanoTime() - lastFocusNanos) > 3000000000L;

        if (focusInProgress == true && !samsungGS4LateFocus) return;

        // Handle case where camera has no autofocus
        if (!cameraController.hasFocusModes()) {
            // Without focus modes the callback is called directly with success, so the UI shows
            // focused without a camera call.
            focusInProgress = false;
            focusActive = true;
            if (autoFocusCallback != null) {
                autoFocusCallback.onFocusResult(true, cameraDevice);
            }
        } else {
            switch (cameraController.getFocusMode()) {
                // Modes 0, 1 and 3 run a real autofocus. If the camera throws, focusInProgress is
                // cleared so that later attempts are not blocked.
                case 0:
                case 1:
                case 3:
                    focusInProgress = true;
                    try {
                        if (CameraSettings2.isSamsungGalaxyS4()) {
                            cameraDevice.cancelAutoFocus();
                        }
                        cameraDevice.autoFocus(autoFocusCallback);
                        setFocusSuccess();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        focusInProgress = false;
                    }
                    break;

                // Modes 2 and 6 need no focus run and count as focused; mode 4 shows the focused
                // state and then calls onFocusFailure; mode 5 cancels autofocus and reports
                // success.
                case 2:
                case 6:
                    focusActive = true;
                    break;

                case 4:
                    setFocusStateUi(1);
                    onFocusFailure();
                    break;

                case 5:
                    focusInProgress = false;
                    cameraDevice.cancelAutoFocus();
                    if (autoFocusCallback != null) {
                        autoFocusCallback.onFocusResult(true, cameraDevice);
                    }
                    break;
            }
        }

        // Reached only when a focus attempt was made, so the early returns above do not move the
        // three-second timer.
        lastFocusNanos = System.nanoTime();
    }

    /**
     * State 1 marks focus as achieved and plays sound 0, state 2 marks it as failed and plays
     * sound 4, and state 0 resets without sound. Other values change nothing.
     */
    public void setFocusStateUi(int state) {
        FocusRect f = (FocusRect) findViewById(ViewIds.focus_rect);

        switch (state) {
            case 1:
                f.setFocusState(1);
                focusActive = true;
                if (soundPlayer != null) soundPlayer.playSoundById(0);
                break;
            case 2:
                f.setFocusState(2);
                focusActive = false;
                if (soundPlayer != null) soundPlayer.playSoundById(4);
                break;
            case 0:
                f.setFocusState(0);
                focusActive = false;
                break;
        }
    }

    protected void setBottomBarVisible(boolean visible) {
        bottomBarVisible = visible;
    }

    protected void registerBatteryReceiver() {
        if (batteryReceiverRegistered == false) {
            IntentFilter batteryIntent = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, batteryIntent);
            batteryReceiverRegistered = true;
        }
    }

    /**
     * Fades each direct child of the overlay controls to the given alpha; the layout itself keeps
     * its alpha.
     */
    protected void setOverlayAlpha(float alpha) {
        LinearLayout layout = (LinearLayout) findViewById(ViewIds.overlay_controls);
        if (layout != null) {
            for (int i = 0; i < layout.getChildCount(); i++)
                ViewPropertyAnimator.animate(layout.getChildAt(i)).alpha(alpha);
        }
    }

    /**
     * Goes through applyFocusRequest with force true; in this class the value is simply stored in
     * focusRequest.
     */
    public void setFocusRequest(int focusRequest) {
        applyFocusRequest(focusRequest, true);
    }


    /**
     * Converts the battery broadcast to a percentage and picks an icon. Level 45 on a scale of 50
     * gives 90%, which is not above 90, so the 90 icon is used. A missing or invalid level or
     * scale gives -1 and the empty icon.
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ImageView imageView = (ImageView) findViewById(ViewIds.battery_indicator);
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            int percent = -1;
            if (level >= 0 && scale > 0) {
                percent = (level * 100) / scale;
            }
            batteryLevel = percent;
            onBatteryChanged(batteryLevel);
            if (imageView != null) {

                // When the "plugged" extra is missing it defaults to AC, so the charging icons are
                // shown. Only a value of 0 means running on battery.
                int plugged = intent.getIntExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC);
                if (plugged == 0) {
                    if (percent > 90)
                        imageView.setImageResource(DrawableResources.battery_100);
                    else if (percent > 80)
                        imageView.setImageResource(DrawableResources.battery_90);
                    else if (percent > 60)
                        imageView.setImageResource(DrawableResources.battery_80);
                    else if (percent > 50)
                        imageView.setImageResource(DrawableResources.battery_60);
                    else if (percent > 30)
                        imageView.setImageResource(DrawableResources.battery_50);
                    else if (percent > 20)
                        imageView.setImageResource(DrawableResources.battery_30);
                    else if (percent > 10)
                        imageView.setImageResource(DrawableResources.battery_20);
                    else if (percent > 0)
                        imageView.setImageResource(DrawableResources.battery_10);
                    else
                        imageView.setImageResource(DrawableResources.battery_empty);
                } else {
                    // The charging set has no separate 10% step: any level from 1 to 20 uses the
                    // charging 20 icon.
                    if (percent > 90)
                        imageView.setImageResource(DrawableResources.battery_charging_100);
                    else if (percent > 80)
                        imageView.setImageResource(DrawableResources.battery_charging_90);
                    else if (percent > 60)
                        imageView.setImageResource(DrawableResources.battery_charging_80);
                    else if (percent > 50)
                        imageView.setImageResource(DrawableResources.battery_charging_60);
                    else if (percent > 30)
                        imageView.setImageResource(DrawableResources.battery_charging_50);
                    else if (percent > 20)
                        imageView.setImageResource(DrawableResources.battery_charging_30);
                    else if (percent > 0)
                        imageView.setImageResource(DrawableResources.battery_charging_20);
                    else
                        imageView.setImageResource(DrawableResources.battery_empty);
                }
            }
        }
    };

    public boolean finishIfAllowed() {
        return finishCamera(false);
    }

    public void applyFocusRequest(int request, boolean force) {
        focusRequest = request;
    }

    /**
     * With force false the subclass may veto through canExitCamera. Otherwise the hook runs, the
     * receiver is removed, the settings are saved, the controller is finalized, and the camera is
     * stopped before the activity finishes.
     */
    public boolean finishCamera(boolean force) {
        if (force || canExitCamera()) {
            onBeforeFinish();
            unregisterBatteryReceiver();
            if (cameraController != null) {
                cameraController.saveSettings();
                cameraController.finalize();
            }
            stopCamera();
            finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * On any failure, such as an unparsable language, the error is printed and the current locale
     * stays.
     */
    public void setLanguage(String language) {
        try {
            Locale locale = LocaleUtils.parseLocale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            if (CameraUtils.isJellyBeanMr1OrLater()) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancelled result for request code 8001 closes the camera screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8001 && resultCode == RESULT_CANCELED) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the popup that belongs to the clicked button, anchored to it. On dismissal the
     * matching display is refreshed and a subclass hook runs; the focus-mode menu also re-places
     * the focus point for mode 3 and calls onFocusModeSwitched for mode 2.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.exposure_button) {
            new ExposurePopup(this, cameraController).setChangeListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    updateStopsDisplay();
                    onCameraReady();
                }
            }).setListener(this)
                    .setAnchorView(v)
                    .setFullSize(true)
                    .setupContent();
        } else if (id == ViewIds.iso_button) {
            new IsoMenu(this, cameraController).setChangeListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    updateIsoDisplay();
                    onIsoChanged();
                }
            }).setListener(this)
                    .setAnchorView(v)
                    .setFullSize(true)
                    .setupContent();
        } else if (id == ViewIds.metering_button) {
            new MeteringMenu(this, cameraController).setChangeListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    hideSliderIcon();
                    updateFlashButton();
                    onAfterCapture();
                }
            }).setListener(this)
                    .setAnchorView(v)
                    .setFullSize(true)
                    .setupContent();
        } else if (id == ViewIds.white_balance_button) {
            new WhiteBalanceMenu(this, cameraController).setChangeListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    updateWhiteBalanceButton();
                    onPositionChanged();
                }
            }).setListener(this)
                    .setAnchorView(v)
                    .setFullSize(true)
                    .setupContent();
        } else if (id == ViewIds.focus_mode_button) {
            new FocusModeMenu(this, cameraController).setChangeListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    updateFocusModeButton();

                    if (cameraController.getFocusMode() == 3)
                        repositionFocusAtCurrent();

                    if (cameraController.getFocusMode() == 2)
                        onFocusModeSwitched();

                    onCaptureModeChanged();
                }
            }).setListener(this)
                    .setAnchorView(v)
                    .setFullSize(true)
                    .setupContent();
        } else if (id == ViewIds.flash_button) {
            new ShootingModeMenu(this, cameraController).setChangeListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    updateMeteringIcon();
                    onSettingsPanelOpened();
                }
            }).setListener(this)
                    .setAnchorView(v)
                    .setFullSize(true)
                    .setupContent();
        }
    }

    /**
     * The window format, feature and flags are set before super.onCreate, because
     * requestWindowFeature must come before any content view exists. The intent extras are read
     * first so that the camera choice is fixed before anything else runs.
     */
    @Override
    public void onCreate(Bundle icicle) {
        overridePendingTransition(AnimationIds.fade_in, 0);
        applyLanguage();
        readIntentExtras();

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Dismiss the keyguard
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        super.onCreate(icicle);

        soundPlayer = new ShutterSoundPlayer(context);
        sessionState = new AssistPreferences(context);

        SharedPreferences launchPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Stores the launch count plus one for the next start, so launchCount is 0 on the first
        // launch, 1 on the second, and so on.
        launchCount = launchPrefs.getInt("launch_count", 0);
        launchPrefs.edit().putInt("launch_count", launchCount + 1).apply();

        setupGestureDetector();

        onCameraPrepared();

        if (firstRun) {
            firstRun = false;
            onFirstStart();
        }

        checkPermissions();
    }

    /**
     * Gestures on the viewfinder arrive from previewTouchListener.
     */
    protected void setupGestureDetector() {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap flips touch exposure and sets touch focus to the same new state.
                // When the camera lacks either feature, a toast is shown instead.
                if (isDoubleTapEnabled()) {
                    if (cameraController.isTouchAeSupported() && cameraController.isTouchAfSupported()) {
                        cameraController.setTouchAe(!cameraController.isTouchAeEnabled());
                        cameraController.setTouchAf(cameraController.isTouchAeEnabled());
                    } else
                        ToastWrapper.makeTextResource(context, StringResources.touch_exposure_unsupported, 0).show();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Vertical swipes show (down) or hide (up) the bottom bar, except in manual focus
                // mode 6, where vertical drags move the focus slider, and during a pinch.
                if (!pinchZooming && GestureUtils.isValidSwipe(BaseCamera.this, e1, e2, velocityX, velocityY)) {
                    GestureUtils.SwipeDirection direction = GestureUtils.swipeDirection(e1, e2);
                    if (cameraController.getFocusMode() != 6) {
                        if (direction == GestureUtils.SwipeDirection.DOWN) {
                            setBottomBarVisible(true);
                            return true;
                        }
                        if (direction == GestureUtils.SwipeDirection.UP) {
                            setBottomBarVisible(false);
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press places the metering point only on cameras with face detection;
                // other cameras show an unsupported toast.
                if (canLongPressFocus()) {
                    if (cameraController.hasFaceDetection()) {
                        positionSliderIcon((int) e.getX(), (int) e.getY(), true);
                        longPressFocus = true;
                    } else {
                        ToastWrapper.makeTextResource(context, StringResources.metering_point_unsupported, 0).show();
                    }
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With tap focus on, onSingleTapUp focuses at once and this handler steps aside.
                // With tap focus off, focus waits for the confirmed tap so that it does not fire
                // on the first tap of a double tap.
                if (!isTapConfirmEnabled()) return true;

                if (isTapFocusEnabled()) return false;

                if (cameraController.isFocusLocked()) return false;

                handleFocusTouch(e);

                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!isTapFocusEnabled()) return false;

                if (cameraController.isFocusLocked()) return false;

                handleFocusTouch(e);

                return true;
            }
        });
    }

    /**
     * EventBus delivers FocusRequestEvent here while this activity is registered, which onResume
     * and onPause arrange.
     */
    public void onEvent(FocusRequestEvent e) {
        applyFocusRequest(e.focusRequest, e.force);
    }

    /**
     * Opens the device selected by cameraFacing and secondaryCamera, falling back to camera id 0
     * when that returns null. It needs surfaceReady and returns true at once if the camera is
     * already started. On failure it shows a toast and returns false, leaving cameraController
     * unset.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected boolean startCamera2() {
        Log.d("BaseCamera", "startCamera()");

        if (!surfaceReady) return false;
        if (cameraStarted) return true;

        try {
            if (cameraFacing == 9) {
                if (!secondaryCamera) {
                    cameraDevice = CameraInterface.openBackCamera(this);
                } else {
                    cameraDevice = CameraInterface.openFrontCamera(this);
                }
            } else {
                if (!secondaryCamera) {
                    cameraDevice = CameraInterface.openAutoCamera(this);
                } else {
                    cameraDevice = CameraInterface.openExternalCamera(this);
                }
            }

            if (cameraDevice == null) {
                cameraDevice = CameraInterface.openCameraById(this, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CameraUtils.showToast(context, getString(StringResources.camera_open_error));
            return false;
        }

        if (cameraDevice == null) {
            CameraUtils.showToast(context, getString(StringResources.camera_open_error));
            return false;
        }

        // The controller is built before onCameraCreated and the intent settings, so both can use
        // it; the listeners need it too.
        cameraController = new CameraSettings2(context, cameraDevice);

        onCameraCreated();

        if (getIntent() != null) {
            cameraController.applyIntentSettings(getIntent());
        }

        registerCameraListeners();

        cameraStarted = true;

        // The sticky event stays available to subscribers that register later.
        EventBus.getDefault().postSticky(new TabsLoadedEvent(true));

        return true;

    }

    @Override
    public void onSlideEnd() {
        onCameraReady();
    }

    /**
     * A "language" extra in the intent takes precedence over the stored preference, and an empty
     * value keeps the device language.
     */
    protected void applyLanguage() {
        String language;
        if (getIntent().getStringExtra("language") != null) {
            language = getIntent().getStringExtra("language");
        } else {
            language = getLanguagePreference();
        }
        if (language.length() > 0) {
            setLanguage(language);
        }
    }

    protected void setFocusSuccess() {
        ((FocusRect) findViewById(ViewIds.focus_rect)).setFocusState(3);
    }

    /**
     * Back exits only after confirmExit agrees and canExitCamera allows it, and is consumed either
     * way. The volume keys go to the handler only when it exists and has them enabled, otherwise
     * to the system. Focus and zoom keys act once per press thanks to their held flags.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (confirmExit()) finishIfAllowed();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (hardwareKeyHandler != null && hardwareKeyHandler.isVolumeKeysEnabled()) {
                    hardwareKeyHandler.onVolumeUpKey();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (hardwareKeyHandler != null && hardwareKeyHandler.isVolumeKeysEnabled()) {
                    hardwareKeyHandler.onVolumeDownKey();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_FOCUS:
                if (!cameraKeyHeld) {
                    cameraKeyHeld = true;
                    updateFocusState();
                }
                return true;

            case KeyEvent.KEYCODE_ZOOM_IN:
                if (!zoomKeyHeld) {
                    zoomKeyHeld = true;
                    cameraController.startZoomIn();
                    Log.d("Key controller", ">> Zoom in");
                    showZoomDisplay();
                }
                return true;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                if (!zoomKeyHeld) {
                    zoomKeyHeld = true;
                    cameraController.startZoomOut();
                    Log.d("Key controller", "<< Zoom out");
                    showZoomDisplay();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Stops the zoom and shows the zoom panel again, which restarts its hide timer if none is
     * pending. The volume keys are consumed on release to match the key-down handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ZOOM_IN:
            case KeyEvent.KEYCODE_ZOOM_OUT:

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomKeyHeld = false;
                    }
                }, 100);

                cameraController.stopZoom();

                showZoomDisplay();

                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            case KeyEvent.KEYCODE_FOCUS:
                cameraKeyHeld = false;
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }


    /**
     * A long press resets the pressed setting to its default: exposure compensation 0, ISO -1,
     * metering mode 0, auto white balance, focus mode 0, or flash mode 3. Other views are not
     * consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == ViewIds.exposure_button) {
            cameraController.setExposureCompensation(0);
            updateStopsDisplay();
            return true;
        } else if (id == ViewIds.iso_button) {
            cameraController.setIso(-1);
            updateIsoDisplay();
            return true;
        } else if (id == ViewIds.metering_button) {
            cameraController.setMeteringMode(0);
            hideSliderIcon();
            updateFlashButton();
            return true;
        } else if (id == ViewIds.white_balance_button) {
            cameraController.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            updateWhiteBalanceButton();
            return true;
        } else if (id == ViewIds.focus_mode_button) {
            cameraController.setFocusMode(0);
            updateFocusModeButton();
            return true;
        } else if (id == ViewIds.flash_button) {
            cameraController.setFlashMode(3);
            updateMeteringIcon();
            return true;
        }

        return false;
    }

    /**
     * Leaves EventBus first so that no event arrives while the camera is paused. The preview and
     * the battery receiver are brought back by onResume.
     */
    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        if (previewActive) {
            cameraDevice.release();
            previewActive = false;
        }
        unregisterBatteryReceiver();
        super.onPause();
    }

    /**
     * Request code 3 is the location request from updateGeotagging. On denial, geotagging is
     * switched off in the preferences and a dialog explains why.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 3: {
                if (PermissionHelper.allGranted(grantResults)) {
                    updateGeotagging();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(this)
                            .edit().putString("geotagging", "0").apply();

                    new AlertDialog.Builder(this).setMessage(StringResources.location_permission_denied).setPositiveButton(android.R.string.ok, null).create().show();
                }
            }
        }
    }

    /**
     * Restarts the preview only when the camera is open and the preview was stopped by onPause; on
     * first start the preview is started in surfaceChanged instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!previewActive && cameraStarted) {
            cameraDevice.startPreview();
            previewActive = true;
        }
        registerBatteryReceiver();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraController != null) cameraController.saveSettings();
    }

    /**
     * Routes each changed preference key to the update that depends on it; unknown keys and a null
     * key are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences settings, String key) {
        if (key == null) return;
        if (key.equals("show_stops_display") || key.equals("show_parameters") || key.equals("show_photo_buffer")
                || key.equals("show_battery_indicator") || key.equals("transparent_parameters_bar")) {
            applyDisplayPreferences();
        } else if (key.equals("show_histogram")) {
            updateHistogramVisibility();
        } else if (key.equals("histogram_type") || key.equals("histogram_size") || key.equals("histogram_style")) {
            updateHistogram();
        } else if (key.equals("widescreen_viewfinder")) {
            setWidescreen(cameraController.isWidescreenViewfinder());
        } else if (key.equals("screen_brightness")) {
            applyScreenBrightness();
        } else if (key.equals("camera_sound") || key.equals("camera_sound_volume") || key.equals("camera_shutter_sound_set")) {
            soundPlayer.loadPreferences(settings);
        } else if (key.equals(VolumeKeyController.volumeFunctionKey) || key.equals(VolumeKeyController.volumeReverseKey)) {
            if (hardwareKeyHandler != null)
                hardwareKeyHandler.loadPreferences();
        } else if (key.equals("geotagging")) {
            updateGeotagging();
        } else if (key.equals("grid") || key.equals("crop_guides") || key.equals("grid_thickness")) {
            applyGridPreferences();
        } else if (key.equals("color_channels")) {
            cameraController.setColorEffect(Integer.parseInt(
                    settings.getString("color_channels", "0")));
            applyColorChannelPreference();
        } else if (key.equals("language")) {
            applyLanguage();
        }
    }

    public SoundState getAppSettings() {
        return appSettings;
    }

    public void focusAt(int x, int y) {
        positionFocusRect(x, y, true);
    }

    public SwipeToggleView getBoxOverlay() {
        return focusBox;
    }

    /**
     * Keeps the rectangle fully inside the viewfinder by clamping its centre. With a 1080 px wide
     * viewfinder, a 200 px rectangle and x = 1050, x becomes 980, giving a left margin of 880.
     * Coordinates of -1 mean "no point", and a rectangle not yet measured is skipped.
     */
    public void positionFocusRect(int x, int y, boolean animate) {
        if (x == -1 || y == -1) return;

        FocusRect f = (FocusRect) findViewById(ViewIds.focus_rect);

        int w = f.getWidth();
        int h = f.getHeight();

        if (w == 0 || h == 0) return;

        if (x + w / 2 > surfaceView.getWidth()) x = surfaceView.getWidth() - w / 2;
        if (y + h / 2 > surfaceView.getHeight()) y = surfaceView.getHeight() - h / 2;

        if (x < w / 2) x = w / 2;
        if (y < h / 2) y = h / 2;

        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) f.getLayoutParams();

        lp.leftMargin = x - w / 2;
        lp.topMargin = y - h / 2;
        f.setLayoutParams(lp);

        f.bringToFront();

        f.startTouchHint();

        // Touch exposure is switched off and on again before the new touch area is sent, so the
        // camera picks up the new point.
        if (cameraController.supportsTouchFocus()) {
            cameraController.enableTouchAec(false);
            cameraController.enableTouchAec(true);
            cameraController.updateTouchFocus(x, y, w, h, surfaceView.getWidth(), surfaceView.getHeight());
        }

    }

    protected int getFocusRequest() {
        return focusRequest;
    }

    public void repositionFocusAtCurrent() {
        positionFocusRect(
                cameraController.getTouchFocusX(),
                cameraController.getTouchFocusY(),
                false);
    }

    protected String getLanguagePreference() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString("language", "");
    }

    /**
     * Works like positionFocusRect for the metering point icon. The icon is made visible first so
     * that it can be measured. With face detection the point is sent to the camera and metering
     * mode 3 is selected.
     */
    public void positionSliderIcon(int x, int y, boolean animate) {
        if (x == -1 || y == -1) return;

        ImageView icon = (ImageView) findViewById(ViewIds.metering_point);
        icon.setVisibility(View.VISIBLE);

        int w = icon.getWidth();
        int h = icon.getHeight();

        if (w == 0 || h == 0) return;

        if (x + w / 2 > surfaceView.getWidth()) x = surfaceView.getWidth() - w / 2;
        if (y + h / 2 > surfaceView.getHeight()) y = surfaceView.getHeight() - h / 2;

        if (x < w / 2) x = w / 2;
        if (y < h / 2) y = h / 2;

        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) icon.getLayoutParams();

        lp.leftMargin = x - w / 2;
        lp.topMargin = y - h / 2;
        icon.setLayoutParams(lp);
        icon.bringToFront();

        if (animate) {
            icon.startAnimation(AnimationUtils.loadAnimation(context, AnimationIds.metering_point_appear));
        }

        if (cameraController.hasFaceDetection()) {
            cameraController.updateFaceFocus(x, y, w, h);

            cameraController.setMeteringMode(3);
            onMeteringChanged();
        }
    }

    public CameraSettings2 getCameraController() {
        return cameraController;
    }

    /**
     * Without an open camera the activity finishes 10 ms later. The preview starts only when the
     * camera accepts any surface size or the surface matches the size applyViewfinderSize last
     * set, so the earlier surfaceChanged calls with other sizes are skipped.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("BaseCamera", "surfaceChanged(" + width + ", " + height + ")");
        if (cameraDevice == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 10);
            return;
        }

        if (previewActive) {
            cameraDevice.release();
        }

        // The preview display is attached before the callback and startPreview; a failure to
        // attach is printed and the preview is started anyway.
        if (cameraDevice != null && (CameraInterface.acceptsAnySurfaceSize(this) || width == previewWidth && height == previewHeight)) {
            try {
                cameraDevice.setPreviewDisplay3(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            applyPreviewCallback(null);
            cameraDevice.startPreview();
            previewActive = true;
            onPreviewStarted();

            if (cameraController.getFocusMode() == 3) {
                repositionFocusAtCurrent();
            }
        }
    }

    /**
     * Opening the camera waits for this callback because startCamera2 needs surfaceReady.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (!startCamera2()) return;
        updateAllOverlays();
    }

    /**
     * Stops the camera, so leaving and returning to the screen reopens it through surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (cameraDevice == null) return;
        cameraDevice.setPreviewCallback(null);
        stopCamera();
    }


    protected void setWidescreen(boolean enabled) {
        applyViewfinderSize(enabled, true);
    }

    /**
     * @param applyParameters whether the chosen preview size is applied to the camera parameters
     **/
    protected void applyViewfinderSize(boolean isWidescreen, boolean applyParameters) {
        Log.d("BaseCamera", "setViewfinderWidescreen()");
        SurfaceView surfaceView = (SurfaceView) findViewById(ViewIds.viewfinder);
        RelativeLayout surfaceContainer = (RelativeLayout) findViewById(ViewIds.viewfinder_container);

        List<CameraSize> sizes = CameraSettings2.getPreviewSizes();

        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) surfaceView.getLayoutParams();

        CameraSize newSize;


        if (isWidescreen) {
            if (applyParameters) {
                newSize = CameraSettings2.findClosestSize(sizes, surfaceContainer.getWidth(), surfaceContainer.getHeight());
            } else {
                newSize = cameraController.getPreviewSize2();
            }
            lp.width = newSize.width;
            lp.height = newSize.height;
            surfaceView.setLayoutParams(lp);
        } else {
            CameraSize picture = cameraController.getPictureSize();

            int rh = surfaceContainer.getHeight();
            int rw = surfaceContainer.getWidth();

            int pw = picture.width;
            int ph = picture.height;

            // Check if picture size is larger than container size
            if (pw / (float) ph < rw / (float) rh) {
                // Not larger. Fit window height.
                rw = (int) (rh * pw / (float) ph);
            } else {
                // Picture is larger, fit window width
                rh = (int) (rw / (float) pw * ph);
            }

            // The closest preview size is looked up only when it is to be applied; otherwise the
            // controller's current preview size is kept.
            if (applyParameters) {
                newSize = CameraSettings2.findClosestAspectSize(sizes, rw, rh);
            } else {
                newSize = cameraController.getPreviewSize2();
            }

            lp.width = rw;
            lp.height = rh;
            surfaceView.setLayoutParams(lp);
        }

        Log.d("BaseCamera", "setViewfinderWidescreen(" + newSize.width + ", " + newSize.height + ")");

        // The surface buffer and camera preview size are changed together, and previewWidth and
        // previewHeight are stored so that surfaceChanged can recognise the matching surface.
        if (applyParameters && cameraDevice != null) {
            try {
                surfaceView.getHolder().setFixedSize(newSize.width, newSize.height);
                CameraParameters2 params = cameraDevice.getCameraParameters();
                params.setPreviewSize(newSize.width, newSize.height);
                cameraDevice.setCameraParameters(params);

                this.previewWidth = newSize.width;
                this.previewHeight = newSize.height;
                Log.d("BaseCamera", "Current preview size: " + this.previewWidth + "x" + this.previewHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onClosed(AnimatedPopup popup) {
        setFocusRequest(0);
    }

    /**
     * Camera values other than 8 or 9 are ignored, leaving the default 8. The sticky
     * CameraSelectionEvent carries the choice, with mode 18 for the secondary camera and 17
     * otherwise.
     */
    protected void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            int targetCamera = getIntent().getExtras().getInt("camera", 8);
            boolean targetSecondary = getIntent().getExtras().getBoolean("secondary", false);
            if (targetCamera == 8 || targetCamera == 9) {
                cameraFacing = targetCamera;
            }
            secondaryCamera = targetSecondary;
        }

        CameraSelectionEvent event = new CameraSelectionEvent();
        event.camera = cameraFacing;
        event.mode = secondaryCamera ? 18 : 17;
        EventBus.getDefault().postSticky(event);
    }

    /**
     * The same listeners handle both short and long presses on each settings button that is
     * present in the layout.
     */
    protected void setupClickListeners() {
        View exposureBox = findViewById(ViewIds.exposure_button);
        if (exposureBox != null) {
            exposureBox.setOnClickListener(this);
            exposureBox.setOnLongClickListener(this);
        }

        View isoBox = findViewById(ViewIds.iso_button);
        if (isoBox != null) {
            isoBox.setOnClickListener(this);
            isoBox.setOnLongClickListener(this);
        }

        View flashBox = findViewById(ViewIds.metering_button);
        if (flashBox != null) {
            flashBox.setOnClickListener(this);
            flashBox.setOnLongClickListener(this);
        }

        View whiteBalanceBox = findViewById(ViewIds.white_balance_button);
        if (whiteBalanceBox != null) {
            whiteBalanceBox.setOnClickListener(this);
            whiteBalanceBox.setOnLongClickListener(this);
        }

        View focusModeBox = findViewById(ViewIds.focus_mode_button);
        if (focusModeBox != null) {
            focusModeBox.setOnClickListener(this);
            focusModeBox.setOnLongClickListener(this);
        }

        View meteringBox = findViewById(ViewIds.flash_button);
        if (meteringBox != null) {
            meteringBox.setOnClickListener(this);
            meteringBox.setOnLongClickListener(this);
        }

        // Setup stops display
        stopsDisplay = (StopsDisplayTouch) findViewById(ViewIds.stops_display);
        if (stopsDisplay != null) {
            stopsDisplay.setCompactDisplay(true);
            stopsDisplay.setOnSlideChangeListener(this);
            stopsDisplay.setOnSlideListener(this);
        }

        // Add layout change listener
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutReady();
                surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Displays the zoom display for a second
     */
    public void showZoomDisplay() {
        // The panel hides one second after the first call in a burst, not the last, because the
        // pending flag blocks a second timer while one is queued.
        zoomDisplay = (ZoomDisplay)findViewById(ViewIds.zoom_display);
        if (zoomDisplay == null) return;

        zoomDisplay.setHorizontalViewAngle(cameraController.getHorizontalViewAngle2());
        zoomDisplay.setFocalLength(cameraController.getFocalLength2());
        zoomDisplay.setMaxRatio(cameraController.getMaxZoomFactor());
        zoomDisplay.setRatio(cameraController.getZoomFactor());
        findViewById(ViewIds.zoom_panel).setVisibility(View.VISIBLE);

        if (!zoomDisplayPending) {
            zoomDisplayPending = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (zoomDisplay != null) {
                        findViewById(ViewIds.zoom_panel).setVisibility(View.GONE);
                        zoomDisplay = null;
                    }
                    zoomDisplayPending = false;
                }
            }, 1000);
        }
    }

    /**
     * Runs once, from the first onCreate of this instance.
     */
    protected void onFirstStart() {
    }

    /**
     * Sets the camera screen layout (with its overlay) and keeps its root view.
     */
    protected void setCameraLayout(int layout) {
        // The focus box needs the viewfinder container from the layout, so it is created after the
        // content view is set.
        setContentViewAndOverlay(layout);
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        createFocusBox();
    }

    protected void setImmersiveMode(boolean enabled) {
        immersiveMode = enabled;
    }

    /** Runs at the end of onCreate; subclasses ask for missing permissions. */
    protected void checkPermissions() {
    }

    protected void onZoomStarted() {
    }

    protected void onZoomFinished() {
    }

    /** Runs each time the preview has been (re)started on the surface. */
    protected void onPreviewStarted() {
    }

    /**
     * Subclasses return false to keep finishIfAllowed and the camera-switching methods from
     * leaving the screen.
     */
    protected boolean canExitCamera() {
        return true;
    }

    /**
     * Receives the percentage computed by batteryReceiver, which may be -1.
     */
    public void onBatteryChanged(int batteryLevel) {
    }

    protected void onBeforeFinish() {
    }

    protected void onCameraCreated() {
    }

    protected boolean isDoubleTapEnabled() {
        return true;
    }

    public abstract void onPreviewSizeChanged(int newWidth, int newHeight);

    protected void onLayoutReady() {
    }

    protected void onFocusFailure() {
    }

    protected void onCameraPrepared() {
    }

    protected boolean canLongPressFocus() {
        return true;
    }

    protected void onAfterCapture() {
    }

    protected boolean isTapConfirmEnabled() {
        return true;
    }

    protected boolean isTapFocusEnabled() {
        return true;
    }

    protected void onFocusTouched() {
    }

    protected void onFocusLockChanged(boolean lock) {
    }

    protected void onFocusComplete(boolean success) {
    }

    protected void onPositionChanged() {
    }

    protected void onSettingsPanelOpened() {
    }

    protected void onIsoChanged() {
    }

    protected void onFocusModeSwitched() {
    }

    @Override
    public void onSlideStart() {
    }

    protected void onCaptureModeChanged() {
    }

    protected void onMeteringChanged() {
    }

    protected void onCameraReady() {
    }

    /**
     * Feeds preview frames to the histogram view. The histogram is restarted, with the preview
     * size read from the camera, when it is not running or the frame byte count changed; a change
     * of preview size changes that count.
     */
    public class HistogramFrameCallback implements PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, CameraDevice2 source) {
            HistogramDisplay histogram = (HistogramDisplay) findViewById(ViewIds.histogram);
            if (histogram == null) return;

            if (!histogram.isRunning() || data.length != lastHistogramLength) {
                histogram.setVisibility(View.VISIBLE);
                CameraParameters2 p = source.getCameraParameters();

                histogram.setImageWidth(p.getPreviewSize().width);
                histogram.setImageHeight(p.getPreviewSize().height);
                histogram.start();

                lastHistogramLength = data.length;
            }
            histogram.submitFrame(data);
        }
    }
}
