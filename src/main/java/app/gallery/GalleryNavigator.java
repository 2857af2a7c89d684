/*
 * Opens either an album screen or a single-item screen for a media file, each only after
 * AlbumLoader.loadAlbum hands back the album found at that file's path. openAlbum passes the
 * loaded album to startAlbumActivity, which launches AlbumActivity with request code 7. openItem
 * passes it to openItemWhenAlbumLoaded, which builds the ItemActivity intent and posts the launch
 * to the UI thread. There, startItemWithTransition uses request code 3, with or without a
 * shared-element animation.
 */
package app.gallery;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;

import de.dalrinia.android.transitionimageview.TransitionImageView;

import us.koller.cameraroll.ui.AlbumActivity;
import us.koller.cameraroll.ui.ItemActivity;

import yg.Album;
import yg.MediaItem;
import app.model.MediaFile;
import app.info.ActivityHelper;
import zg.AlbumLoader;

public class GalleryNavigator {
    private static void startAlbumActivity(Activity activity, MediaFile mediaFile, Album album) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.setAction("VIEW_ALBUM");
        intent.putExtra("ALBUM_PATH", mediaFile.getPath().toString());
        activity.startActivityForResult(intent, 7, ActivityOptionsCompat.makeBasic().toBundle());
    }

    private static void startItemWithTransition(View view, Activity activity, MediaItem mediaItem, Intent intent) {
        // Shared element transition only with a source view on API 22+
        if (view == null || Build.VERSION.SDK_INT < 22) {
            activity.startActivityForResult(intent, 3);
            return;
        }

        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, mediaItem.getTransitionName());

        ActivityCompat.startActivityForResult(activity, intent, 3, options.toBundle());
    }

    /**
     * mainMediaFile and mediaFile1 together build the MediaItem, while mediaFile1 alone supplies
     * the album path extra. The album's info is handed to ActivityHelper before the intent is
     * assembled.
     */
    private static void openItemWhenAlbumLoaded(final Activity activity, MediaFile mediaFile, MediaFile mediaFile1, final View view, Album album) {
        ActivityHelper.prepareForAlbum(activity, album.getInfo());

        Log.d("Gallery", "openItem$onAlbumLoaded()");
        MediaItem mediaItem = MediaItem.create(activity, mediaFile, mediaFile1);
        int position = album.indexOf(mediaItem);
        // indexOf gives -1 when the item is not in the loaded album, so the item screen falls back
        // to the first entry instead of receiving a negative position.
        if (position == -1) {
            position = 0;
        }

        Intent intent = new Intent(activity, ItemActivity.class);
        intent.putExtra("ALBUM_ITEM", mediaItem);
        intent.putExtra("ALBUM_PATH", mediaFile1.getPath().toString());
        intent.putExtra("ITEM_POSITION", position);
        // True only when the source view is a TransitionImageView, so a null or plain view always
        // gives false.
        intent.putExtra("CIRCLE_TRANSITION", view instanceof TransitionImageView);

        // The start is posted through runOnUiThread, and the lambda captures the final activity,
        // item and intent built above.
        activity.runOnUiThread(() -> startItemWithTransition(view, activity, mediaItem, intent));
    }

    public static void openAlbum(Activity activity, MediaFile mainMediaFile, MediaFile mediaFile, View view) {
        AlbumLoader.loadAlbum(activity, mediaFile.getPath().toString(), false, album -> startAlbumActivity(activity, mediaFile, album));
    }

    public static void openItem(
            Activity activity, final MediaFile mainMediaFile, final MediaFile mediaFile, final View view) {
        AlbumLoader.loadAlbum(activity, mediaFile.getPath().toString(), false,
                album -> openItemWhenAlbumLoaded(activity, mainMediaFile, mediaFile, view, album));
    }
}
