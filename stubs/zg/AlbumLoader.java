// Stand-in for the album loader of the Camera Roll gallery (us.koller.cameraroll, kollerlukas; here
// under the obfuscated names zg.AlbumLoader and album.AlbumLoader), which no registry serves: it
// reads a folder's photos and videos into an Album, newest first, and keeps no cache.
package zg;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.model.CopyHelper;
import app.model.MediaFile;
import yg.Album;
import yg.MediaItem;

public class AlbumLoader {

    public interface Callback {
        void onAlbumLoaded(Album album);
    }

    /**
     * Reads the folder at path (a path or URI, as MediaFile.getPath() gives it) and calls back on
     * the calling thread. Without a cache, fromCache changes nothing.
     */
    public static void loadAlbum(Activity activity, String path, boolean fromCache, Callback callback) {
        MediaFile folder = CopyHelper.fromPath(activity, path);
        List<MediaFile> files = new ArrayList<>(folder.getInfo().getItems());
        files.sort(Comparator.comparingLong(MediaFile::lastModified).reversed());
        List<MediaItem> items = new ArrayList<>();
        for (MediaFile file : files) {
            items.add(MediaItem.create(activity, file, folder));
        }
        callback.onAlbumLoaded(new Album(path, items));
    }

    /**
     * Tells the gallery that file was added to folder. The stand-in keeps no loaded albums, so the
     * next loadAlbum reads the folder again and there is nothing to update.
     */
    public static void load(Context context, MediaFile folder, MediaFile file, int position) {
    }
}
