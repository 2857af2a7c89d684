/*
 * These tests check that the camera screen's views follow the camera controller's state. Each test
 * starts the screen from the launcher through CameraScreen, drives it by clicks or dispatched
 * touch events, and then polls with screen.await. Polling is needed because views, controller and
 * camera update only after background work and main-looper work. The RecordingSession and
 * HostReveal shadows are applied to the whole class, and the tests read captured CaptureRequest
 * objects from CameraControlsTest's static requests list and its last request. Preferences are
 * committed before start() so the screen reads them at launch.
 */
package com.evbeto.android.camera;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.hardware.camera2.CaptureRequest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.camera.modes.NorleliaCameraMode;

import de.dalrinia.android.commonui.layouts.ZoomRockerLayout;
import de.dalrinia.android.commonui.views.ShutterButton;

import app.model.MediaFile;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import overlays.ReviewOverlay;

/** The camera screen's views follow the camera controller's state (CameraUiSync). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraControlsTest.RecordingSession.class, CameraControlsTest.HostReveal.class})
public class CameraScreenStateTest {

    // Throws ClassCastException if the view with this id is not a TextView.
    private static String text(CameraScreen screen, int id) {
        return ((TextView) screen.activity.findViewById(id)).getText().toString();
    }

    // The focus, metering and white balance displays are checked by this description, not by text.
    private static CharSequence description(CameraScreen screen, int id) {
        return screen.activity.findViewById(id).getContentDescription();
    }

    // Clicking a control makes its value views appear only later, so the helper waits until the
    // value view exists. It then clicks it and runs the main looper to let the choice take effect.
    private static void choose(CameraScreen screen, int control, int value) {
        screen.activity.findViewById(control).performClick();
        screen.await(() -> screen.activity.findViewById(value) != null);
        screen.activity.findViewById(value).performClick();
        screen.idle();
    }

    @Test
    public void controlButtonsShowTheirValuesAndModes() {
        CameraScreen screen = new CameraScreen().start();
        // Both displays must show text before anything changes, so the later waits test a change
        // rather than the first fill.
        screen.await(() -> !text(screen, R.id.control_iso_display).isEmpty() && !text(screen, R.id.control_exposure_display).isEmpty());

        // Each choice is confirmed only through the description on that control's display view.
        choose(screen, R.id.control_focus, R.id.cFocusManual);
        screen.await(() -> "Focus manual".contentEquals(description(screen, R.id.control_focus_display)));
        choose(screen, R.id.control_metering, R.id.cMeteringSpot);
        screen.await(() -> "Spot metering".contentEquals(description(screen, R.id.control_metering_display)));
        choose(screen, R.id.control_wb, R.id.cWbIncandescent);
        screen.await(() -> "White balance incandescent".contentEquals(description(screen, R.id.control_wb_display)));

        screen.activity.findViewById(R.id.control_iso).performClick();
        screen.await(() -> screen.activity.findViewById(R.id.isoParameterScrollerView) != null);
        View scroller = screen.activity.findViewById(R.id.isoParameterScrollerView);
        // Two drags: the first leaves auto ISO, where the scroller follows the camera's live ISO.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            // Each drag moves left by a tenth of the width: on a 1000 px scroller, from x 500 to
            // 400 over 100 ms.
            float x = scroller.getWidth() / 2f, y = scroller.getHeight() / 2f;
            scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - scroller.getWidth() * 0.1f, y, 0));
            scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - scroller.getWidth() * 0.1f, y, 0));
            // Waits after each drag until the controller reports a positive ISO before the next
            // drag starts.
            screen.await(() -> screen.fragment().getCameraController().getIso() > 0);
        }
        // Passes only once the last captured request's SENSOR_SENSITIVITY, as a string, equals the
        // ISO display text. This ties the display to the value sent to the camera.
        screen.await(() -> CameraControlsTest.last != null
                && String.valueOf(CameraControlsTest.last.get(CaptureRequest.SENSOR_SENSITIVITY)).equals(text(screen, R.id.control_iso_display)));
    }

    /** The shutter dragged along the rocker by the given share of its width, held until the camera zooms, let go. */
    private static void rock(CameraScreen screen, ZoomRockerLayout rocker, float share, BooleanSupplier zoomed) {
        // dx is share times width, and four moves at 20 ms steps reach x plus dx. On a 1000 px
        // rocker with share 0.4, the moves go from 500 to 600, 700, 800 and 900, and the finger
        // lifts at 900.
        long t = SystemClock.uptimeMillis();
        float x = rocker.getWidth() / 2f, y = rocker.getHeight() / 2f, dx = rocker.getWidth() * share;
        rocker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            rocker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        screen.await(zoomed); // the rocker zooms on its own thread while held
        // The finger lifts at t + 400, after all four moves, whatever time the await took.
        rocker.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Grabbing the shutter pressed it: whatever the press started settles before the next move.
        screen.await(() -> !screen.fragment().getCameraController().isTakingPicture() && screen.cameraView().isPreviewRunning());
    }

    /** The zoom of the newest request that sets one. */
    private static float zoom() {
        // Scans from newest to oldest and stops at the first request that carries either a zoom
        // ratio or a crop region.
        List<CaptureRequest> requests = CameraControlsTest.requests;
        for (int i = requests.size() - 1; i >= 0; i--) {
            Float ratio = requests.get(i).get(CaptureRequest.CONTROL_ZOOM_RATIO);
            android.graphics.Rect crop = requests.get(i).get(CaptureRequest.SCALER_CROP_REGION);
            // A ratio wins over a crop. A crop becomes 4000 divided by its width, so a crop 2000
            // wide gives 2.0.
            if (ratio != null || crop != null) return ratio != null ? ratio : 4000f / crop.width();
        }
        // When no request sets a zoom, 1 is returned, which is below the 1.05 threshold the test
        // waits past.
        return 1;
    }

    @Test
    public void zoomRockerTurnsOnWhereTheCameraZoomsAndItsEndsZoomInAndOut() {
        CameraScreen screen = new CameraScreen().start();
        ZoomRockerLayout rocker = screen.activity.findViewById(R.id.lZoomRockerLayout);
        // The rocker must be enabled before a drag can zoom.
        screen.await(rocker::isRockerEnabled);
        // Dragging right by 0.4 of the width must lift the requested zoom above 1.05.
        rock(screen, rocker, 0.4f, () -> zoom() > 1.05f);
        com.evbeto.android.cameraengine.CameraSettings settings = screen.fragment().getCameraController().getSettings();
        // The zoomed-in ratio is read once from the settings, so the left drag must bring the
        // ratio below this value.
        float zoomedIn = settings.getZoomRatio();
        rock(screen, rocker, -0.4f, () -> settings.getZoomRatio() < zoomedIn);
    }

    @Test
    public void sideDrawerHidesTheCaptureControlsUntilClosed() {
        CameraScreen screen = new CameraScreen().start();
        View shutter = screen.activity.findViewById(R.id.lZoomRockerLayout);
        View iso = screen.activity.findViewById(R.id.control_iso);
        View widgets = screen.cameraView().getPreviewWidgetFrame();
        // The starting state is awaited first, so the waits after opening and closing each see a
        // real change.
        screen.await(() -> shutter.getVisibility() == View.VISIBLE && iso.isEnabled());
        DrawerLayout drawer = screen.activity.findViewById(R.id.main_layer);
        // With animation off (false), the drawer opens at once. The shutter rocker must then hide,
        // ISO must be disabled and the preview widget frame must hide. Closing must restore all
        // three.
        drawer.openDrawer(GravityCompat.START, false);
        screen.await(() -> shutter.getVisibility() != View.VISIBLE && !iso.isEnabled() && widgets.getVisibility() != View.VISIBLE);
        drawer.closeDrawer(GravityCompat.START, false);
        screen.await(() -> shutter.getVisibility() == View.VISIBLE && iso.isEnabled() && widgets.getVisibility() == View.VISIBLE);
    }

    @Test
    public void runningIntervalSeriesShowsStopAndLocksModesSettingsGalleryAndReview() {
        CameraScreen screen = new CameraScreen();
        // Review is on for 30 seconds, and the series is 20 shots with 1 second between shots.
        // With review on, the later null bitmap shows that review stays off while the series runs.
        PreferenceManager.getDefaultSharedPreferences(screen.app).edit()
                .putBoolean("p_image_review", true).putString("p_image_review_time", "30")
                .putInt("stateNorleliaTotalShots", 20).putInt("stateNorleliaSecondsBetweenShots", 1).commit();
        screen.start();
        screen.activity.findViewById(R.id.cNorleliaMode).performClick();
        screen.await(() -> screen.fragment().getCameraMode() instanceof NorleliaCameraMode);
        ShutterButton shutter = screen.activity.findViewById(R.id.shutterButton);
        // The start icon shows that the series mode is ready before the shutter is tapped.
        screen.await(() -> shutter.getShutterIconResource() == R.drawable.ic_norlelia_start);

        // The listener is registered before the tap so the first saves are counted.
        List<MediaFile> files = screen.savedFiles();
        screen.tap(R.id.shutterButton);
        // Two saved files show the series is under way while the icon reads stop.
        screen.await(() -> shutter.getShutterIconResource() == R.drawable.ic_norlelia_stop && files.size() == 2);
        ReviewOverlay review = (ReviewOverlay) screen.cameraView().getOverlayView().getOverlay(ReviewOverlay.class);
        assertNull(review.getBitmap());
        // getNextStartedActivity returns null only if neither the settings tap nor the gallery tap
        // started an activity.
        screen.tap(R.id.cSettings);
        screen.tap(R.id.cGallery);
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
        // During the series, tapping standard mode must leave the series mode in place.
        screen.tap(R.id.cStandardMode);
        assertTrue(screen.fragment().getCameraMode() instanceof NorleliaCameraMode);

        // A second shutter tap stops the series. Once the start icon is back, settings opens and
        // switching modes works again.
        screen.tap(R.id.shutterButton);
        screen.await(() -> shutter.getShutterIconResource() == R.drawable.ic_norlelia_start);
        screen.tap(R.id.cSettings);
        assertNotEquals(null, shadowOf(screen.activity).getNextStartedActivity());
        screen.tap(R.id.cStandardMode);
        screen.await(() -> !(screen.fragment().getCameraMode() instanceof NorleliaCameraMode));
    }

    @Test
    public void uiOrientationSettingReachesTheScreen() {
        CameraScreen screen = new CameraScreen();
        PreferenceManager.getDefaultSharedPreferences(screen.app).edit().putString("p_ui_orientation", "ui_orientation_landscape").commit();
        screen.start();
        // The landscape preference, committed before start, must show as the activity's requested
        // orientation.
        screen.await(() -> screen.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
