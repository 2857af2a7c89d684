/*
 * Wraps a java.io.File as a MediaFile. Queries go straight to the File, streams are plain file
 * streams, and the shareable URI comes from the FileProvider when the provider covers the path.
 * Children made by createFile carry the MIME type given there, which getMimeType prefers over
 * guessing from the extension.
 */
package app.model;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.mime.MimeTypes;

/**
 * MediaFile on a plain java.io.File path.
 */
public class NativeFile extends MediaFile {

    private final File file;
    private final String mimeType;

    public NativeFile(Context context, File file) {
        this(context, file, null);
    }

    /**
     * Package-private so createFile can attach the caller's MIME type; the public constructor
     * passes null instead.
     */
    NativeFile(Context context, File file, String mimeType) {
        super(context);
        this.file = file;
        this.mimeType = mimeType;
    }

    public File getFile() {
        return file;
    }

    @Override
    public boolean isValid() {
        return file != null;
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public boolean isWritable() {
        // Unlike the base class, a path that does not exist yet reports false, because
        // File.canWrite needs an existing file.
        return file.canWrite();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String getMimeType() {
        if (mimeType != null)
            return mimeType;
        if (file.isDirectory())
            return null;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, so IMG_1.JPG looks up "JPG"; a name with no dot gives
        // null.
        return dot < 0 ? null : MimeTypes.extensionToMime(name.substring(dot + 1));
    }

    @Override
    public long getSize() {
        return file.length();
    }

    @Override
    public long lastModified() {
        return file.lastModified();
    }

    @Override
    public Uri getUri() {
        return Uri.fromFile(file);
    }

    @Override
    public String getPath() {
        return file.getAbsolutePath();
    }

    @Override
    public Uri getShareableUri(String authority) {
        try {
            return FileProvider.getUriForFile(context, authority, file);
        } catch (IllegalArgumentException ex) {
            // the FileProvider does not cover this path
            ex.printStackTrace();
            // Falls back to the plain file URI, so sharing still gets a URI instead of failing.
            return getUri();
        }
    }

    @Override
    public MediaFile createFile(String mimeType, String displayName) {
        return new NativeFile(context, new File(file, displayName), mimeType);
    }

    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    @Override
    public OutputStream openOutputStream() throws FileNotFoundException {
        // FileOutputStream creates the file or truncates an existing one.
        return new FileOutputStream(file);
    }

    @Override
    public FileList getFileList() {
        List<MediaFile> result = new ArrayList<>();
        // listFiles gives null when the path is not a directory or cannot be read, which yields an
        // empty list. Subfolders are skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile())
                    result.add(new NativeFile(context, child));
            }
        }
        return new FileList(result);
    }

    @Override
    public long getAvailableBytes() {
        // A file is measured by the folder that holds it.
        File dir = file.isDirectory() ? file : file.getParentFile();
        if (dir == null || !dir.exists())
            return -1;
        StatFs stat = new StatFs(dir.getPath());
        // The result is available blocks times block size; for example, 1000 blocks of 4096 bytes
        // give 4,096,000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
