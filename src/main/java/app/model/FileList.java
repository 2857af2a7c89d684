package app.model;

import java.util.List;

/**
 * The files of one folder, as listed by MediaFile.getFileList().
 */
public class FileList {
    private final List<MediaFile> files;

    public FileList(List<MediaFile> files) {
        this.files = files;
    }

    public List<MediaFile> getFiles() {
        return files;
    }
}
