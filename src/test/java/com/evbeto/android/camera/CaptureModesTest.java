/*
 * Drives the camera screen through its capture modes under Robolectric with native graphics. Each
 * screen test starts a screen, switches mode with its button and presses the shutter. It then
 * checks that every saved file is a decodable JPEG with a date-time name. The static
 * CameraScreen.started links the tests: it is reset before each one and, when set, torn down
 * after, so a running mode sends no work into the next test. Capture requests are read from
 * CameraControlsTest.requests, with CameraControlsTest.RecordingSession installed as a shadow. The
 * last two tests use IntervalTimer and the frame processors directly, on synthetic NV21 frames.
 */
package com.evbeto.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evbeto.android.camera.lite.R;
import com.shawnlin.numberpicker.NumberPicker;
import com.evbeto.android.camera.modes.BurstCameraMode;
import com.evbeto.android.camera.modes.CameraMode;
import com.evbeto.android.camera.modes.ExposureBracketingCameraMode;
import com.evbeto.android.camera.modes.NorleliaCameraMode;
import com.evbeto.android.camera.modes.SyntheticExposureCameraMode;
import com.evbeto.android.cameraengine.ui.overlays.CountdownOverlay;

import app.camera.frame.ByteFrame;
import norlelia.IntervalTimer;
import processing.FrameProcessor;
import processing.FrameProcessorImpl;
import processing.LightTrailFrameProcessor;

