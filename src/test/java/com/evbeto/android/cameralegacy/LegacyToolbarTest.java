/*
 * Robolectric tests for the toolbar popup of the legacy camera screen. toolbar clicks the toolbar
 * button, idles the main looper and clicks an item in the latest popup window; pick sets one value
 * on the interval screen through its number dialog. The longest test drives the camera and
 * interval activities by hand through the lifecycle steps Android would take, then waits for three
 * saved photos; the others check the interval screen's start values, the timer delay and the burst
 * and tap-to-shoot toggles.
 */
package com.evbeto.android.cameralegacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.camera3.BurstController;
import app.camera3.ViewIds;
import com.evbeto.android.camera3.dialogs.NorleliaActivity;
import com.evbeto.android.corecamera.CameraSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyToolbarTest {

    private static void toolbar(Main main, int item) {
        main.findViewById(ViewIds.button_toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestPopupWindow gives the most recent PopupWindow, so the item must be inside the
        // popup the toolbar button just opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(NorleliaActivity interval, int button, String number) {
        interval.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void intervalScreensStartTakesTheSeriesPhotosBackOnTheStoppedCameraScreen() throws Exception {
        ActivityController<Main> camera = LegacyLaunch.start(LegacyLaunch.launchIntent());
        toolbar(camera.get(), ViewIds.NORLELIA_BUTTON);
        Intent next = shadowOf(camera.get()).getNextStartedActivity();
        camera.pause(); // the interval screen comes in front, in the order Android gives the two
        ActivityController<NorleliaActivity> interval = Robolectric.buildActivity(NorleliaActivity.class, next).setup();
        camera.stop();
        LegacyLaunch.destroySurface(camera.get());
        pick(interval.get(), ViewIds.intervalButton, "2");
        pick(interval.get(), ViewIds.totalShotsButton, "3");
        // With interval 2 and 3 total shots, starting is expected to leave the BurstController
        // instance counting 3 shots.
        shadowOf(interval.get()).clickMenuItem(ViewIds.actionStart);
        // Going back follows Android's order: the interval screen pauses, the camera screen
        // restarts, resumes and shows its surface, and only then does the interval screen stop and
        // get destroyed.
        interval.pause();
        camera.restart().resume();
        LegacyLaunch.showSurface(camera.get());
        interval.stop().destroy();
        BurstController series = BurstController.getInstance();
        assertEquals(3, series.getShotCount());
        List<File> photos = LegacyLaunch.savedPhotos();
        // Polls at most 200 rounds of 25 ms sleep plus 100 ms of looper time, about 5 s real and
        // 20 s looper time in all, until three photos are saved.
        for (int i = 0; i < 200 && photos.size() < 3; i++) {
            Thread.sleep(25); // pictures are saved on the service's own thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            photos = LegacyLaunch.savedPhotos();
        }
        // The file list is the failure message, so a wrong count shows what was saved.
        assertEquals(photos.toString(), 3, photos.size());
        assertFalse(series.isActive());
    }

    @Test
    public void intervalItemOpensTheIntervalScreen() {
        Main main = LegacyLaunch.open();
        toolbar(main, ViewIds.NORLELIA_BUTTON);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NorleliaActivity.class.getName(), next.getComponent().getClassName());
        Activity interval = Robolectric.buildActivity(NorleliaActivity.class, next).setup().get();
        assertTrue(interval.getWindow().getDecorView().isShown());
        // Nothing stored yet: the screen starts from its own 5 s and 100 shots.
        assertEquals("5", ((TextView) interval.findViewById(ViewIds.intervalValueText)).getText().toString());
        assertEquals("100", ((TextView) interval.findViewById(ViewIds.totalShotsText)).getText().toString());
        // "Interval and duration": the shooting duration is set, the playback time is worked out.
        ((android.widget.Spinner) interval.findViewById(ViewIds.modeSpinner)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView duration = interval.findViewById(ViewIds.playbackDurationButton);
        // startsWith("Shooting") ties the test to the English strings Robolectric loads by
        // default.
        assertTrue(duration.isShown() && duration.getText().toString().startsWith("Shooting"));
        assertTrue(interval.findViewById(ViewIds.playbackText).isShown());
    }

    @Test
    public void timerItemSetsAFiveSecondDelay() {
        Main main = LegacyLaunch.open();
        toolbar(main, ViewIds.TIMER_BUTTON);
        // By now the latest popup is the one the timer item opened; no idle follows the delay
        // click, so the delay must be set synchronously.
        View timer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        timer.findViewById(ViewIds.DELAY_5S_BUTTON).performClick();
        assertEquals(5000, main.getCameraController().getTimerDelay());
    }

    @Test
    public void burstAndTapToShootItemsToggleTheirModes() {
        Main main = LegacyLaunch.open();
        CameraSettings2 settings = main.getCameraController();
        // Both flags are read first and each is expected to flip, so the test holds whatever the
        // stored starting values are.
        boolean burst = settings.isBurstMode();
        boolean tap = settings.isTapToShoot();
        toolbar(main, ViewIds.BURST_BUTTON);
        toolbar(main, ViewIds.TAP_TO_SHOOT_BUTTON);
        assertEquals(!burst, settings.isBurstMode());
        assertEquals(!tap, settings.isTapToShoot());
    }
}
