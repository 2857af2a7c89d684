// Stand-in for the Camera Roll gallery's helper (us.koller.cameraroll, kollerlukas; copied into
// app.info), which no registry serves: it sets the gallery screens up for an album before one
// opens. The stand-in gallery has no settings to apply, so the album keeps the loader's order.
package app.info;

import android.app.Activity;

import java.util.List;

import yg.MediaItem;

public class ActivityHelper {
    public static void prepareForAlbum(Activity activity, List<MediaItem> items) {
    }
}
