// Stand-in for the album model of the Camera Roll gallery (us.koller.cameraroll, kollerlukas; here
// under the obfuscated name yg.Album), which no registry serves: a folder path and its items.
package yg;

import java.util.List;

public class Album {
    private final String path;
    private final List<MediaItem> items;

    public Album(String path, List<MediaItem> items) {
        this.path = path;
        this.items = items;
    }

    public String getPath() {
        return path;
    }

    /** The items, in the order the album shows them. */
    public List<MediaItem> getInfo() {
        return items;
    }

    /** -1 when the item is not in the album. */
    public int indexOf(MediaItem item) {
        return items.indexOf(item);
    }
}
