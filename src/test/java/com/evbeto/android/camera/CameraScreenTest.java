/*
 * These tests run the whole camera screen from launch. They cover camera switching, a photo's path
 * through storage, MediaStore, review, the storage indicator, the scan broadcast and the gallery
 * thumbnail, and thumbnail behavior over a secure lock screen. They also cover answers to
 * ACTION_IMAGE_CAPTURE with and without EXTRA_OUTPUT, and the double back exit. Each test builds a
 * new CameraScreen, which clears the settings store, installs the host cameras, grants permissions
 * and skips the intro. It then sets preferences, shadows or the intent before start. Results are
 * polled with await because capture and saving finish after the tap returns.
 */
package com.evbeto.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameralibrary.views.ThumbnailButtonView;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import overlays.ReviewOverlay;
import us.koller.cameraroll.ui.ItemActivity;

/** The camera screen from the launcher: viewfinder, switch, shutter and what a photo goes through. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {

    @Test
    public void viewfinderOpensTheBackCameraAndTheSwitchButtonTheFrontOne() {
        CameraScreen screen = new CameraScreen().start();
        // The screen starts on framework0.
        assertEquals("framework0", screen.cameraView().getCamera().getId());
        screen.activity.findViewById(R.id.cSwitchCamera).performClick();
        // cameraId() reads null while the camera changes, which equals returns false for, so the
        // wait simply continues.
        screen.await(() -> "framework1".equals(screen.cameraId())
                && screen.cameraView().isPreviewRunning());
    }

    /**
     * Shutter → JPEG → storage service → MediaStore, scan broadcast, review, thumbnail → gallery;
     * with 10 MiB free the indicator shade shows the shots left at that photo's size.
     */
    @Test
    public void shutterSavesAPhotoThatIsReviewedAndOpensFromTheThumbnail() throws Exception {
        CameraScreen screen = new CameraScreen();
        PreferenceManager.getDefaultSharedPreferences(screen.app).edit()
                .putBoolean("p_image_review", true).putString("p_image_review_time", "30").commit();
        // Registers 2560 total, free and available blocks on the root path, which gives the 10 MiB
        // the indicator check below expects.
        ShadowStatFs.registerStats("/", 2560, 2560, 2560);
        screen.start();
        // The listener is attached before the shutter tap so the first saved file is caught.
        java.util.List<app.model.MediaFile> files = screen.savedFiles();
        screen.tap(R.id.shutterButton);
        ReviewOverlay review = (ReviewOverlay) screen.cameraView().getOverlayView().getOverlay(ReviewOverlay.class);
        screen.await(() -> review.getBitmap() != null);
        Uri photos = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        String[] row = new String[2];
        // Polls MediaStore for a row under DCIM/. moveToFirst is false until the row exists, and
        // the array carries the id and name out of the lambda.
        screen.await(() -> {
            try (Cursor c = screen.app.getContentResolver().query(photos,
                    new String[]{"_id", "_display_name"}, "relative_path=?", new String[]{"DCIM/"}, null)) {
                return c.moveToFirst() && (row[0] = c.getString(0)) != null && (row[1] = c.getString(1)) != null;
            }
        });
        // The display name must be four digits, then groups of two digits joined by dashes and an
        // underscore, ending in .jpg.
        assertTrue(row[1], row[1].matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpg"));
        Uri photo = Uri.withAppendedPath(photos, row[0]);
        try (InputStream in = screen.app.getContentResolver().openInputStream(photo)) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            // The pixel count is compared, so either 4000 by 3000 or 3000 by 4000 passes.
            assertEquals(4000 * 3000, saved.getWidth() * saved.getHeight());
        }
        View shade = screen.activity.getWindow().getDecorView();
        screen.await(() -> !files.isEmpty() && shade.findViewWithTag("storageSpaceIndicatorText") != null);
        // Expected text is 10 divided by the file size in MiB, truncated to a long. A
        // 2,621,440-byte file is 2.5 MiB, which gives "4".
        assertEquals(String.valueOf((long) (10 / (files.get(0).getSize() / 1024f / 1024f))),
                ((TextView) shade.findViewWithTag("storageSpaceIndicatorText")).getText().toString());
        // The scan broadcast is sent on its own, so it is awaited separately from the MediaStore
        // row.
        screen.await(() -> shadowOf(screen.app).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        // The registered row dates the photo in seconds, as the media store counts them.
        long[] added = new long[1];
        screen.await(() -> {
            try (Cursor c = screen.app.getContentResolver().query(photos,
                    new String[]{"date_added"}, "date_added IS NOT NULL", null, null)) {
                // A date_added of 0 keeps the wait going.
                return c.moveToFirst() && (added[0] = c.getLong(0)) != 0;
            } catch (android.database.sqlite.SQLiteException e) {
                return false; // no row has named the column yet
            }
        });
        // The stored seconds must be within 60 of the current time in seconds.
        assertEquals(System.currentTimeMillis() / 1000, added[0], 60);

        ThumbnailButtonView thumbnail = screen.activity.findViewById(R.id.cGallery);
        // The thumbnail must hold a bitmap before the click.
        screen.await(() -> thumbnail.getThumbnailBitmap() != null);
        thumbnail.performClick();
        screen.idle();
        Intent gallery = shadowOf(screen.activity).getNextStartedActivity();
        // The click must start ItemActivity and pass the item under ALBUM_ITEM.
        assertEquals(ItemActivity.class.getName(), gallery.getComponent().getClassName());
        assertNotNull(gallery.getParcelableExtra("ALBUM_ITEM"));
    }

    /** Over a secure lock screen the screen shows; its thumbnail asks to unlock instead of opening the gallery. */
    @Test
    public void overASecureLockScreenTheThumbnailAsksToUnlock() {
        CameraScreen screen = new CameraScreen();
        ShadowKeyguardManager keyguard = shadowOf(screen.app.getSystemService(KeyguardManager.class));
        // The keyguard is locked and secure before start, so the activity sets show-when-locked at
        // launch.
        keyguard.setKeyguardLocked(true);
        keyguard.setIsKeyguardSecure(true);
        screen.start();
        assertTrue(shadowOf(screen.activity).getShowWhenLocked());
        // A photo is taken so the thumbnail has a bitmap to click.
        screen.tap(R.id.shutterButton);
        ThumbnailButtonView thumbnail = screen.activity.findViewById(R.id.cGallery);
        screen.await(() -> thumbnail.getThumbnailBitmap() != null);
        thumbnail.performClick();
        screen.idle();
        // No activity starts; a dialog with the unlock message shows instead.
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
        assertEquals(screen.app.getString(R.string.unlock_the_device_to_access_the_apps_settings),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Another app asks for a photo into EXTRA_OUTPUT: it gets it with RESULT_OK, then the screen finishes. */
    @Test
    public void imageCaptureIntentAnswersWithThePhoto() throws Exception {
        CameraScreen screen = new CameraScreen();
        File out = new File(screen.app.getCacheDir(), "answer.jpg");
        Intent ask = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        // Passes only if this app resolves ACTION_IMAGE_CAPTURE.
        assertNotNull(ask.resolveActivity(screen.app.getPackageManager()));
        screen.start(ask).tap(R.id.shutterButton);
        screen.await(() -> screen.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.activity).getResultCode());
        // The file at EXTRA_OUTPUT holds the full 4000-pixel-wide photo.
        assertEquals(4000, BitmapFactory.decodeFile(out.getPath()).getWidth());
    }

    /** Without EXTRA_OUTPUT the photo comes back inline as a small bitmap in "data". */
    @Test
    public void imageCaptureIntentWithoutOutputAnswersInline() {
        CameraScreen screen = new CameraScreen();
        screen.start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)).tap(R.id.shutterButton);
        screen.await(() -> screen.activity.isFinishing());
        // The capture controls hide after the shot.
        screen.await(() -> screen.activity.findViewById(R.id.lZoomRockerLayout).getVisibility() != View.VISIBLE);
        Bitmap inline = shadowOf(screen.activity).getResultIntent().getParcelableExtra("data");
        // Inline bitmaps may hold at most 50 × 1024 = 51,200 pixels.
        assertTrue(inline.getWidth() * inline.getHeight() <= 50 * 1024);
    }

    /** Settings opens from its button; back once shows the hint, back again closes the screen. */
    @Test
    public void settingsButtonOpensSettingsAndBackTwiceExits() {
        CameraScreen screen = new CameraScreen();
        // The double back preference is committed before start so the screen uses it.
        PreferenceManager.getDefaultSharedPreferences(screen.app).edit().putBoolean("p_use_double_back_mechanism", true).commit();
        screen.start();
        screen.activity.findViewById(R.id.cSettings).performClick();
        screen.idle();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName());
        // The first back press only shows the hint toast and leaves the activity running.
        screen.activity.onBackPressed();
        screen.idle();
        assertEquals(screen.app.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.activity.isFinishing());
        // The second back press finishes the activity.
        screen.activity.onBackPressed();
        screen.idle();
        assertTrue(screen.activity.isFinishing());
    }
}
