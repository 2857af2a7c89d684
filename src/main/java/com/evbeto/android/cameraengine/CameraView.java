/*
 * Shows a camera preview inside a ConstraintLayout and turns touches on it into zoom, metering and
 * gesture callbacks. A CameraLifecycle opens an ICamera; once the preview source reports a
 * surface, bindCameraPreview connects the camera to the surface output and starts it.
 * onPreviewStarted then notifies listeners, hooks up the dot-matrix overlay and posts
 * adjustAspectRatio, which fits the preview container to the preview's aspect ratio through a
 * ConstraintSet shaped by a PreviewLayoutListener. A DisplayManager listener and surface resizes
 * keep the camera's display orientation in step with the screen. Pausing or stopping the lifecycle
 * closes the camera, so setCameraAccess must be called again afterwards.
 */
package com.evbeto.android.cameraengine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.evbeto.android.cameraengine.ui.overlays.DotMatrixOverlay;
import com.evbeto.android.cameraengine.ui.overlays.MarkerOverlay;
import com.evbeto.android.cameraengine.ui.overlays.SolidBackgroundOverlay;
import com.evbeto.android.cameraengine.utils.SwipeUtils;
import com.evbeto.android.interop.cameracompat.CameraParameters2;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.Size;
import com.evbeto.android.interop.cameracompat.camera2.Camera2Utils;
import com.evbeto.android.interop.cameracompat.camera2.ResultRequester;

import app.drawable.MarkerDrawable;
import app.widget.OverlayView;
import app.camera.api.CameraUtils;
import r5.PreviewDataProvider;
import camera.session.CameraLifecycle;
import u5.ViewIds;
import app.preview.GlPreviewSource;
import app.preview.PreviewListener;
import app.preview.PreviewSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements PreviewListener so the preview source reports surface creation, resize and
 * destruction to this view. The lifecycle-annotated methods run only once this view has been added
 * as an observer to a Lifecycle.
 */
public class CameraView extends ConstraintLayout implements LifecycleObserver, PreviewListener {
    /**
     * Must be set whenever zoom is enabled: a second finger that starts a pinch throws a
     * RuntimeException without it. Both pinch zoom and applyZoomFunction keep the value passed to
     * setZoom between 1 and getMaxZoom().
     */
    public interface ZoomCallback {
        float getZoom();

        void setZoom(float newZoom);

        float getMaxZoom();
    }

    public enum Alignment {
        START, CENTER, END
    }

