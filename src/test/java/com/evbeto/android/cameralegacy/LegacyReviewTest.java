package com.evbeto.android.cameralegacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.camera3.ViewIds;
import com.evbeto.android.camera3.PhotoDeveloperService;
import com.evbeto.android.camera3.review.GalleryDialog;
import com.evbeto.android.camera3.review.ReviewDialog;
import com.evbeto.android.corecamera.ui.ThumbnailController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyReviewTest {

    @Test
    public void thumbnailOpensTheNewPhotoInTheGalleryWhichDeletesIt() throws Exception {
        Main main = LegacyLaunch.open();
        Application app = RuntimeEnvironment.getApplication();
        LegacyLaunch.pressShutter(main);
        Robolectric.buildService(PhotoDeveloperService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ThumbnailController thumbnail = main.findViewById(ViewIds.thumbnail);
        for (int i = 0; i < 200 && thumbnail.getThumbnailBitmap() == null; i++) {
            Thread.sleep(25); // saving and the thumbnail run in the background
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the media scanner's answer (the host's scanner does not call back)
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_uri", Uri.fromFile(new File(saved)).toString()).commit();
        thumbnail.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryDialog.class.getName(), next.getComponent().getClassName());
        GalleryDialog gallery = Robolectric.buildActivity(GalleryDialog.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        File photo = new File(gallery.getCurrentUri().getPath());
        assertTrue(photo.exists());
        shadowOf(gallery).clickMenuItem(ViewIds.delete);
        assertFalse(photo.exists());
    }

    @Test
    public void reviewAfterTheShotDeletesThePhoto() throws Exception {
        Intent launch = LegacyLaunch.launchIntent();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("image_review", true).commit();
        Main main = LegacyLaunch.open(launch);
        LegacyLaunch.pressShutter(main);
        Intent job = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PhotoDeveloperService.class, job).create().startCommand(0, 1);
        Intent review = null;
        for (int i = 0; i < 200 && review == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            review = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ReviewDialog.class.getName(), review.getComponent().getClassName());
        File photo = new File(Uri.parse(review.getStringExtra("path")).getPath());
        assertTrue(photo.exists());
        ReviewDialog dialog = Robolectric.buildActivity(ReviewDialog.class, review).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(dialog).clickMenuItem(ViewIds.delete);
        assertFalse(photo.exists());
    }
}
