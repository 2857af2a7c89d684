/*
 * Takes photos through the legacy screen and waits for them to reach DCIM. The first test presses
 * the shutter once and expects one decodable JPEG. The second takes a plain photo, then picks the
 * 1 s timer from the shutter menu under exposure mode and shoots again. It expects two JPEGs, no
 * unfinished-long-exposure dialog and an unchanged preview size. Each wait polls savedPhotos,
 * which also runs any photo jobs started since the previous poll.
 */
package com.evbeto.android.cameralegacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import app.camera3.StringIds;
import app.camera3.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyPhotoTest {

    @Test
    public void shutterTakesAPhotoThatTheDeveloperServiceSaves() throws Exception {
        Main main = LegacyLaunch.open();
        LegacyLaunch.pressShutter(main);
        List<File> jpegs = LegacyLaunch.savedPhotos();
        // Polls at most 200 times at 25 ms, idling the main looper each time so work posted to it
        // from background steps runs.
        for (int i = 0; i < 200 && jpegs.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            jpegs = LegacyLaunch.savedPhotos();
        }
        // Passes only with exactly one file whose decoded width is positive.
        assertTrue(jpegs.toString(), jpegs.size() == 1 && BitmapFactory.decodeFile(jpegs.get(0).getPath()).getWidth() > 0);
    }

    @Test
    public void oneSecondExposureStacksPreviewFramesIntoOnePhoto() throws Exception {
        Main main = LegacyLaunch.open();
        LegacyLaunch.pressShutter(main); // a plain photo first: the long exposure takes a name of its own
        List<File> jpegs = LegacyLaunch.savedPhotos();
        for (int i = 0; i < 200 && jpegs.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            jpegs = LegacyLaunch.savedPhotos();
        }
        // The shutter menu is reached through the exposure-mode popup, and each click is idled so
        // the next popup exists before it is looked up.
        main.findViewById(ViewIds.button_exposure_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popup().findViewById(ViewIds.EXPOSURE_MENU_BUTTON).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popup().findViewById(ViewIds.TIMER_1S_BUTTON).performClick();
        // Recorded before the long exposure so the final check can require the same preview size
        // afterwards.
        Camera.Size preview = LegacyLaunch.camera(main).getParameters().getPreviewSize();
        LegacyLaunch.pressShutter(main);
        for (int i = 0; i < 200 && jpegs.size() < 2; i++) {
            Thread.sleep(25); // frames are stacked and pictures saved on their own threads
            // idleFor advances the looper clock by 100 ms per pass, so delayed steps of the
            // one-second exposure come due after about ten passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            jpegs = LegacyLaunch.savedPhotos();
        }
        // One file from the plain photo and one from the stacked exposure.
        assertEquals(jpegs.toString(), 2, jpegs.size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any shown dialog carrying the unfinished-long-exposure message fails the test; each
            // shown dialog is cast to AlertDialog.
            assertNotEquals(main.getString(StringIds.long_exposure_not_finished), String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
        }
        assertEquals(preview, LegacyLaunch.camera(main).getParameters().getPreviewSize());
    }

    private static View popup() {
        // The popup shown most recently, which after each click is the menu that click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
