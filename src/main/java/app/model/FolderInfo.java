package app.model;

import java.util.List;

/**
 * What MediaFile.getInfo() reports about a folder: the photos and videos it holds.
 */
public class FolderInfo {
    private final List<MediaFile> items;

    public FolderInfo(List<MediaFile> items) {
        this.items = items;
    }

    public List<MediaFile> getItems() {
        return items;
    }
}