import app.model.MediaFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The capture modes from the camera screen: choose the mode, press the shutter, look at the photos. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = CameraControlsTest.RecordingSession.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureModesTest {

    @Before
    public void noScreenYet() {
        // Reset so that the After method sees a screen only if this test started one, not one left
        // by an earlier test.
        CameraScreen.started = null;
    }

    /** The user leaves the screen: its camera closes, and no frames of a running mode reach the next test. */
    @After
    public void leaveScreen() {
        if (CameraScreen.started != null) {
            // The activity controller is taken through pause, stop and destroy in that order, as
            // an activity's lifecycle runs on a device.
            CameraScreen.started.controller.pause().stop().destroy();
            // Flushes the work the teardown posted, so it runs now rather than during the next
            // test.
            CameraScreen.started.idle();
        }
    }

    /**
     * The mode switch is awaited rather than checked right after the click, because the fragment
     * may take on the new mode only after more looper work.
     */
    private static CameraScreen inMode(int button, Class<? extends CameraMode> mode) {
        CameraScreen screen = new CameraScreen().start();
        screen.activity.findViewById(button).performClick();
        screen.await(() -> mode.isInstance(screen.fragment().getCameraMode()));
        return screen;
    }

    /** The saved photo: a JPEG under FileNameController's date-time name. */
    private static Bitmap picture(MediaFile file) {
        // The name must be year-month-day, an underscore, then hour-minute-second, with an
        // optional underscore and four digits, ending in .jpg; a failing assertion reports the
        // name.
        assertTrue(file.getName(), file.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d(_\\d{4})?\\.jpg"));
        try (InputStream in = file.openInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for bytes that are no image, so a non-null bitmap with a
            // positive width shows that a real JPEG was stored.
            assertTrue(file.getName() + " is no picture", bitmap != null && bitmap.getWidth() > 0);
            return bitmap;
        } catch (IOException e) {
            // An unreadable file fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Lets the screen run for the given time of its clock. */
    private static void pass(CameraScreen screen, long millis) {
        // The deadline is on SystemClock's uptime, which Robolectric advances with the looper, so
        // await keeps the screen running until that much of its time has passed.
        long end = android.os.SystemClock.uptimeMillis() + millis;
        screen.await(() -> android.os.SystemClock.uptimeMillis() >= end);
    }

    @Test
    public void burstShootsWhileTheShutterIsHeldAndStopsOnRelease() {
        CameraScreen screen = inMode(R.id.cBurstMode, BurstCameraMode.class);
        List<MediaFile> files = screen.savedFiles();
        // Touching down and holding, not tapping, keeps burst mode shooting; three files show that
        // it shot repeatedly.
        screen.touch(R.id.shutterButton, true);
        screen.await(() -> files.size() >= 3);
        screen.touch(R.id.shutterButton, false);
        // Waits until the controller has stopped taking pictures after release before the count is
        // taken.
        screen.await(() -> !screen.fragment().getCameraController().isTakingPicture());
        // The 500 ms let pictures already in flight at release arrive; after that, a further
        // second must add none.
        pass(screen, 500);
        int taken = files.size();
        pass(screen, 1000);
        assertEquals(taken, files.size());
        for (MediaFile file : files) picture(file);
    }

    @Test
    public void bracketingTakesOnePhotoPerExposureChosenInItsSheet() {
        CameraScreen screen = inMode(R.id.cBracketingMode, ExposureBracketingCameraMode.class);
        View sheet = modeSheet(screen, "exposureBracketing");
        // The shot-count wheel turned to its second entry: 5 photos instead of 3, 1 EV apart.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, sheet.findViewById(R.id.listPhotoNumber), "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, 1), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        List<MediaFile> files = screen.savedFiles();
        // Clears the shared request list, so only the requests from this shutter press are
        // examined below.
        CameraControlsTest.requests.clear();
        screen.tap(R.id.shutterButton);
        // Waits for the fifth file and for the controller to go idle, so the list of recorded
        // requests is complete.
        screen.await(() -> files.size() == 5 && !screen.fragment().getCameraController().isTakingPicture());
        // One exposure per shot, each a stop (about twice) longer than the one before.
        List<Long> exposures = new java.util.ArrayList<>();
        for (android.hardware.camera2.CaptureRequest r : CameraControlsTest.requests) {
            Long time = r.get(android.hardware.camera2.CaptureRequest.SENSOR_EXPOSURE_TIME);
            // Only requests with auto exposure off use it (a device ignores it otherwise).
            if (time != null && r.get(android.hardware.camera2.CaptureRequest.CONTROL_AE_MODE) == 0) exposures.add(time);
        }
        // Five manual exposures are expected, one for each of the five chosen shots.
        assertEquals(5, exposures.size());
        for (int i = 1; i < 5; i++) {
            // Ratio of each exposure to the one before it; for example, 10 ms followed by 20 ms
            // gives 2.0, inside the accepted 1.5 to 2.5.
            double ratio = exposures.get(i) / (double) exposures.get(i - 1);
            assertTrue(exposures.toString(), ratio > 1.5 && ratio < 2.5);
        }
        // The series must fit the camera's -2..+2 EV: 5 shots 1 EV apart move a centre of -5/3 EV to 0.
        ExposureBracketingCameraMode mode = (ExposureBracketingCameraMode) screen.fragment().getCameraMode();
        assertEquals(5, mode.getShotCount());
        // -10 is in the camera's 1/6 EV compensation steps, so it means -5/3 EV. Two stops below
        // that is -11/3 EV, beyond -2, so the centre becomes 0, where the outer shots land exactly
        // on -2 and +2.
        assertEquals(0, mode.mapValue(-10));
        // Seven shots 1 EV apart span 6 EV, more than the 4 EV between -2 and +2.
        assertFalse(mode.isValidShotCount(7));
        for (MediaFile file : files) picture(file);
    }

    /** A mode's settings sheet, opened from its indicator (the view with the tag). */
    private static View modeSheet(CameraScreen screen, String indicatorTag) {
        View decor = screen.activity.getWindow().getDecorView();
        // The indicator may appear only after the mode has set up its views, so it is awaited
        // before the click.
        screen.await(() -> decor.findViewWithTag(indicatorTag) != null);
        decor.findViewWithTag(indicatorTag).performClick();
        screen.idle();
        // The sheet is taken as the second fragment of the activity's manager, so only the
        // screen's own fragment may come before it.
        return screen.activity.getSupportFragmentManager().getFragments().get(1).getView();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the number into the open picker and presses its OK button. */
    private static void enter(CameraScreen screen, String number) {
        // Idles first, so the dialog opened by the preceding click is shown and becomes the latest
        // dialog.
        screen.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).setText(number);
        // Idles after OK, so the sheet's texts reflect the entered number before the caller reads
        // them.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.idle();
    }

    /** Picks the entry at the position in the open drop-down list (a spinner's or a menu's). */
    private static void choose(CameraScreen screen, int position) {
        screen.idle();
        // Robolectric's application shadow records the latest popup window; a spinner's or popup
        // menu's drop-down shows a ListView as its content.
        ListView list = (ListView) org.robolectric.Shadows.shadowOf(screen.app).getLatestPopupWindow().getContentView();
        // Clicks by position and item id with no row view, which is enough for the list to notify
        // its item-click listener.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        screen.idle();
    }

    @Test
    public void intervalSheetSetsTheSeriesTheShutterShootsUntilStopped() {
        CameraScreen screen = inMode(R.id.cNorleliaMode, NorleliaCameraMode.class);
        View sheet = modeSheet(screen, "norleliaSettings");
        // The stored series: 20 shots 5 s apart; the summary shows when it ends and how long it plays.
        screen.await(() -> text(sheet, R.id.cSetTotalShots).equals("Total shots: 20"));
        assertEquals("Interval: 5 s", text(sheet, R.id.cSetSecondsBetweenShots));
        assertTrue(text(sheet, R.id.tEndTime).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("0:00:00", text(sheet, R.id.tPlaybackTime));
        assertEquals(View.GONE, sheet.findViewById(R.id.layoutTotalShots).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.lSetShootingDuration).getVisibility());
        // 3 shots 2 s apart through the pickers, then "Interval and duration": 6 s of shooting.
        sheet.findViewById(R.id.cSetSecondsBetweenShots).performClick();
        // Sets the interval to 2 s; the picker opened is the one from the view clicked just
        // before.
        enter(screen, "2");
        sheet.findViewById(R.id.cSetTotalShots).performClick();
        enter(screen, "3");
        sheet.findViewById(R.id.sNorleliaMode).performClick();
        // Entry 1 of the mode spinner is "Interval and duration", which derives the shooting time
        // from the shots and the interval: 3 × 2 s = 6 s.
        choose(screen, 1);
        screen.await(() -> sheet.findViewById(R.id.lSetShootingDuration).getVisibility() == View.VISIBLE);
        assertEquals("Shooting: 0:00:06", text(sheet, R.id.cSetShootingDuration));
        // In this mode the shot count no longer has its own editable row; it is shown as plain
        // text instead.
        assertEquals(View.GONE, sheet.findViewById(R.id.lSetTotalShots).getVisibility());
        assertEquals("3", text(sheet, R.id.tTotalShots));
        // The options menu: playback at 24 fps, screen not dimmed.
        sheet.findViewById(R.id.cNorleliaOptionsMenu).performClick();
        // Entry 0 of the options menu opens the playback-rate picker, set to 24 below.
        choose(screen, 0);
        enter(screen, "24");
        // Three frames at 24 fps play for 0.125 s, which the summary shows as 0:00:00.
        assertEquals("Playback: 0:00:00 at 24.0 fps", text(sheet, R.id.cSetPlaybackTime));
        sheet.findViewById(R.id.cNorleliaOptionsMenu).performClick();
        choose(screen, 1);
        ((DialogFragment) screen.activity.getSupportFragmentManager().getFragments().get(1)).dismiss();

        List<MediaFile> files = screen.savedFiles();
        View decor = screen.activity.getWindow().getDecorView();
        List<Float> brightness = new ArrayList<>();
        long start = android.os.SystemClock.uptimeMillis(); // the series starts on the tap's own thread
        screen.tap(R.id.shutterButton);
        screen.await(() -> decor.findViewWithTag("norleliaStatusSummary") instanceof TextView);
        // The first status counts shot 1 of 3.
        assertEquals("0:00:04 (1/3)", ((TextView) decor.findViewWithTag("norleliaStatusSummary")).getText().toString());
        // The predicate records the window brightness on each poll; add returns true, so it never
        // changes the outcome of the wait. The wait ends when all three files exist and the
        // settings indicator is back.
        screen.await(() -> brightness.add(screen.activity.getWindow().getAttributes().screenBrightness)
                && files.size() == 3 && decor.findViewWithTag("norleliaSettings") != null);
        long took = android.os.SystemClock.uptimeMillis() - start;
        // Three shots 2 s apart span two intervals, so the series cannot finish in under 4000 ms.
        assertTrue(took + " ms", took >= 4000);
        // 0.1f is the level the test treats as a dimmed screen; none of the samples reached it
        // after dimming was turned off in the menu.
        assertFalse(brightness.contains(0.1f));
        pass(screen, 3000);
        // Three more seconds add no fourth file, so the series ended at its total.
        assertEquals(3, files.size());
        picture(files.get(2));

        // The next start keeps the series; the shutter stops it.
        screen.startAgain();
        screen.await(() -> screen.fragment().getCameraMode() instanceof NorleliaCameraMode
                && screen.activity.getWindow().getDecorView().findViewWithTag("norleliaSummary") != null);
        // The summary after restart shows the kept series: 3 shots, 2 s apart.
        assertEquals("3 × 2s", ((TextView) screen.activity.getWindow().getDecorView().findViewWithTag("norleliaSummary")).getText().toString());
        assertEquals("Playback: 0:00:00 at 24.0 fps", text(modeSheet(screen, "norleliaSettings"), R.id.cSetPlaybackTime));
        List<MediaFile> more = screen.savedFiles();
        screen.tap(R.id.shutterButton);
        // The first tap takes one picture at once; the wait ensures that picture is saved before
        // the second tap stops the series.
        screen.await(() -> more.size() == 1 && !screen.fragment().getCameraController().isTakingPicture());
        screen.tap(R.id.shutterButton);
        pass(screen, 3000);
        // The next shot would have come 2 s after the first; 3 s without one shows that the second
        // tap stopped the series.
        assertEquals(1, more.size());
    }

    @Test
    public void syntheticExposureStacksPreviewFramesIntoOnePhoto() {
        CameraScreen screen = inMode(R.id.cSyntheticExposureMode, SyntheticExposureCameraMode.class);
        // The type sheet from the mode's indicator: light trails.
        modeSheet(screen, "syntheticExposureModeType").findViewById(R.id.cSyntheticTypeLightTrail).performClick();
        View decor = screen.activity.getWindow().getDecorView();
        screen.await(() -> decor.findViewWithTag("syntheticExposureModeText") instanceof TextView
                && ((TextView) decor.findViewWithTag("syntheticExposureModeText")).getText().toString()
                        .equals(screen.activity.getString(R.string.synthetic_type_light_trail)));
        List<MediaFile> files = screen.savedFiles();
        screen.tap(R.id.shutterButton);
        // Waits until the controller reports the long exposure running, so the photo comes from
        // stacked preview frames.
        screen.await(() -> screen.fragment().getCameraController().isLongExposureActive());
        screen.await(() -> files.size() == 1);
        // The host's preview frames are flat grey (luma 180): their brightest is that grey.
        Bitmap photo = picture(files.get(0));
        // The frames are neutral grey, so red equals green and blue, and the centre pixel's red
        // stands for its brightness.
        int grey = Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
        // Limited-range BT.601 expansion in fixed point: (180 - 16) × 1192 >> 10 = 195488 >> 10 =
        // 190, with 3 allowed for JPEG loss.
        assertEquals((HostCameras.PREVIEW_LUMA - 16) * 1192 >> 10, grey, 3);
    }

    @Test
    public void selfTimerCountsDownWithBeepsThenShoots() {
        CameraScreen screen = new CameraScreen();
        // The self-timer button shown in the toolbar (settings), pressed once: 3 s.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(screen.app).edit().putBoolean("p_tool_self_timer", true).commit();
        screen.start();
        screen.await(() -> screen.activity.findViewById(R.id.cSelfTimer) != null);
        screen.activity.findViewById(R.id.cSelfTimer).performClick();
        // One press of the button sets 3000 ms.
        assertEquals(3000, screen.fragment().getCameraController().getSelfTimer());
        CountdownOverlay countdown = screen.cameraView().getOverlayView().getOverlay(CountdownOverlay.class);
        List<MediaFile> files = screen.savedFiles();
        List<Integer> counts = new ArrayList<>();
        screen.tap(R.id.shutterButton);
        // Each poll appends the countdown's number when it differs from the last one recorded, so
        // the list holds each value once, in the order shown.
        screen.await(() -> {
            if (counts.isEmpty() || counts.get(counts.size() - 1) != countdown.getNumber()) counts.add(countdown.getNumber());
            return files.size() == 1;
        });
        assertEquals(Arrays.asList(3, 2, 1, 0), counts);
        // Reaches by reflection into the sound controller's player and its SoundPool, so
        // Robolectric's shadow can report which sounds were played.
        ShadowSoundPool sounds = org.robolectric.Shadows.shadowOf((SoundPool) ReflectionHelpers.getField(
                ReflectionHelpers.getField(screen.fragment().getCameraSoundController(), "soundPlayer"), "soundPool"));
        // Across the countdown, two increment sounds and one final-second sound are played.
        assertEquals(2, sounds.getResourcePlaybacks(R.raw.timer_increment).size());
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.timer_final_second).size());
        picture(files.get(0));
    }

    @Test
    public void intervalTimerTicksItsTotalThenFinishesAndStopsOnRequest() {
        List<Integer> events = new ArrayList<>();
        IntervalTimer timer = new IntervalTimer();
        timer.setInterval(2);
        timer.setTotal(3);
        timer.setListener(events::add);
        timer.start();
        // Four seconds of main-looper time: with a 2 s interval and a total of 3, the listener
        // gets three 0 events and then a 1.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(Arrays.asList(0, 0, 0, 1), events);

        events.clear();
        // The timer is started again and stopped at once; over the next 10 s only the single 0
        // event from the start arrives, with no further ticks and no 1.
        timer.start();
        timer.stop();
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(Arrays.asList(0), events);
    }

    /** A frame of one grey (luma only; chroma neutral). */
    private static ByteFrame frame(int luma) {
        // 8 × 8 NV21 is 64 luma bytes followed by 32 interleaved chroma bytes, 96 in all; chroma
        // 128 is neutral, so every pixel decodes to a grey with R = G = B.
        byte[] nv21 = new byte[8 * 8 * 3 / 2];
        Arrays.fill(nv21, 0, 64, (byte) luma);
        Arrays.fill(nv21, 64, nv21.length, (byte) 128);
        ByteFrame frame = new ByteFrame();
        frame.setData(nv21);
        frame.setWidth(8);
        frame.setHeight(8);
        return frame;
    }

    private static int blend(FrameProcessor processor, int... lumas) {
        // initialize comes before the frames are added; the encoded JPEG is decoded and the red
        // value of its centre pixel, (4, 4), is returned.
        processor.initialize();
        for (int luma : lumas) processor.addFrame(frame(luma));
        byte[] jpeg = processor.getJpegData(100, 0);
        return Color.red(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(4, 4));
    }

    @Test
    public void filmAveragesTheFramesAndLightTrailsKeepTheBrightest() {
        // luma 66 and 166 are RGB grey 58 and 174 (BT.601).
        assertEquals(116, blend(new FrameProcessorImpl(), 66, 166), 2);
        // The brightest of the three lumas is 166, which decodes to grey 174.
        assertEquals(174, blend(new LightTrailFrameProcessor(), 66, 166, 116), 2);
        // A processor that was given no frames returns no JPEG.
        assertFalse(new FrameProcessorImpl().getJpegData(100, 0) != null);
    }
}
