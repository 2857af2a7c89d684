/*
 * Follows a photo from the legacy shutter into the review screens. Each test presses the shutter
 * and runs the photo developer service by hand from the started-service intent. It then polls the
 * main looper until saving is done, seen through the last_uri preference, the thumbnail bitmap or
 * a started activity. The tests check that the thumbnail opens GalleryDialog on the new file and
 * that its delete removes the file. With always-external viewing and no matching activity, the
 * thumbnail must show a no-viewer message. With image review on, ReviewDialog must share the photo
 * through the app's FileProvider and delete it.
 */
package com.evbeto.android.cameralegacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.view.menu.MenuBuilder;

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

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyReviewTest {

    @Test
    public void thumbnailOpensTheNewPhotoInTheGalleryWhichDeletesIt() throws Exception {
        Main main = LegacyLaunch.open();
        Application app = RuntimeEnvironment.getApplication();
        LegacyLaunch.pressShutter(main);
        // The next started service is handed straight to PhotoDeveloperService; unlike
        // savedPhotos, this does not check its component.
        Robolectric.buildService(PhotoDeveloperService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ThumbnailController thumbnail = main.findViewById(ViewIds.thumbnail);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Waits for both signals, at most 200 passes of 25 ms, about 5 seconds.
        for (int i = 0; i < 200 && (thumbnail.getThumbnailBitmap() == null || !prefs.contains("last_uri")); i++) {
            Thread.sleep(25); // saving, the media scan and the thumbnail run in the background
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the media scanner's uri of the new photo, which the gallery resolves to its file
        assertTrue(prefs.getString("last_uri", ""), prefs.getString("last_uri", "").startsWith("content://media/external/images/media/"));
        // Clicking the thumbnail must start GalleryDialog directly, as the next started activity.
        thumbnail.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryDialog.class.getName(), next.getComponent().getClassName());
        GalleryDialog gallery = Robolectric.buildActivity(GalleryDialog.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // getCurrentUri().getPath() is used as a filesystem path, so it must name the saved file.
        File photo = new File(gallery.getCurrentUri().getPath());
        assertTrue(photo.exists());
        // clickMenuItem runs the activity's handler for the delete item, and the file must be gone
        // straight after, with no looper idle.
        shadowOf(gallery).clickMenuItem(ViewIds.delete);
        assertFalse(photo.exists());
    }

    @Test
    public void withAlwaysExternalAndNoViewerTheThumbnailSaysSo() throws Exception {
        Main main = LegacyLaunch.open();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the setting is in place before the shutter is pressed.
        prefs.edit().putBoolean("interaction_always_use_external", true).commit();
        LegacyLaunch.pressShutter(main);
        Robolectric.buildService(PhotoDeveloperService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !prefs.contains("last_uri"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException instead of being recorded.
        shadowOf(app).checkActivities(true);
        main.findViewById(ViewIds.thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog's message view must hold the no-viewer string from the lite R class.
        assertEquals(app.getString(com.evbeto.android.camera.lite.R.string.legacy_no_image_viewer), ((android.widget.TextView)
                org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void reviewAfterTheShotSharesAndDeletesThePhoto() throws Exception {
        Intent launch = LegacyLaunch.launchIntent();
        Application app = RuntimeEnvironment.getApplication();
        // Enabled before the screen is opened, unlike the previous test, which sets its preference
        // after opening.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("image_review", true).commit();
        Main main = LegacyLaunch.open(launch);
        LegacyLaunch.pressShutter(main);
        Intent job = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PhotoDeveloperService.class, job).create().startCommand(0, 1);
        Intent review = null;
        // Polls until an activity start is recorded, and the first one recorded must be
        // ReviewDialog.
        for (int i = 0; i < 200 && review == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            review = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ReviewDialog.class.getName(), review.getComponent().getClassName());
        // The path extra is parsed as a uri and its path taken as the file, so it must be a file
        // uri or a bare path.
        File photo = new File(Uri.parse(review.getStringExtra("path")).getPath());
        assertTrue(photo.exists());
        ReviewDialog dialog = Robolectric.buildActivity(ReviewDialog.class, review).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // share: the action's menu lists the device's share targets; choosing one sends the photo
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
        // The options menu is built by hand on a MenuBuilder rather than through an action bar, so
        // its items can be performed directly.
        MenuBuilder menu = new MenuBuilder(dialog);
        dialog.onCreateOptionsMenu(menu);
        // Performs the share item first, then the submenu item with id 0.
        menu.performIdentifierAction(ViewIds.share, 0);
        menu.findItem(ViewIds.share).getSubMenu().performIdentifierAction(0, 0);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri shared = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content uri from the app's own .fileprovider authority.
        assertEquals(app.getPackageName() + ".fileprovider", shared.getAuthority());
        // Reading it back through the resolver must give exactly the photo's byte count, showing
        // the uri maps to that file.
        try (InputStream in = app.getContentResolver().openInputStream(shared)) {
            assertEquals(photo.length(), in.readAllBytes().length);
        }
        // Delete in the review screen must remove the same file that was just shared.
        shadowOf(dialog).clickMenuItem(ViewIds.delete);
        assertFalse(photo.exists());
    }
}
