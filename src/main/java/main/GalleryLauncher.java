package main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.camera3.AppNavigation;

/**
 * Opens the photos of the 3.x camera in a gallery app.
 */
public class GalleryLauncher {
    /** Starts the gallery app of the device (the app for CATEGORY_APP_GALLERY). */
    public static void openGallery(Context context) {
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The uri other apps can open the photo with (a content uri for file uris). */
    public static Uri getViewUri(Context context, Uri uri) {
        Uri contentUri = AppNavigation.toContentUri(context, uri);
        return contentUri != null ? contentUri : uri;
    }
}
