package app.model;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder where photos are stored: a plain file (NativeFile), a MediaStore entry on
 * scoped storage (media.ScopedFile) or a document/content URI (files.UriFile). It keeps the
 * Context it was made with, so its streams open without one.
 */
public abstract class MediaFile {

    protected final Context context;

    protected MediaFile(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * False when the location could not be resolved, e.g. a document URI that no longer exists.
     */
    public abstract boolean isValid();

    public abstract boolean exists();

    /**
     * Whether new files can be written here; a picked folder that is not is refused.
     */
    public boolean isWritable() {
        return isValid();
    }

    /**
     * Whether the location is there now (resolved and existing).
     */
    public boolean isAvailable() {
        return isValid() && exists();
    }

    public abstract String getName();

    /**
     * The MIME type given when the file was created, else the one the extension or the provider
     * reports. Null for folders.
     */
    public abstract String getMimeType();

    /**
     * Size in bytes, 0 when unknown.
     */
    public abstract long getSize();

    /**
     * Last modification time in milliseconds since the epoch, 0 when unknown.
     */
    public abstract long lastModified();

    public abstract Uri getUri();

    /**
     * A local path when there is one, else the URI as a string.
     */
    public abstract String getPath();

    /**
     * URI that other apps can open. Plain files go through the FileProvider with the given
     * authority; other kinds are shareable as they are.
     */
    public Uri getShareableUri(String authority) {
        return getUri();
    }

    /**
     * Creates (or, for plain files, names) a child of this folder. Nothing is written until the
     * output stream is used.
     */
    public abstract MediaFile createFile(String mimeType, String displayName);

    public abstract InputStream openInputStream() throws FileNotFoundException;

    public abstract OutputStream openOutputStream() throws FileNotFoundException;

    /**
     * The files directly inside this folder; empty when it is not a folder.
     */
    public abstract FileList getFileList();

    /**
     * True when it is there to be reviewed in the gallery, which opens it by its path.
     */
    public boolean isPlayable() {
        return exists();
    }

    /**
     * The photos and videos directly inside this folder (image/ and video/ MIME types): what the
     * gallery shows of it.
     */
    public FolderInfo getInfo() {
        List<MediaFile> items = new ArrayList<>();
        for (MediaFile file : getFileList().getFiles()) {
            String mimeType = file.getMimeType();
            if (mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/")))
                items.add(file);
        }
        return new FolderInfo(items);
    }

    /**
     * Free bytes on the volume that holds this location, -1 when unknown.
     */
    public abstract long getAvailableBytes();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getUri() + ")";
    }
}
