/*
 * Robolectric tests that drive the camera screen with clicks, long presses, drags, pinches, key
 * presses and taps, and check the capture requests the camera receives. The RecordingSession
 * shadow intercepts every burst the app submits, keeping the newest request in last and every
 * request in requests. HostReveal swaps the circular reveal for a plain animator. Each test starts
 * a CameraScreen and acts through helpers that end in settle, so animations and camera threads
 * catch up. It then waits with expect or screen.await until the request or the view state matches.
 * The requests list is cleared before any action whose own requests are scanned.
 */
package com.evbeto.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.evbeto.android.camera.lite.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** The camera screen's controls, pressed as a user does, followed to the camera's capture request. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraControlsTest.RecordingSession.class, CameraControlsTest.HostReveal.class})
public class CameraControlsTest {
    // Volatile because camera threads write it while the test thread reads it in request and
    // expect.
    static volatile CaptureRequest last;
    // Copy-on-write, so the test thread can iterate while the session shadow appends from camera
    // threads. It is static and is emptied only by the tests' own clear calls.
    static final List<CaptureRequest> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The host camera's session, keeping the last request the app submitted. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    public static class RecordingSession extends HostCameras.DeviceSession {
        /**
         * Records the burst before handing it on, so last is always the final request of the
         * newest burst; the burst must be non-empty here.
         */
        @Override
        @Implementation
        protected int captureBurst(List<CaptureRequest> requests, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            last = requests.get(requests.size() - 1);
            // The class name is needed because the parameter of the same name hides the static
            // list.
            CameraControlsTest.requests.addAll(requests);
            return super.captureBurst(requests, callback, handler);
        }
    }

    /** The host has no render thread for a circular reveal: a plain animator of the same length. */
    @Implements(ViewAnimationUtils.class)
    public static class HostReveal {
        @Implementation
        protected static Animator createCircularReveal(View view, int x, int y, float start, float end) {
            // The view and the centre are not used: only the start and end radii become the
            // animated values.
            return ValueAnimator.ofFloat(start, end);
        }
    }

    private CameraScreen screen;

    // Reads from the newest recorded request; while none has arrived, last is null and this throws
    // NullPointerException.
    private <T> T request(CaptureRequest.Key<T> key) {
        return last.get(key);
    }

    /** The newest request comes to hold the value (the camera's threads submit it in their own time). */
    private <T> void expect(T value, CaptureRequest.Key<T> key) {
        // If await gives up with an AssertionError, assertEquals fails again with the expected and
        // actual values instead of a bare timeout.
        try {
            screen.await(() -> value.equals(request(key)));
        } catch (AssertionError e) {
            assertEquals(value, request(key));
        }
    }

    /** The newest request comes to meet the condition (a value it lacks counts as not yet). */
    private void expect(java.util.function.BooleanSupplier condition) {
        screen.await(() -> {
            try {
                return condition.getAsBoolean();
            } catch (NullPointerException e) {
                // Covers, for example, indexing a null region array or unboxing a missing Integer
                // for a comparison; waiting simply continues.
                return false;
            }
        });
    }

    /** Lets animations and the camera's threads run for a while. */
    private void settle() {
        // Eight rounds, each of 100 ms of main-looper time and 30 ms of real sleep: the looper
        // runs animations and posted work, and the sleep gives camera threads wall time. That
        // makes about 800 ms simulated and 240 ms real in total.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(0);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interruption fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private void click(int id) {
        // performClick runs the view's click handling directly, without touch events.
        screen.activity.findViewById(id).performClick();
        settle();
    }

    private void longClick(int id) {
        screen.activity.findViewById(id).performLongClick();
        settle();
    }

    /** A finger dragged across the view's middle by the given share of its width. */
    private void drag(View v, float share) {
        long t = SystemClock.uptimeMillis();
        // Example: on a 1000 px wide view a share of -0.1 starts at x 500 and ends at 400, in five
        // moves of 20 px each.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, dx = v.getWidth() * share;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        // The up event comes 120 ms after the down, at the final position and 20 ms after the last
        // move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
        settle();
    }

    private void drag(int id, float share) {
        drag(screen.activity.findViewById(id), share);
    }

    private void press(int keyCode) {
        // A down and an up 50 ms apart, dispatched through the activity so its key handling, such
        // as the volume key function, receives both.
        long t = SystemClock.uptimeMillis();
        screen.activity.dispatchKeyEvent(new android.view.KeyEvent(t, t, android.view.KeyEvent.ACTION_DOWN, keyCode, 0));
        screen.activity.dispatchKeyEvent(new android.view.KeyEvent(t, t + 50, android.view.KeyEvent.ACTION_UP, keyCode, 0));
        settle();
    }

    private String zoom() {
        return request(CaptureRequest.SCALER_CROP_REGION) + " / " + request(CaptureRequest.CONTROL_ZOOM_RATIO);
    }

    @Test
    public void manualControlsAndTouchMeteringReachTheCaptureRequestAndLongPressResetsThem() {
        // Each test builds and starts its own screen, so screen always refers to the current
        // test's instance.
        screen = new CameraScreen().start();
        click(R.id.control_wb);
        // Incandescent is picked from the panel that the control button opened.
        click(R.id.cWbIncandescent);
        expect(CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT, CaptureRequest.CONTROL_AWB_MODE);
        click(R.id.cWhiteBalanceLock);
        expect(true, CaptureRequest.CONTROL_AWB_LOCK);
        click(R.id.cWbManual);
        // Dragging the manual scroller a tenth of its width to the left must switch auto white
        // balance off, use the transform matrix and set gains.
        drag(R.id.manualWhiteBalanceParameterScrollerView, -0.1f);
        expect(CaptureRequest.CONTROL_AWB_MODE_OFF, CaptureRequest.CONTROL_AWB_MODE);
        expect(CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX, CaptureRequest.COLOR_CORRECTION_MODE);
        expect(() -> request(CaptureRequest.COLOR_CORRECTION_GAINS) != null);
        // A long press on the control button returns white balance to auto.
        longClick(R.id.control_wb);
        expect(CaptureRequest.CONTROL_AWB_MODE_AUTO, CaptureRequest.CONTROL_AWB_MODE);

        click(R.id.control_metering);
        click(R.id.cMeteringSpot);
        // Spot metering narrows the AE region to 1000; the long press reset below restores a width
        // of 4000, the same full width cropWidth falls back to.
        expect(() -> request(CaptureRequest.CONTROL_AE_REGIONS)[0].getWidth() == 1000);
        click(R.id.cExposureLock);
        expect(true, CaptureRequest.CONTROL_AE_LOCK);
        longClick(R.id.control_metering);
        expect(() -> request(CaptureRequest.CONTROL_AE_REGIONS)[0].getWidth() == 4000);

        // A long press on the viewfinder meters there (touch metering).
        View view = screen.cameraView();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at three quarters of the width and height and stays for 800 ms of
        // looper time before lifting, long enough to count as a long press rather than a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.75f, view.getHeight() * 0.75f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, view.getWidth() * 0.75f, view.getHeight() * 0.75f, 0));
        settle();
        // Waits for the 300-wide touch metering region before its position is read.
        expect(() -> request(CaptureRequest.CONTROL_AE_REGIONS)[0].getWidth() == 300);
        android.hardware.camera2.params.MeteringRectangle metered = request(CaptureRequest.CONTROL_AE_REGIONS)[0];
        assertTrue(metered.getX() < 2000 && metered.getY() > 1500);
        // Its marker shows there until the ring has run, then hides.
        app.drawable.MarkerDrawable marker = ((com.evbeto.android.cameraengine.ui.overlays.MarkerOverlay) screen.cameraView()
                .getOverlayView().findOverlay(com.evbeto.android.cameraengine.ui.overlays.MarkerOverlay.class))
                .getMarker(app.drawable.MarkerDrawable.ID_METERING);
        // Three seconds of looper time let the ring run out; the marker is then drawn into a
        // bitmap of its own size, and its centre pixel must be fully transparent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int side = marker.getSize().width;
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(side, side, android.graphics.Bitmap.Config.ARGB_8888);
        marker.draw(new android.graphics.Canvas(drawn));
        assertEquals(0, android.graphics.Color.alpha(drawn.getPixel(side / 2, side / 2)));

        // Dragging across the viewfinder moves the exposure compensation.
        drag(screen.cameraView(), 0.3f);
        // A drag to the right, a positive share, must bring the compensation below zero.
        expect(() -> request(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION) < 0);

        click(R.id.control_focus);
        click(R.id.cFocusManual);
        // Manual focus switches autofocus off and sets a positive focus distance.
        drag(R.id.manualFocusParameterScrollerView, 0.2f);
        expect(CaptureRequest.CONTROL_AF_MODE_OFF, CaptureRequest.CONTROL_AF_MODE);
        expect(() -> request(CaptureRequest.LENS_FOCUS_DISTANCE) > 0);
        longClick(R.id.control_focus);
        expect(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE, CaptureRequest.CONTROL_AF_MODE);

        click(R.id.control_iso);
        // A nudge leaves auto first (here and for the exposure): in auto the scroller follows the
        // live value the camera reports, which would stop a fling that starts in auto.
        drag(R.id.isoParameterScrollerView, -0.05f);
        // Waits until the controller reports a manual ISO before the larger drag, which must reach
        // 3200.
        screen.await(() -> screen.fragment().getCameraController().getIso() > 0);
        drag(R.id.isoParameterScrollerView, -0.4f);
        expect(CaptureRequest.CONTROL_AE_MODE_OFF, CaptureRequest.CONTROL_AE_MODE);
        expect(() -> request(CaptureRequest.SENSOR_SENSITIVITY) == 3200);
        click(R.id.control_exposure);
        drag(R.id.exposureParameterScrollerView, -0.05f);
        screen.await(() -> screen.fragment().getCameraController().getExposureTime() > 0);
        // The exposure time after the nudge is the baseline that a later request must exceed.
        long nudged = screen.fragment().getCameraController().getExposureTime();
        drag(R.id.exposureParameterScrollerView, -0.2f);
        // The fling streams times on the way (a busy camera thread skips some); a longer one arrives.
        expect(() -> request(CaptureRequest.SENSOR_EXPOSURE_TIME) > nudged);
        // The long press returns the exposure to auto, so AE mode is on again.
        longClick(R.id.control_exposure);
        expect(CaptureRequest.CONTROL_AE_MODE_ON, CaptureRequest.CONTROL_AE_MODE);
    }

    /** Two fingers spread apart on the viewfinder. */
    private void pinchOut(View v) {
        // The fingers start 20 px above and below the centre and move 30 px further apart per
        // step: at step 5 they are 170 px from the centre, 340 px apart.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i <= 5; i++) {
            at[0].x = x; at[0].y = y - 20 - 30 * i;
            at[1].x = x; at[1].y = y + 20 + 30 * i;
            // Step 0 sends the second finger down, with pointer index 1 shifted into the action's
            // index bits; steps 1 to 5 move both fingers.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (i == 0) {
                // A gesture has to begin with ACTION_DOWN, so the first finger goes down alone,
                // with a pointer count of 1.
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The second finger lifts first, again with its index in the action, then the last one
        // lifts and ends the gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        settle();
    }

    private int cropWidth() {
        android.graphics.Rect crop = request(CaptureRequest.SCALER_CROP_REGION);
        // With no crop region yet, the width of 4000 counts as no zoom, so any zoom in gives less.
        return crop == null ? 4000 : crop.width();
    }

    private components.ComponentManager components() {
        // The activity's first fragment is taken as the camera fragment; the cast fails for any
        // other fragment type.
        return ((CameraFragment) screen.activity.getSupportFragmentManager().getFragments().get(0)).getComponentManager();
    }

    /** A finger down and up on the viewfinder at the given share of its size. */
    private void tapPreview(float x, float y) {
        View v = screen.cameraView();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * x, v.getHeight() * y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() * x, v.getHeight() * y, 0));
        settle();
    }

    /** The request of the last still picture (the one carrying its JPEG orientation). */
    private CaptureRequest stillRequest() {
        CaptureRequest still = null;
        for (CaptureRequest r : requests) {
            // A request with a GPS location replaces any earlier pick, while one with only an
            // orientation is taken only when nothing is picked yet. Example: [A with orientation,
            // B with orientation] gives A; [A with orientation, B with GPS] gives B.
            if (r.get(CaptureRequest.JPEG_GPS_LOCATION) != null || (still == null && r.get(CaptureRequest.JPEG_ORIENTATION) != null)) {
                still = r;
            }
        }
        return still;
    }

    @Test
    public void zoomKeysFlashTouchFocusGeotagAndShutterSoundReachTheCamera() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Committed before start so the screen reads them at launch: the volume keys zoom and
        // geotagging is on.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("p_volume_keys_function_string", "zoom").putBoolean("p_geotagging_enable", true).commit();
        // Permission, an enabled GPS provider and a simulated fix give the geotagging a position
        // to write into the picture.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = app.getSystemService(android.location.LocationManager.class);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(48.137);
        here.setLongitude(11.575);
        shadowOf(locations).simulateLocation(here);
        screen = new CameraScreen().start();

        // Volume up zooms in by a sixth of the range, a pinch further, volume down back out.
        press(android.view.KeyEvent.KEYCODE_VOLUME_UP);
        // The crop width after each step is compared with the previous one: narrower means zoomed
        // in, wider means zoomed out.
        int keyZoom = cropWidth();
        assertTrue(keyZoom < 4000);
        pinchOut(screen.cameraView());
        int pinchZoom = cropWidth();
        assertTrue(pinchZoom < keyZoom);
        press(android.view.KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(cropWidth() > pinchZoom);

        // Touch focus: a tap on the upper left quarter focuses there and the marker shows focused.
        click(R.id.control_focus);
        click(R.id.cFocusTouch);
        click(R.id.control_focus);
        // Cleared so the scan below sees only the requests caused by the tap.
        requests.clear();
        tapPreview(0.25f, 0.25f);
        CaptureRequest trigger = null;
        // Keeps the last request with an AF trigger start. If none arrives, trigger stays null and
        // the next assertion throws.
        for (CaptureRequest r : requests) {
            if (Integer.valueOf(CaptureRequest.CONTROL_AF_TRIGGER_START).equals(r.get(CaptureRequest.CONTROL_AF_TRIGGER))) trigger = r;
        }
        // Touch focus must use auto AF mode and a region whose corner lies in the upper left of
        // the sensor area.
        assertEquals(CaptureRequest.CONTROL_AF_MODE_AUTO, (int) trigger.get(CaptureRequest.CONTROL_AF_MODE));
        android.hardware.camera2.params.MeteringRectangle area = trigger.get(CaptureRequest.CONTROL_AF_REGIONS)[0];
        assertTrue(area.getX() < 2000 && area.getY() < 1500);
        assertEquals(1, components().getFocusController().getFocusState());

        // Flash on (off, auto, on) fires with the still picture, which carries the position.
        click(R.id.cFlash);
        click(R.id.cFlash);
        requests.clear();
        // Taken before the shutter; the await below waits for it to contain the new photo.
        List<app.model.MediaFile> files = screen.savedFiles();
        screen.tap(R.id.shutterButton);
        settle();
        CaptureRequest still = stillRequest();
        // Flash on shows up as torch mode in the still picture's request, together with the
        // latitude written for the picture.
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) still.get(CaptureRequest.FLASH_MODE));
        assertEquals(48.137, still.get(CaptureRequest.JPEG_GPS_LOCATION).getLatitude(), 1e-6);
        // The saved photo's EXIF holds the position the device wrote.
        screen.await(() -> !files.isEmpty());
        try (java.io.InputStream in = files.get(0).openInputStream()) {
            double[] position = new androidx.exifinterface.media.ExifInterface(in).getLatLong();
            // The tolerance is looser than the request's 1e-6, since EXIF stores the position as
            // rational degrees, minutes and seconds.
            assertEquals(48.137, position[0], 1e-4);
            assertEquals(11.575, position[1], 1e-4);
        }
        // After the picture, the newest request has the flash off again.
        expect(CaptureRequest.FLASH_MODE_OFF, CaptureRequest.FLASH_MODE);
        // From off again, a long press forces the flash on for the next picture.
        click(R.id.cFlash);
        // A click steps the flash from on back to off; the long press that follows forces it for
        // the next shot, which again shows as torch.
        longClick(R.id.cFlash);
        requests.clear();
        screen.tap(R.id.shutterButton);
        settle();
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) stillRequest().get(CaptureRequest.FLASH_MODE));
        // The shutter sound of the default set played with the picture.
        Object sounds = ReflectionHelpers.getField(components().getCameraSoundController(), "soundPlayer");
        // The sound player and its SoundPool are private fields reached by reflection; the shadow
        // pool records which raw resources were played.
        android.media.SoundPool pool = ReflectionHelpers.getField(sounds, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.shutter_d30));
    }

    @Test
    public void faceDetectionDrawsTheFaceTheCameraReports() {
        screen = new CameraScreen().start();
        click(R.id.control_focus);
        click(R.id.cFocusFaces);
        // Face focus must turn on full face detection in the request.
        expect(CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL, CaptureRequest.STATISTICS_FACE_DETECT_MODE);
        // The face in the upper left quarter of the sensor, in the overlay's -1000..1000 area.
        Object overlay = screen.cameraView().getOverlayView().getOverlay(com.evbeto.android.cameraengine.ui.overlays.FocusAreaOverlay.class);
        // Polls the overlay's private rects array until it holds exactly one rectangle, then
        // compares that rectangle.
        screen.await(() -> ((android.graphics.Rect[]) ReflectionHelpers.getField(overlay, "rects")).length == 1);
        assertEquals(new android.graphics.Rect(-500, -500, 0, 0), ((android.graphics.Rect[]) ReflectionHelpers.getField(overlay, "rects"))[0]);
    }

    @Test
    public void multiCameraButtonStepsToTheSecondBackLensAndBack() {
        // The screen is only constructed here, so the second back camera can be added to the host
        // before start enumerates the cameras.
        screen = new CameraScreen();
        HostCameras.addSecondBackCamera();
        screen.start();
        android.widget.ImageView lens = screen.activity.findViewById(R.id.cMultiCameraSwitch);
        // Waiting on visibility lets the lens list load before the click.
        screen.await(() -> lens.getVisibility() == View.VISIBLE); // shown where a facing has two lenses
        click(R.id.cMultiCameraSwitch);
        // After the switch, the id must be the second back lens and its preview must run before
        // the button icon is checked.
        screen.await(() -> "framework2".equals(screen.cameraId()) && screen.cameraView().isPreviewRunning());
        settle();
        // The button now shows the icon created from the 2x drawable.
        assertEquals(R.drawable.ic_camera_2x, shadowOf(lens.getDrawable()).getCreatedFromResId());
        click(R.id.cMultiCameraSwitch);
        screen.await(() -> "framework0".equals(screen.cameraId()) && screen.cameraView().isPreviewRunning());
    }

    private android.content.SharedPreferences preferences() {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void toolButtonsIndicatorsScreenAndCameraKey() {
        // Every tool, indicator and screen preference is committed before start; the volume keys
        // switch cameras in this test.
        preferences().edit().putString("p_volume_keys_function_string", "camera").putBoolean("p_tool_grid", true)
                .putBoolean("p_tool_histogram", true).putBoolean("p_tool_viewfinder_widescreen", true)
                .putString("p_indicator_battery_visibility", "always").putBoolean("p_screen_sleep_protection", true)
                .putBoolean("p_screen_brightness", true).commit();
        screen = new CameraScreen().start();
        app.camera.indicator.IndicatorShadeController shade = components().getIndicatorShadeController();
        // A battery broadcast with level 15 of a scale of 100 feeds the battery indicator, which
        // is set to show always.
        screen.app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15).putExtra("scale", 100));
        settle();
        assertTrue(shade.hasIndicator("batteryIndicator"));
        assertTrue(shade.hasIndicator("pictureSizeIndicator"));
        android.view.WindowManager.LayoutParams window = screen.activity.getWindow().getAttributes();
        // Sleep protection must keep the screen on, and the brightness preference sets the window
        // brightness to the full value of 1.
        assertTrue((window.flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1f, window.screenBrightness, 0f);

        // Each tool button must write its preference or show its view.
        click(R.id.cGrid);
        assertEquals("grid_thirds", preferences().getString("p_grid", ""));
        click(R.id.cHistogram);
        assertTrue(screen.activity.findViewById(R.id.hdHistogramDisplay).isShown());
        click(R.id.cWidescreenViewfinder);
        assertTrue(preferences().getBoolean("p_widescreen_viewfinder", false));
        // The host has one camera per facing: "next camera" on the volume key says so.
        press(android.view.KeyEvent.KEYCODE_VOLUME_UP);
        // With only one camera per facing, the key shows the no-secondary-camera toast, and the
        // multi-camera button stays hidden.
        assertEquals(screen.app.getString(R.string.no_secondary_cameras_available), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(screen.activity.findViewById(R.id.cMultiCameraSwitch).getVisibility() != View.VISIBLE);
    }

    @Test
    public void frontCameraSoftFlashTapToShootSettingsAndVideoHandOff() {
        // Touch capture is enabled before start, ahead of the tap-to-shoot part below.
        preferences().edit().putBoolean("p_tool_touch_capture", true).commit();
        screen = new CameraScreen().start();
        click(R.id.cSwitchCamera);
        // Waits for the front camera, with its preview running, before its flash button is used.
        screen.await(() -> screen.cameraView().getCamera() != null && "framework1".equals(screen.cameraView().getCamera().getId())
                && screen.cameraView().isPreviewRunning());
        settle();
        // The front camera has no flash: its flash button offers the screen's soft flash, a white
        // viewfinder while the picture is taken.
        click(R.id.cFlash);
        requests.clear();
        screen.tap(R.id.shutterButton);
        // The soft flash overlay is read through a private getter and field: it is enabled right
        // after the shutter and must turn off again, while the still request keeps the hardware
        // flash off.
        Object softFlash = ReflectionHelpers.callInstanceMethod(screen.cameraView(), "getSoftFlashOverlay");
        assertEquals(true, ReflectionHelpers.getField(softFlash, "enabled"));
        screen.await(() -> !(boolean) ReflectionHelpers.getField(softFlash, "enabled"));
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) stillRequest().get(CaptureRequest.FLASH_MODE));

        // Tap-to-shoot: with the tool on, a tap on the viewfinder takes a picture.
        click(R.id.cTouchCaptureSwitch);
        // Cleared so that any still request found after the tap must come from it.
        requests.clear();
        tapPreview(0.5f, 0.5f);
        assertTrue(stillRequest() != null);

        // The settings pages get the selected camera and the default (back) camera, so the front
        // camera's pages keep keys of their own.
        click(R.id.cSettings);
        // The settings click starts an activity whose extras carry both camera ids.
        android.content.Intent settings = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("framework1", settings.getStringExtra("cameraId"));
        assertEquals("framework0", settings.getStringExtra("defaultCameraId"));

        // No video app here: the video button offers the store page.
        click(R.id.cVideoMode);
        android.app.AlertDialog prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The prompt's neutral button opens the store page, checked through the data of the next
        // started activity.
        prompt.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals("market://details?id=com.evbeto.android.cinema.pro", shadowOf(screen.activity).getNextStartedActivity().getDataString());
    }
}