    /**
     * adjustAspectRatio fills this with defaults (centered, zero padding, empty insets, fillScreen
     * false) and hands it to the PreviewLayoutListener, which may change the fields before they
     * are applied. paddingStart and paddingEnd lie along the long axis: left and right in
     * landscape, top and bottom in portrait.
     */
    public class PreviewLayout {
        public Alignment alignment;
        public int paddingStart, paddingEnd;
        public boolean fillScreen;
        public Rect widgetInsets;

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH,
                    "PreviewLayout[alignment=%s, paddingStart=%d, paddingEnd=%d, fillScreen=%s, widgetLayoutInsets=%s]",
                    alignment.toString(),
                    paddingStart,
                    paddingEnd,
                    fillScreen ? "yes" : "no",
                    widgetInsets.toString());
        }
    }

    /**
     * Input for the PreviewLayoutListener: viewSize is this view's current width and height, and
     * previewSize is the size read from the camera parameters, passed on without swapping for
     * portrait.
     */
    public class PreviewLayoutInfo {
        public Size viewSize;
        public Size previewSize;

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "PreviewLayoutInfo[viewSize=%s, previewSize=%s]", viewSize.toString(), previewSize.toString());
        }
    }

    /**
     * Called at the end of each successful adjustAspectRatio, after the ConstraintSet has been
     * applied.
     */
    public interface AspectRatioListener {
        void onAspectRatioAdjusted();
    }

    /**
     * Coordinates are integer pixels of the touched view, passed with the preview surface size so
     * listeners can normalize them. The boolean goes back to the GestureDetector, but onTouch
     * ignores the detector's result, so it never decides whether the touch is consumed.
     */
    public interface DoubleTapListener {
        boolean onDoubleTap(int x, int y, int viewWidthPixels, int viewHeightPixels);
    }

    public interface LongPressListener {
        void onLongPress(int x, int y, int viewWidthPixels, int viewHeightPixels);
    }

    /**
     * Called synchronously inside adjustAspectRatio; whatever it writes into the PreviewLayout
     * decides alignment, padding, widget insets and fill mode.
     */
    public interface PreviewLayoutListener {
        void onPreviewLayout(PreviewLayoutInfo info, PreviewLayout layout);
    }

    /**
     * Called after each preview start and after each applied setPreviewSize, with the size read
     * back from the camera device.
     */
    public interface PreviewSetupListener {
        void onPreviewSetup(Size previewSize);
    }

    /**
     * Called from onPreviewStarted before the aspect-ratio adjustment, which is posted and
     * therefore runs later.
     */
    public interface PreviewStartListener {
        void onPreviewStart();
    }

    /**
     * Same coordinate convention as DoubleTapListener; the returned value does not consume the
     * touch.
     */
    public interface SingleTapConfirmedListener {
        boolean onSingleTapConfirmed(int x, int y, int viewWidthPixels, int viewHeightPixels);
    }

    public interface SingleTapUpListener {
        boolean onSingleTapUp(int x, int y, int viewWidthPixels, int viewHeightPixels);
    }

    /**
     * direction is 1 for up, 2 for down, 3 for left and 4 for right, as mapped in onFling.
     */
    public interface SwipeListener {
        void onSwipe(int direction);
    }

    /**
     * Receives the normalized position of touch metering moves.
     */
    public interface TouchMeteringListener {
        /**
         * Values are the raw touch position divided by the surface width and height and are not
         * clamped, so a finger dragged past an edge reports values below 0 or above 1.
         */
        void onTouchMetering(float touchX, float touchY);
    }

    /**
     * Receives the current and maximum zoom from the ZoomCallback; applyZoomFunction clamps
     * whatever it returns to the range 1 to maxZoom.
     */
    public interface ZoomFunction {
        float computeZoom(float currentZoom, float maxZoom);
    }

    /**
     * onZoomStart fires when a pinch begins, onZoomChanged on each applied pinch step, and
     * onZoomEnd on each ACTION_POINTER_UP while zoom is enabled; applyZoomFunction does not notify
     * it.
     */
    public interface ZoomListener {
        void onZoomStart();

        void onZoomChanged(float newZoom);

        void onZoomEnd();
    }

    private final static String LOGTAG = "CameraView";

    /**
     * View produced by the preview source; its width and height are the reference for normalizing
     * touches and marker positions.
     */
    private View previewSurface;
    private PreviewSource previewProvider;

    private FrameLayout previewContainer;
    private FrameLayout previewWidgetFrame;
    private OverlayView overlayContainer;
    private Space spaceStart;
    private Space spaceEnd;
    /**
     * surfaceCreated follows the preview source callbacks and gates bindCameraPreview.
     */
    private boolean surfaceCreated;
    /**
     * Set only in onPreviewStarted and cleared only in stopPreview; setPreviewSize,
     * adjustAspectRatio and the rotation handling all check it.
     */
    private boolean previewRunning;

    /**
     * Opens cameras for this view and also closes them in stopPreview, so it must be set before a
     * camera can be assigned.
     */
    private CameraLifecycle cameraAccess;

    /**
     * The camera bound to this view.
     */
    private ICamera camera;

    /**
     * Gestures.
     */
    private boolean touchMeteringActive;
    private boolean focusEnabled;
    private boolean zooming;
    /**
     * Pinch state captured when a further finger goes down: the finger span and the zoom and
     * maximum zoom at that moment. Each move scales startZoom by the ratio of the current span to
     * startPinchDistance.
     */
    private float startPinchDistance;
    private float startZoom;
    private float maxZoom;
    /**
     * Gates starting a pinch and the onZoomEnd callback; while false, a second finger simply
     * passes through.
     */
    private boolean zoomEnabled;
    private boolean fillScreen;

    /**
     * Listeners.
     */
    private GestureDetector gestureDetector;
    private ZoomCallback zoomCallback;
    private ZoomListener zoomListener;
    private TouchMeteringListener touchMeteringListener;
    private LongPressListener longPressListener;
    private SwipeListener swipeListener;
    private SingleTapUpListener singleTapUpListener;
    private SingleTapConfirmedListener singleTapConfirmedListener;
    private DoubleTapListener doubleTapListener;
    private PreviewStartListener previewStartListener;
    private PreviewLayoutListener previewLayoutListener;
    private AspectRatioListener aspectRatioListener;
    private PreviewSetupListener previewSetupListener;
    private List<OnTouchListener> touchListeners;
    private boolean gestureActive;
    /**
     * True while the current gesture began inside the metering marker; cleared on every
     * ACTION_DOWN and ACTION_UP.
     */
    private boolean meteringTouch = false;
    /**
     * First entry in touchListeners. It feeds every event to the gesture detector, then handles
     * pinch zoom and metering-marker drags, returning true only for a pinch start and for moves
     * used by a pinch or a drag, so later listeners still receive the other events.
     */
    protected OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The detector's result is ignored, so tap, long-press and swipe callbacks never cause
            // this listener to consume the event.
            gestureDetector.onTouchEvent(event);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    // Example: a span of 300 px against a start span of 200 px with startZoom 2
                    // gives 1.5 × 2 = 3, then clamped to 1..maxZoom. Moves with a span of 10 px or
                    // less leave the zoom unchanged but are still consumed.
                    if (isZooming()) {
                        // Modify the zoom factor
                        float newDist = com.evbeto.android.cameraengine.CameraUtils.getPinchSpan(event);
                        if (newDist > 10f) {
                            float scale = (newDist / startPinchDistance); // scale factor
                            scale = com.evbeto.android.cameraengine.CameraUtils.clamp(scale * startZoom, 1f, maxZoom);
                            getZoomCallback().setZoom(scale);
                            if (getZoomListener() != null) {
                                getZoomListener().onZoomChanged(scale);
                            }
                        }
                        return true;
                    } else if (meteringTouch) {
                        setTouchMeterRect((int) event.getX(), (int) event.getY(), false); // Update meter rect
                        // Compute ratios
                        float touchX = event.getX();
                        float touchY = event.getY();
                        float touchRatioX = touchX / (float) (previewSurface.getWidth());
                        float touchRatioY = touchY / (float) (previewSurface.getHeight());
                        if (getTouchMeteringListener() != null) {
                            getTouchMeteringListener().onTouchMetering(touchRatioX, touchRatioY);
                        }
                        return true;
                    }
                    break;
                // Clears the gesture state when the last finger lifts; a pinch has already ended
                // on ACTION_POINTER_UP by then.
                case MotionEvent.ACTION_UP:
                    gestureActive = false;
                    isFocusEnabled();
                    touchInProgress = false;
                    meteringTouch = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A further finger going down starts a pinch only when zoom is enabled and the
                    // fingers are more than 10 px apart; otherwise the event passes on to later
                    // listeners.
                    startPinchDistance = com.evbeto.android.cameraengine.CameraUtils.getPinchSpan(event); // Figure the distance between two fingers
                    if (startPinchDistance > 10f && isZoomEnabled()) {
                        if (getZoomCallback() == null) {
                            throw new RuntimeException("Zoom functionality is enabled (isZoomEnabled() == true) but setZoomCallback() has not been called.");
                        }
                        startZoom = getZoomCallback().getZoom();
                        maxZoom = getZoomCallback().getMaxZoom();
                        setZooming(true);
                        if (getZoomListener() != null) {
                            getZoomListener().onZoomStart();
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // zooming is cleared unconditionally, while onZoomEnd fires whenever zoom is
                    // enabled, even if no pinch had started.
                    setZooming(false);
                    if (getZoomListener() != null && isZoomEnabled()) {
                        getZoomListener().onZoomEnd();
                    }
                    // Do not return true here, other gestures may be processed as well
                    break;
                case MotionEvent.ACTION_DOWN:
                    // A drag counts as metering only if it starts inside the metering marker's
                    // box. The box's top-left is the marker's normalized position times the
                    // surface size, shifted by the touched view's left and top, and it extends by
                    // the marker's pixel size; e.g. position 0.5 on a 1000 px wide surface with
                    // left 0 and a 100 px marker accepts x between 500 and 600. Throws if touch
                    // metering is active without a MarkerOverlay holding an ID_METERING marker.
                    meteringTouch = false;
                    if (isTouchMeteringActive()) {
                        MarkerOverlay markerOverlay = (MarkerOverlay) getOverlayContainer().findOverlay(MarkerOverlay.class);
                        if (markerOverlay == null) {
                            throw new RuntimeException("CameraView onTouch handler: MarkerOverlay not found!");
                        }

                        MarkerDrawable marker = markerOverlay.getMarker(MarkerDrawable.ID_METERING);
                        if (marker == null) {
                            throw new RuntimeException("CameraView onTouch handler: MarkerDrawable with id = ID_METERING not found in MarkerOverlay!");
                        }

                        if ((int) event.getX() > marker.getPositionX() * previewSurface.getWidth() - view.getLeft() &&
                                (int) event.getX() < marker.getPositionX() * previewSurface.getWidth() + marker.getSize().width - view.getLeft() &&
                                (int) event.getY() > marker.getPositionY() * previewSurface.getHeight() - view.getTop() &&
                                (int) event.getY() < marker.getPositionY() * previewSurface.getHeight() + marker.getSize().height - view.getTop()) {
                            meteringTouch = true;
                        }
                    }
                    break;
            }
            return false;
        }
    };
    private boolean touchInProgress;
    /**
     * Last size passed to onSurfaceResized, used to drop repeated callbacks whose size did not
     * change.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * Last known display rotation in degrees; Integer.MIN_VALUE means unknown until the first
     * display change or the next listener registration.
     */
    private int displayRotation = Integer.MIN_VALUE;
    /**
     * Registered in onResume and removed in onPause. It acts only when the context is an Activity
     * and only on changes to that activity's default display.
     */
    private DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            Log.i(LOGTAG, "Display #" + displayId + " changed.");
            if (!(getContext() instanceof Activity)) {
                return;
            }

            Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
            if (display == null || display.getDisplayId() != displayId) {
                return; // Not the display this view is shown on
            }

            // A change from 90 to 270 gives |90 − 270| % 180 = 0, so the display orientation is
            // recomputed; a change from 0 to 90 gives 90 and is not handled here. A 180-degree
            // flip keeps the view's width and height, so no surface resize reaches
            // onSurfaceResized to refresh the orientation. An unchanged rotation also passes the
            // test.
            if (displayRotation == Integer.MIN_VALUE) {
                // We don't know the current display rotation yet.
                displayRotation = getDisplayRotationDegrees(display);
            } else {
                // We got a display changed callback and have a previous state, so check for an update here.
                int newDisplayRotation = getDisplayRotationDegrees(display);
                if (Math.abs(displayRotation - newDisplayRotation) % 180 == 0 && previewRunning) {
                    updateDisplayOrientation();
                }
                displayRotation = newDisplayRotation;
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }
    };

    /**
     * All child views and the gesture detector are created here, so the getters for them return
     * non-null values right after construction.
     */
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Adjusts only when the view's own shape agrees with the configuration, wider than tall
     * exactly when the configuration is landscape, and its size is non-zero. Otherwise it waits
     * for the next layout and checks again, so a stale size from before a rotation is never used.
     */
    private void adjustOnLayout() {
        if ((getWidth() > getHeight()) == isLandscape() && getHeight() > 0 && getWidth() > 0) {
            adjustAspectRatio();
        } else {
            waitForLayout();
        }
    }

    /**
     * Only a camera that also implements PreviewDataProvider, and only when a DotMatrixOverlay has
     * been added, gets a preview data callback; each delivered byte array replaces the overlay's
     * matrix and redraws the overlay.
     */
    private void bindOverlayCallback() {
        if (getCamera() instanceof PreviewDataProvider) {
            DotMatrixOverlay dmo = (DotMatrixOverlay) getOverlayContainer().findOverlay(DotMatrixOverlay.class);
            if (dmo != null) {
                ((PreviewDataProvider) getCamera()).setPreviewDataCallback(dmoMatrix -> updateOverlayBitmap(dmo, dmoMatrix));
            }
        }
    }

    /**
     * Attaches the camera to the preview output and starts the preview. Returns false with no
     * effect when the surface is not created or no camera is set, and returns false after
     * attaching the output if the preview size cannot be read. It runs on every surface layout
     * change, on every new surface size and after setCameraAccess; nothing here checks
     * previewRunning, so each qualifying call calls startPreview again.
     */
    private synchronized boolean bindCameraPreview() {
        Log.e(LOGTAG, "bindCameraPreview()");
        if (!surfaceCreated) {
            return false;
        }

        final boolean result;
        if (camera == null) {
            return false;
        }

        // The cast of getOutput() follows getOutputType: a SurfaceTexture output goes to
        // setPreviewTexture and a SurfaceHolder output to setPreviewDisplay2; isSurfaceTexture
        // throws for any other type.
        final boolean isTexture = isSurfaceTexture();
        try {
            if (isTexture) {
                camera.setPreviewTexture((SurfaceTexture) previewProvider.getOutput());
            } else {
                camera.setPreviewDisplay2((SurfaceHolder) previewProvider.getOutput());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Call onPreviewStarted if the camera can be queried
        Runnable onPreviewStarted = this::onPreviewStarted;
        // A ResultRequester confirms the running preview through its request callback, registered
        // here before startPreview; any other camera is treated as running right after
        // startPreview at the end of this method.
        if (camera instanceof ResultRequester) {
            ((ResultRequester) camera).request(onPreviewStarted::run);
        }
        final Size previewSize = CameraUtils.callOrDefault(camera, CameraParameters2::getPreviewSize, null);
        if (previewSize == null) {
            return false;
        }

        Log.e(LOGTAG, "bindCameraPreview() -> setting fixed size of " + previewSize.toString());
        // Only a SurfaceHolder output can be given a fixed buffer size; a SurfaceTexture output is
        // left unchanged.
        if (previewProvider.getOutputType() == SurfaceHolder.class) {
            ((SurfaceHolder) previewProvider.getOutput()).setFixedSize(previewSize.width, previewSize.height);
        }
        camera.startPreview();

        Log.e(LOGTAG, "bindCameraPreview() -> preview started");
        result = true;

        if (!(camera instanceof ResultRequester)) {
            onPreviewStarted.run();
        }
        return result;
    }

    private int getDisplayRotation() {
        return getDisplayRotationDegrees(null);
    }

    /**
     * Maps Surface.ROTATION_* to 0, 90, 180 or 270 degrees, turning any unknown value into 0. A
     * null display is replaced by the activity's default display, which casts the context and so
     * requires an Activity context.
     */
    private int getDisplayRotationDegrees(Display display) {
        if (display == null) {
            display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        }
        if (display == null) {
            return 0;
        }

        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * This layout holds the preview container and the two spacers; the container stacks the
     * preview surface, then the overlay view, then the widget frame, so later children draw on
     * top. Touches on the preview surface go through dispatchTouch to every registered listener,
     * starting with touchListener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        touchListeners = new ArrayList<>();

        // Add a preview container frame
        previewContainer = new FrameLayout(getContext());
        getPreviewContainerFrame().setId(ViewIds.PREVIEW_CONTAINER);

        previewWidgetFrame = new FrameLayout(getContext());

        previewProvider = new GlPreviewSource(getContext());
        previewProvider.setListener(this);
        previewProvider.initView();
        previewSurface = previewProvider.getView();
        previewSurface.setId(ViewIds.SURFACE);
        previewSurface.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        getPreviewContainerFrame().addView(previewSurface);
        addView(getPreviewContainerFrame());

        addTouchListener(touchListener); // Touch listener for CameraView top layout
        previewSurface.setLongClickable(true);
        previewSurface.setOnTouchListener(this::dispatchTouch); // Dispatch touch events to all touch listeners

        // Each layout change of the surface retries bindCameraPreview, so a camera set before the
        // surface existed is bound once the surface is ready.
        previewSurface.addOnLayoutChangeListener(this::onSurfaceLayoutChange);

        previewSurface.setLongClickable(true);

        overlayContainer = new OverlayView(getContext());
        overlayContainer.setId(ViewIds.OVERLAY);
        overlayContainer.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        spaceStart = new Space(getContext());
        spaceStart.setId(ViewIds.SPACE_START);
        spaceStart.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        spaceEnd = new Space(getContext());
        spaceEnd.setId(ViewIds.SPACE_END);
        spaceEnd.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        getPreviewContainerFrame().addView(overlayContainer);
        getPreviewContainerFrame().addView(previewWidgetFrame);
        addView(spaceStart);
        addView(spaceEnd);

        initGestureDetector();
    }

    /**
     * Each tap callback forwards integer pixel coordinates plus the surface size. onFling always
     * returns false and reports only flings that SwipeUtils accepts as swipes, mapping the
     * direction to 1 to 4.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (getDoubleTapListener() != null) {
                    return getDoubleTapListener().onDoubleTap(
                            (int) event.getX(),
                            (int) event.getY(),
                            previewSurface.getWidth(),
                            previewSurface.getHeight());
                }

                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
                if (SwipeUtils.isSwipe(getContext(), e1, e2, vX, vY)) {
                    final SwipeUtils.SwipeDirection direction = SwipeUtils.directionFromEvents(e1, e2);
                    if (getSwipeListener() != null) {
                        switch (direction) {
                            case UP:
                                getSwipeListener().onSwipe(1);
                                break;
                            case DOWN:
                                getSwipeListener().onSwipe(2);
                                break;
                            case LEFT:
                                getSwipeListener().onSwipe(3);
                                break;
                            case RIGHT:
                                getSwipeListener().onSwipe(4);
                                break;
                            default:
                                break;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                if (getLongPressListener() != null) {
                    getLongPressListener().onLongPress(
                            (int) event.getX(),
                            (int) event.getY(),
                            previewSurface.getWidth(),
                            previewSurface.getHeight());
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (getSingleTapConfirmedListener() != null) {
                    return getSingleTapConfirmedListener().onSingleTapConfirmed(
                            (int) event.getX(),
                            (int) event.getY(),
                            previewSurface.getWidth(),
                            previewSurface.getHeight());
                }

                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (getSingleTapUpListener() != null) {
                    return getSingleTapUpListener().onSingleTapUp(
                            (int) event.getX(),
                            (int) event.getY(),
                            previewSurface.getWidth(),
                            previewSurface.getHeight());
                }

                return false;
            }
        });
    }

    /**
     * Gets the Marker Overlay
     *
     * @return MarkerOverlay
     */
    private MarkerOverlay getMarkerOverlay() {
        return (MarkerOverlay) getOverlayContainer().findOverlay(MarkerOverlay.class);
    }

    /**
     * Gets the Soft flash Overlay
     *
     * @return SolidBackgroundOverlay
     */
    private SolidBackgroundOverlay getSoftFlashOverlay() {
        return (SolidBackgroundOverlay) getOverlayContainer().findOverlay(SolidBackgroundOverlay.class);
    }

    /**
     * Checks whether the preview provider outputs to a SurfaceTexture.
     *
     * @return True for a SurfaceTexture output, false for a SurfaceHolder output
     */
    private boolean isSurfaceTexture() {
        if (previewProvider == null) {
            throw new RuntimeException("isSurfaceTexture() was called but the preview provider was null");
        }

        if (previewProvider.getOutputType() == SurfaceHolder.class) {
            return false;
        } else if (previewProvider.getOutputType() == SurfaceTexture.class) {
            return true;
        } else {
            throw new RuntimeException("isSurfaceTexture() was called with a preview provider using an unsupported preview output.");
        }
    }

    /**
     * Runs once the preview has started, either directly from bindCameraPreview or from the
     * ResultRequester callback. adjustAspectRatio is posted to the view's message queue rather
     * than called, while the orientation update happens immediately.
     */
    private void onPreviewStarted() {
        previewRunning = true;
        Log.e(LOGTAG, "bindCameraPreview() -> preview running");
        if (getPreviewStartListener() != null) {
            getPreviewStartListener().onPreviewStart();
        }
        notifyPreviewSetup();
        bindOverlayCallback();
        post(this::adjustAspectRatio);
        updateDisplayOrientation();
    }

    /**
     * Listeners run in the order they were added; the first that returns true stops the rest and
     * consumes the event, and returning false lets the surface's own touch handling continue.
     */
    private boolean dispatchTouch(View view, MotionEvent motionEvent) {
        for (int i = 0; i < touchListeners.size(); i++) {
            if (touchListeners.get(i).onTouch(view, motionEvent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pauses the preview source, stops rotation tracking and, through stopPreview, closes the
     * camera; after resuming, setCameraAccess must be called again to get a camera.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        Log.e(LOGTAG, "onPause()");
        if (previewProvider != null) {
            previewProvider.pause();
        }
        setDisplayManagerListenerState(false);

        // Clean up the camera
        stopPreview();
    }

    /**
     * Re-registers the display listener, which also re-reads the current rotation, but does not
     * reopen the camera.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        if (previewProvider != null) {
            previewProvider.resume();
        }
        setDisplayManagerListenerState(true);
    }

    /**
     * Repeats stopPreview; once onPause has closed the camera, camera is null and this does
     * nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        stopPreview();
    }

    private void onSurfaceLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        bindCameraPreview();
    }

    /**
     * Used as the parameter callback handed to CameraUtils.fetchCameraInfo in setPreviewSize; it
     * only writes the size into the parameters object.
     */
    private static void applyPreviewSize(Size size, CameraParameters2 parameters) {
        parameters.setPreviewSize(size.width, size.height);
    }

    /**
     * Set the preview size at a layout-pass
     *
     * @param previewSize Preview size
     */
    private void applyFixedPreviewSize(Size previewSize) {
        Log.e(LOGTAG, "setPreviewSize(" + previewSize.toString() + ") setting fixed size");
        if (previewProvider.getOutputType() == SurfaceHolder.class) {
            ((SurfaceHolder) previewProvider.getOutput()).setFixedSize(previewSize.width, previewSize.height);
        }
        adjustAspectRatio();
        notifyPreviewSetup();
    }

    /**
     * Registering first records the current rotation, so the listener's next callback compares
     * against a real value instead of the unknown marker. With a null handler, callbacks arrive on
     * the looper of the registering thread.
     */
    private void setDisplayManagerListenerState(boolean listening) {
        if (getContext() == null) {
            return;
        }

        final DisplayManager displayManager = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);

        if (displayManager == null) {
            return;
        }

        if (listening) {
            displayRotation = getDisplayRotation();
            displayManager.registerDisplayListener(displayListener, null);
        } else {
            displayManager.unregisterDisplayListener(displayListener);
        }
    }

    private void setZooming(boolean zooming) {
        this.zooming = zooming;
    }

    /**
     * Replaces the matrix and redraws the whole overlay container, not just the dot-matrix
     * overlay.
     */
    private void updateOverlayBitmap(DotMatrixOverlay dmo, byte[] dmoMatrix) {
        dmo.setMatrix(dmoMatrix);
        getOverlayContainer().invalidate();
    }

    /**
     * The one-shot listener removes itself before re-checking, so each call reacts to exactly one
     * layout; if the view is still not ready, adjustOnLayout registers a new one.
     */
    private void waitForLayout() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                adjustOnLayout();
            }
        });
    }

    /**
     * Sets the Double Tap Listener.
     */
    public void setDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    /**
     * Sets the Long Press Listener.
     */
    public void setLongPressListener(LongPressListener listener) {
        this.longPressListener = listener;
    }

    /**
     * Set the OnAdjustAspectRatioListener for the CameraView.
     *
     * @param onAdjustAspectRatioListener {@link AspectRatioListener} listener object
     */
    public void setOnAdjustAspectRatioListener(AspectRatioListener onAdjustAspectRatioListener) {
        this.aspectRatioListener = onAdjustAspectRatioListener;
    }

    /**
     * Sets the PreviewLayoutListener for the CameraView.
     *
     * @param listener PreviewLayoutListener
     */
    public void setPreviewLayoutListener(PreviewLayoutListener listener) {
        this.previewLayoutListener = listener;
    }

    /**
     * Reports the preview size read from camera.getDevice(), so it reflects the size the camera
     * currently holds; nothing is sent without both a listener and a camera.
     */
    private void notifyPreviewSetup() {
        if (getPreviewSetupListener() != null && camera != null) {
            final Size previewSize = camera.getDevice().getPreviewSize();
            getPreviewSetupListener().onPreviewSetup(previewSize);
        }
    }

    /**
     * Computes how the preview must rotate for the current display rotation. For a SurfaceTexture
     * output with a camera that uses preview rotation, the preview source is rotated by the
     * negated display angle; otherwise the camera's display orientation is derived from its sensor
     * orientation. Requires an Activity context.
     */
    public void updateDisplayOrientation() {
        if (camera == null) {
            return;
        }

        final boolean isTexture = isSurfaceTexture();
        final boolean invert = isTexture && com.evbeto.android.cameraengine.CameraUtils.usesPreviewRotation(getCamera());

        int rotationDegrees = 0;
        // A rotation value not listed below leaves rotationDegrees at 0.
        switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                rotationDegrees = 0;
                break;
            case Surface.ROTATION_90:
                rotationDegrees = 90;
                break;
            case Surface.ROTATION_180:
                rotationDegrees = 180;
                break;
            case Surface.ROTATION_270:
                rotationDegrees = 270;
                break;
        }

        if (invert) {
            previewProvider.setRotation(-rotationDegrees);
        } else {
            if (camera == null) {
                return; // Camera may have been released in the meantime
            }

            final int orientation = camera.getOrientation();
            final int sensorOrientation = camera.getSensorOrientation();

            int displayOrientation;
            // Examples: with getOrientation() returning 2, sensor 270 and display 90, (270 + 90) %
            // 360 = 0 and (360 − 0) % 360 = 0; otherwise, sensor 90 and display 270 give (90 − 270
            // + 360) % 360 = 180. Adding 360 keeps the remainder non-negative.
            if (orientation == 2) {
                displayOrientation = (sensorOrientation + rotationDegrees) % 360;
                displayOrientation = (360 - displayOrientation) % 360;
            } else {
                displayOrientation = (sensorOrientation - rotationDegrees + 360) % 360;
            }

            if (camera == null) {
                return; // Camera may have been released in the meantime
            }

            camera.setDisplayOrientation(displayOrientation);
        }
    }

    /**
     * Gets the camera bound to this CameraView.
     *
     * @return Camera
     */
    public ICamera getCamera() {
        return camera;
    }

    public DoubleTapListener getDoubleTapListener() {
        return doubleTapListener;
    }

    public LongPressListener getLongPressListener() {
        return longPressListener;
    }

    public AspectRatioListener getOnAdjustAspectRatioListener() {
        return aspectRatioListener;
    }

    public OverlayView getOverlayView() {
        return getOverlayContainer();
    }

    /**
     * Gets the container where the preview will be displayed.
     *
     * @return ViewGroup layout containing the view
     */
    public ViewGroup getPreviewContainer() {
        return getPreviewContainerFrame();
    }

    /**
     * Gets a screenshot of the preview view.
     *
     * @return Image bitmap
     */
    public Bitmap getPreviewScreenshot() {
        // The copy comes from the drawing cache via Bitmap.createBitmap; the cache stays enabled
        // on the surface after the call.
        previewSurface.setDrawingCacheEnabled(true);
        previewSurface.buildDrawingCache(true);
        return Bitmap.createBitmap(previewSurface.getDrawingCache());
    }

    public PreviewLayoutListener getPreviewLayoutListener() {
        return previewLayoutListener;
    }

    public PreviewSetupListener getPreviewSetupListener() {
        return previewSetupListener;
    }

    public PreviewStartListener getPreviewStartListener() {
        return previewStartListener;
    }

    /**
     * Returns the widget layout placed above the actual preview.
     *
     * @return ViewGroup layout containing the view
     */
    public ViewGroup getPreviewWidgetLayout() {
        return getPreviewWidgetFrame();
    }

    public SingleTapConfirmedListener getSingleTapConfirmedListener() {
        return singleTapConfirmedListener;
    }

    public SingleTapUpListener getSingleTapUpListener() {
        return singleTapUpListener;
    }

    public SwipeListener getSwipeListener() {
        return swipeListener;
    }

    public TouchMeteringListener getTouchMeteringListener() {
        return touchMeteringListener;
    }

    public ZoomCallback getZoomCallback() {
        return zoomCallback;
    }

    public ZoomListener getZoomListener() {
        return zoomListener;
    }

    public boolean isFocusEnabled() {
        return focusEnabled;
    }

    /**
     * Uses the configuration orientation, not the view's measured size; adjustOnLayout waits until
     * the two agree.
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns whether or not the preview is currently running.
     *
     * @return True, if the preview is running. False, otherwise.
     */
    public boolean isPreviewRunning() {
        return previewRunning;
    }

    public boolean isTouchMeteringActive() {
        return touchMeteringActive;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /**
     * Returns whether a pinch zoom is in progress.
     *
     * @return zooming state
     */
    public boolean isZooming() {
        return zooming;
    }

    /**
     * Sizes still hold their old values at this point, so the aspect adjustment is deferred to the
     * next layout whose shape matches the new configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        waitForLayout();
    }

    public void setFocusEnabled(boolean enable) {
        this.focusEnabled = enable;
    }

    public void setPreviewSetupListener(PreviewSetupListener previewSetupListener) {
        this.previewSetupListener = previewSetupListener;
    }

    /**
     * Changes the camera preview size and aspect ratio.
     */
    public synchronized void setPreviewSize(final Size size) {
        Log.e(LOGTAG, "setPreviewSize(" + size.toString() + ")");
        if (!previewRunning) {
            return;
        }
        Log.e(LOGTAG, "setPreviewSize(" + size.toString() + ") preview running");

        List<Size> supportedSizes = CameraUtils.callOrDefault(camera,
                CameraParameters2::getSupportedPreviewSizes, null);
        if (supportedSizes == null || !supportedSizes.contains(size)) {
            return;
        }
        if (CameraUtils.fetchCameraInfo(camera, parameters -> applyPreviewSize(size, parameters))) {
            post(() -> applyFixedPreviewSize(size));
        }
    }

    /**
     * Same as {@link #setPreviewSize(Size)} but picks the supported preview size that
     * matches the given resolution best.
     */
    public synchronized void setPreviewSizeForResolution(Size resolution) {
        if (!previewRunning) {
            return;
        }

        List<Size> supportedSizes = CameraUtils.callOrDefault(camera,
                CameraParameters2::getSupportedPreviewSizes, null);
        if (supportedSizes != null) {
            setPreviewSize(com.evbeto.android.cameraengine.CameraUtils.findClosestAspectSize(supportedSizes, resolution.width, resolution.height));
        }
    }

    /**
     * A listener already in the list is not added again, so it runs at most once per event; the
     * order of addition is the dispatch order.
     */
    public void addTouchListener(OnTouchListener onTouchListener) {
        if (!touchListeners.contains(onTouchListener)) {
            touchListeners.add(onTouchListener);
        }
    }

    @Override
    public void onSurfaceCreated() {
        Log.e(LOGTAG, "surfaceCreated()");
        surfaceCreated = true;
    }

    /**
     * Every new size rebinds the camera and, if the preview is already running, recomputes the
     * display orientation.
     */
    @Override
    public void onSurfaceResized(int width, int height) {
        Log.e(LOGTAG, "surfaceChanged(" + width + ", " + height + ")");

        // Ignore calls where the size did not change
        if (width == surfaceWidth && height == surfaceHeight) {
            return;
        }
        surfaceWidth = width;
        surfaceHeight = height;
        bindCameraPreview();

        if (previewRunning) {
            updateDisplayOrientation();
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        // Only clears the flag; the camera is not stopped here.
        surfaceCreated = false;
    }

    /**
     * Sets the PreviewStartListener for the CameraView.
     *
     * @param previewStartListener {@link PreviewStartListener}
     */
    public void setPreviewStartListener(PreviewStartListener previewStartListener) {
        this.previewStartListener = previewStartListener;
    }

    /**
     * Does nothing without a ZoomCallback. Example: a function returning current × 2 with zoom 3
     * and maximum 4 yields 6, clamped to 4; a result of 0.5 becomes 1. The ZoomListener is not
     * notified.
     */
    public void applyZoomFunction(ZoomFunction zoomFunction) {
        if (getZoomCallback() != null) {
            float newZoom = zoomFunction.computeZoom(getZoomCallback().getZoom(), getZoomCallback().getMaxZoom());
            newZoom = newZoom < 1 ? 1 : newZoom;
            newZoom = newZoom > getZoomCallback().getMaxZoom() ? getZoomCallback().getMaxZoom() : newZoom;
            getZoomCallback().setZoom(newZoom);
        }
    }

    /**
     * Sets the callback used to read and change the zoom.
     */
    public void setZoomCallback(ZoomCallback zoomCallback) {
        this.zoomCallback = zoomCallback;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setSingleTapUpListener(SingleTapUpListener singleTapUpListener) {
        this.singleTapUpListener = singleTapUpListener;
    }

    public void setSingleTapConfirmedListener(SingleTapConfirmedListener singleTapConfirmedListener) {
        this.singleTapConfirmedListener = singleTapConfirmedListener;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Sets the touch-to-meter listener.
     */
    public void setTouchMeteringListener(TouchMeteringListener touchMeteringListener) {
        this.touchMeteringListener = touchMeteringListener;
    }

    public void setTouchMeteringActive(boolean touchMeteringActive) {
        this.touchMeteringActive = touchMeteringActive;
    }

    /**
     * Sets the ZoomListener for the CameraView.
     */
    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * Does nothing unless a camera is assigned. A running preview is stopped, and the camera is then
     * closed through the CameraLifecycle and must be set again with setCameraAccess.
     */
    public synchronized void stopPreview() {
        if (camera != null) {
            if (previewRunning) {
                camera.stopPreview();
                previewRunning = false;
            }
            // cameraAccess was set before this camera was opened, so the camera is closed through
            // the same CameraLifecycle that opened it.
            cameraAccess.closeCamera(camera);
            camera = null;
        }
    }

    public void removeTouchListener(OnTouchListener onTouchListener) {
        touchListeners.remove(onTouchListener);
    }

    /**
     * Moves the focus marker to the center (0.5, 0.5); postInvalidate allows the call from any
     * thread. Throws without a MarkerOverlay holding an ID_FOCUS marker.
     */
    public void resetTouchFocusRect() {
        if (getMarkerOverlay() == null) {
            throw new RuntimeException("resetTouchFocusRect() was called without setting up a MarkerOverlay before");
        }
        MarkerDrawable marker = getMarkerOverlay().getMarker(MarkerDrawable.ID_FOCUS);
        if (marker == null) {
            throw new RuntimeException("resetTouchFocusRect() was called without adding a MarkerDrawable with id = ID_FOCUS to MarkerOverlay");
        }

        marker.setPositionX(0.5f);
        marker.setPositionY(0.5f);
        getOverlayContainer().postInvalidate();
    }

    /**
     * Set the touch focus rect in the OverlayView.
     * Negative values leave the focus rect unchanged.
     *
     * @param touchRatioX Normalized touch X (between 0 and 1)
     * @param touchRatioY Normalized touch Y (between 0 and 1)
     */
    public void setTouchFocusRect(float touchRatioX, float touchRatioY) {
        if (getMarkerOverlay() == null) {
            throw new RuntimeException("setTouchFocusRect() was called without setting up a MarkerOverlay before");
        }
        MarkerDrawable marker = getMarkerOverlay().getMarker(MarkerDrawable.ID_FOCUS);
        if (marker == null) {
            throw new RuntimeException("setTouchFocusRect() was called without adding a MarkerDrawable with id = ID_FOCUS to MarkerOverlay");
        }

        // Any negative ratio leaves the marker where it is.
        if (touchRatioX < 0 || touchRatioY < 0) {
            return;
        }

        final int markerWidth = marker.getSize().width;
        final int markerHeight = marker.getSize().height;

        if ((markerWidth == 0) || (markerHeight == 0)) {
            // Not yet ready
            return;
        }

        if (touchRatioX > 1) {
            touchRatioX = 1;
        }

        if (touchRatioY > 1) {
            touchRatioY = 1;
        }

        if (touchRatioX < 0) {
            touchRatioX = 0;
        }

        if (touchRatioY < 0) {
            touchRatioY = 0;
        }

        // Example in portrait: touch (0.2, 0.7) puts the marker at x 0.7 and y 1 − 0.2 = 0.8.
        if (isLandscape()) {
            marker.setPositionX(touchRatioX);
            marker.setPositionY(touchRatioY);
        } else {
            // Swap X and Y and invert the new Y as the preview is rotated by 90 degrees
            marker.setPositionX(touchRatioY);
            marker.setPositionY(1 - touchRatioX);
        }

        getOverlayContainer().invalidate();
    }

    /**
     * Divides by the given width and height; e.g. (270, 960) in a 1080 × 1920 area gives (0.25,
     * 0.5).
     */
    public void setTouchFocusRectPixels(int touchX, int touchY, int width, int height) {
        setTouchFocusRect((float) touchX / (float) width, (float) touchY / (float) height);
    }

    /**
     * Sets the touch meter rect in the OverlayView.
     * Passing -1 for touchX or touchY leaves the meter rect unchanged.
     *
     * @param touchX Touch X in pixels of the preview surface
     * @param touchY Touch Y in pixels of the preview surface
     */
    public void setTouchMeterRect(int touchX, int touchY, boolean resetIfNegative) {
        // Unlike setTouchFocusRect, no portrait swap is applied: pixels are clamped to the surface
        // size and divided by it, e.g. x 1200 on a 1080 px surface becomes 1080 and is stored as
        // 1.0. Only -1 means no change; other negative values clamp to 0. Throws without a
        // MarkerOverlay holding an ID_METERING marker.
        if (getMarkerOverlay() == null) {
            throw new RuntimeException("setTouchMeterRect() was called without setting up a MarkerOverlay before");
        }
        MarkerDrawable marker = getMarkerOverlay().getMarker(MarkerDrawable.ID_METERING);
        if (marker == null) {
            throw new RuntimeException("setTouchMeterRect() was called without adding a MarkerDrawable with id = ID_METERING to MarkerOverlay");
        }

        if (touchX == -1 || touchY == -1) {
            return;
        }

        final int markerWidth = marker.getSize().width;
        final int markerHeight = marker.getSize().height;

        if ((markerWidth == 0) || (markerHeight == 0)) {
            // Not yet ready
            return;
        }

        if (touchX > previewSurface.getWidth()) {
            touchX = previewSurface.getWidth();
        }

        if (touchY > previewSurface.getHeight()) {
            touchY = previewSurface.getHeight();
        }

        if (touchX < 0) {
            touchX = 0;
        }

        if (touchY < 0) {
            touchY = 0;
        }

        marker.setPositionX((float) touchX / previewSurface.getWidth());
        marker.setPositionY((float) touchY / previewSurface.getHeight());
        getOverlayContainer().invalidate();
    }

    /**
     * Assigns the supplied {@link ICamera} to the View.
     *
     * @param camera to assign
     */
    private void assignCamera(ICamera camera) {
        // Passed as the callback to openCamera2; setCameraInternal checks camera right after
        // openCamera2 returns, so only a camera assigned during that call counts as success.
        this.camera = camera;
    }

    /**
     * Allows you to set the camera and connect it to the cameraAccess.
     *
     * @param cameraAccess to set
     */
    public synchronized boolean setCameraAccess(CameraLifecycle cameraAccess) {
        // Replaces any current camera: a previously open camera is stopped and closed before the
        // new CameraLifecycle opens one.
        return setCameraInternal(cameraAccess, false);
    }

    /**
     * Sets the {@link CameraLifecycle} object for this CameraView.
     *
     * @param cameraAccess cameraAccess to set
     * @return True if the camera was set successfully, False otherwise
     */
    private boolean setCameraInternal(CameraLifecycle cameraAccess, boolean ifNoCamera) {
        Log.e(LOGTAG, "setCamera()");

        // With ifNoCamera set, an already assigned camera is kept and reported as success without
        // opening another.
        if (ifNoCamera && camera != null) {
            Log.e(LOGTAG, "setCamera() ready");
            return true;
        }
        Log.e(LOGTAG, "mCameraAccess: " + (this.cameraAccess == null ? "null" : "set") + " mCamera: " + (camera != null ? "set" : "null"));

        // Close previous camera if any
        if (this.cameraAccess != null && camera != null) {
            stopPreview();
        }

        this.cameraAccess = cameraAccess;

        cameraAccess.openCamera2(this::assignCamera);
        Log.e(LOGTAG, "setCamera() -> Camera set");
        if (camera == null) {
            return false;
        }

        // If the surface already exists, binding is posted to the main thread; otherwise it
        // happens later from the surface callbacks or layout changes.
        if (surfaceCreated) {
            Log.e(LOGTAG, "setCamera() -> Surface created, calling bindCameraPreview()");
            Camera2Utils.postOnMainThread(this::bindCameraPreview);
        } else {
            Log.e(LOGTAG, "setCamera() -> Surface NOT created");
        }

        Log.e(LOGTAG, "setCamera() ready");
        return true;
    }

    /**
     * Adjust camera view to match aspect ratio.
     *
     * @return True, if the aspect ratio was adjusted. False, otherwise.
     */
    public synchronized boolean adjustAspectRatio() {
        // Returns false, changing nothing, when no preview is running, the view has not been laid
        // out, the activity is no longer alive or the preview size is unknown. The
        // PreviewLayoutListener may alter the layout before it is applied, and the aspect-ratio
        // listener is told only on success.
        Log.e(LOGTAG, "adjustAspectRatio()");

        if (camera == null || !previewRunning) {
            return false;
        }

        if (!androidx.core.view.ViewCompat.isLaidOut(this)) {
            return false;
        }

        if (!com.evbeto.android.cameraengine.CameraUtils.isActivityAlive(getContext())) {
            return false;
        }

        final Size previewSize = CameraUtils.callOrDefault(camera, CameraParameters2::getPreviewSize, null);
        if (previewSize == null) {
            return false;
        }
        // Fill-layout info
        PreviewLayoutInfo layoutInfo = new PreviewLayoutInfo();
        layoutInfo.viewSize = new Size(getWidth(), getHeight());
        layoutInfo.previewSize = previewSize;

        // Fill layout object
        PreviewLayout layout = new PreviewLayout();
        layout.alignment = Alignment.CENTER;
        layout.paddingStart = 0;
        layout.paddingEnd = 0;
        layout.widgetInsets = new Rect();

        // Call user layout handler
        if (getPreviewLayoutListener() != null) {
            getPreviewLayoutListener().onPreviewLayout(layoutInfo, layout);
        }

        getPreviewWidgetFrame().setPaddingRelative(layout.widgetInsets.left,
                layout.widgetInsets.top,
                layout.widgetInsets.right,
                layout.widgetInsets.bottom);

        fillScreen = layout.fillScreen;
        // rotated90 is the landscape configuration; padding then goes on the start and end sides,
        // otherwise on top and bottom.
        boolean rotated90 = this.isLandscape();

        if (rotated90) {
            setPaddingRelative(layout.paddingStart, 0, layout.paddingEnd, 0);
        } else {
            setPaddingRelative(0, layout.paddingStart, 0, layout.paddingEnd);
        }

        // Apply the layout through a ConstraintSet
        ConstraintSet set = new ConstraintSet();
        if (rotated90) {
            // In landscape the container is pinned horizontally to the start side, the end side or
            // both, according to alignment. Without fillScreen it spans the full height; with
            // fillScreen both sides are pinned and top and bottom attach to the spacers placed
            // outside the view.
            if (layout.alignment == Alignment.CENTER || layout.alignment == Alignment.START || layout.fillScreen) {
                set.connect(getPreviewContainerFrame().getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            }

            if (layout.alignment == Alignment.CENTER || layout.alignment == Alignment.END || layout.fillScreen) {
                set.connect(getPreviewContainerFrame().getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            }

            if (!layout.fillScreen) {
                set.connect(getPreviewContainerFrame().getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(getPreviewContainerFrame().getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            } else {
                set.connect(spaceStart.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(spaceEnd.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                set.connect(getPreviewContainerFrame().getId(), ConstraintSet.TOP, spaceStart.getId(), ConstraintSet.TOP);
                set.connect(getPreviewContainerFrame().getId(), ConstraintSet.BOTTOM, spaceEnd.getId(), ConstraintSet.BOTTOM);
            }
        } else {
            // Portrait mirrors the landscape case with the axes swapped: fillScreen pushes left
            // and right out to the spacers, and alignment picks top, bottom or both.
            if (!layout.fillScreen) {
                set.connect(getPreviewContainerFrame().getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                set.connect(getPreviewContainerFrame().getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            } else {
                set.connect(spaceStart.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.START);
                set.connect(spaceEnd.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END);
                set.connect(getPreviewContainerFrame().getId(), ConstraintSet.START, spaceStart.getId(), ConstraintSet.START);
                set.connect(getPreviewContainerFrame().getId(), ConstraintSet.END, spaceEnd.getId(), ConstraintSet.END);
            }

            if (layout.alignment == Alignment.CENTER || layout.alignment == Alignment.START || layout.fillScreen) {
                set.connect(getPreviewContainerFrame().getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            }

            if (layout.alignment == Alignment.CENTER || layout.alignment == Alignment.END || layout.fillScreen) {
                set.connect(getPreviewContainerFrame().getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            }
        }
        // A size of 0 means match-constraints, so the container's size follows its constraints and
        // the dimension ratio set below.
        set.constrainWidth(getPreviewContainerFrame().getId(), 0);
        set.constrainHeight(getPreviewContainerFrame().getId(), 0);

        if (fillScreen) {
            // Extend the spacers beyond the view so the preview fills the screen
            if (isLandscape()) {
                // Example: a 2000 × 1000 view with a preview ratio of 1.6 gives (2000 / 1.6 −
                // 1000) / 2 = 125, so each spacer is 125 px and the container reaches 125 px
                // beyond the top and bottom edges.
                final int size = (int) ((getWidth() / previewSize.getRatio() - getHeight()) / 2.0f);
                set.constrainHeight(spaceStart.getId(), size);
                set.constrainWidth(spaceStart.getId(), 0);
                set.constrainHeight(spaceEnd.getId(), size);
                set.constrainWidth(spaceEnd.getId(), 0);
            } else {
                // Same calculation along the other axis: the overflow of the scaled height beyond
                // the width is split between the left and right spacers.
                final int size = (int) ((getHeight() / previewSize.getRatio() - getWidth()) / 2.0f);
                set.constrainWidth(spaceStart.getId(), size);
                set.constrainHeight(spaceStart.getId(), 0);
                set.constrainWidth(spaceEnd.getId(), size);
                set.constrainHeight(spaceEnd.getId(), 0);
            }
        } else {
            set.constrainHeight(spaceStart.getId(), 0);
            set.constrainWidth(spaceStart.getId(), 0);
            set.constrainHeight(spaceEnd.getId(), 0);
            set.constrainWidth(spaceEnd.getId(), 0);
        }

        Log.e(LOGTAG, "CameraView size: " + this.getWidth() + "x" + this.getHeight());
        Log.e(LOGTAG, "Surface size: " + previewSurface.getWidth() + "x" + previewSurface.getHeight());
        Log.e(LOGTAG, "Landscape? " + (rotated90 ? "yes" : "no"));

        // Landscape uses width:height and portrait height:width; e.g. a 1920 × 1080 preview gives
        // "1080:1920" in portrait, so the container is taller than wide.
        String ratio = rotated90 ?
                String.format(Locale.US, "%d:%d", previewSize.width, previewSize.height) :
                String.format(Locale.US, "%d:%d", previewSize.height, previewSize.width);

        set.setDimensionRatio(getPreviewContainerFrame().getId(), ratio);

        Log.e(LOGTAG, "Ratio: " + ratio);
        // applyTo writes the collected constraints into the layout params of the container and the
        // spacers.
        set.applyTo(this);
        Log.e(LOGTAG, "adjustAspectRatio() ready - CameraView size = " + this.getWidth() + "x" + this.getHeight());
        if (getOnAdjustAspectRatioListener() != null) {
            getOnAdjustAspectRatioListener().onAspectRatioAdjusted();
        }
        return true;
    }

    public OverlayView getOverlayContainer() {
        return overlayContainer;
    }

    public FrameLayout getPreviewContainerFrame() {
        return previewContainer;
    }

    public FrameLayout getPreviewWidgetFrame() {
        return previewWidgetFrame;
    }
}
