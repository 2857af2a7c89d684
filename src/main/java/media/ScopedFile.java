/*
 * Two forms chosen by constructor share one class: a folder form holding only a relative path, and
 * an entry form holding a content URI with an optionally cached name and type. The folder form
 * creates entries by inserting rows into the MediaStore image or video collection, picked by MIME
 * type, and lists entries by querying both collections for rows with its relative path. The entry
 * form reads metadata through queryColumn, one provider query per call, unless the name or type
 * was cached when the entry was created or listed. isFolder picks the branch in each method.
 */
package media;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.model.FileList;
import app.model.MediaFile;

/**
 * MediaFile on scoped storage (API 29+). As a folder it is a relative path in the shared media
 * collections, e.g. "DCIM/Camera"; its files are MediaStore entries created there. As a file it is
 * one MediaStore entry (content URI).
 */
@TargetApi(Build.VERSION_CODES.Q)
public class ScopedFile extends MediaFile {

    /**
     * Columns fetched by queryColumn; asking for a column not in this list finds index -1 and so
     * returns null.
     */
    private static final String[] ITEM_COLUMNS = {
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};

    /** Folder: the relative path without a trailing slash. Null for an entry. */
    private final String relativePath;
    /** Entry: its content URI. Null for a folder. */
    private final Uri uri;
    private final String mimeType;
    private final String displayName;

    public ScopedFile(Context context, String directory) {
        this(context, directory, null);
    }

    public ScopedFile(Context context, String directory, String subDirectory) {
        super(context);
        // A null or empty sub-directory keeps the directory alone; "DCIM" with "Camera" gives
        // "DCIM/Camera".
        this.relativePath = subDirectory == null || subDirectory.length() == 0 ? directory : directory + "/" + subDirectory;
        this.uri = null;
        this.mimeType = null;
        this.displayName = null;
    }

    public ScopedFile(Context context, Uri uri) {
        this(context, uri, null, null);
    }

    private ScopedFile(Context context, Uri uri, String mimeType, String displayName) {
        super(context);
        this.relativePath = null;
        this.uri = uri;
        this.mimeType = mimeType;
        this.displayName = displayName;
    }

    public boolean isFolder() {
        return relativePath != null;
    }

    public String getRelativePath() {
        return relativePath;
    }

    private static Uri collectionFor(String mimeType) {
        // Any non-video type, including null, goes to the image collection.
        if (mimeType != null && mimeType.startsWith("video/"))
            return MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    /**
     * Reads one column of this entry; null when it cannot be read.
     */
    private String queryColumn(String column) {
        if (uri == null)
            return null;
        // The cursor is closed by try-with-resources; values are read as strings, so numeric
        // columns such as SIZE are parsed by the callers.
        try (Cursor cursor = context.getContentResolver().query(uri, ITEM_COLUMNS, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0)
                    return cursor.getString(index);
            }
        } catch (RuntimeException ex) {
            // Provider errors are logged and turned into null, so callers see the same result as
            // for a missing row.
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isValid() {
        return uri != null || relativePath != null;
    }

    @Override
    public boolean exists() {
        // a folder is created by the media provider with its first entry
        if (isFolder())
            return true;
        // An entry counts as existing when the provider returns a row with a display name.
        return queryColumn(MediaStore.MediaColumns.DISPLAY_NAME) != null;
    }

    @Override
    public String getName() {
        // Takes the last path segment: "DCIM/Camera" gives "Camera"; with no slash, lastIndexOf
        // gives -1 and the whole path is returned.
        if (isFolder())
            return relativePath.substring(relativePath.lastIndexOf('/') + 1);
        if (displayName != null)
            return displayName;
        return queryColumn(MediaStore.MediaColumns.DISPLAY_NAME);
    }

    @Override
    public String getMimeType() {
        if (isFolder())
            return null;
        if (mimeType != null)
            return mimeType;
        return queryColumn(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public long getSize() {
        // A folder has no URI, so this reads null and reports 0; an unparsable value is reported
        // as 0 too.
        String size = queryColumn(MediaStore.MediaColumns.SIZE);
        try {
            return size == null ? 0 : Long.parseLong(size);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    @Override
    public long lastModified() {
        // the media store keeps seconds
        String seconds = queryColumn(MediaStore.MediaColumns.DATE_MODIFIED);
        try {
            // Converts to milliseconds, e.g. 60 seconds becomes 60000.
            return seconds == null ? 0 : Long.parseLong(seconds) * 1000L;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    @Override
    public Uri getUri() {
        // Folder URI and path join the primary external storage root with the relative path,
        // giving a file URI rather than a content URI.
        if (isFolder())
            return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), relativePath));
        return uri;
    }

    @Override
    public String getPath() {
        if (isFolder())
            return new File(Environment.getExternalStorageDirectory(), relativePath).getAbsolutePath();
        return uri.toString();
    }

    @Override
    public MediaFile createFile(String mimeType, String displayName) {
        if (!isFolder())
            throw new IllegalStateException("createFile() needs a folder, not the entry " + uri);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // MediaStore keeps RELATIVE_PATH with a trailing slash, so it is added here and in the
        // getFileList filter while the field keeps none.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath + "/");
        // insert may return null; the resulting ScopedFile then has neither URI nor path, so
        // isValid is false and openOutputStream throws.
        Uri item = context.getContentResolver().insert(collectionFor(mimeType), values);
        // Name and type are cached on the new entry, so getName and getMimeType need no query
        // right after creation.
        return new ScopedFile(context, item, mimeType, displayName);
    }

    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        if (uri == null)
            throw new FileNotFoundException("No entry for " + displayName + " in " + relativePath);
        return context.getContentResolver().openInputStream(uri);
    }

    @Override
    public OutputStream openOutputStream() throws FileNotFoundException {
        if (uri == null)
            throw new FileNotFoundException("The media store did not create " + displayName);
        return context.getContentResolver().openOutputStream(uri);
    }

    @Override
    public FileList getFileList() {
        List<MediaFile> result = new ArrayList<>();
        if (isFolder()) {
            ContentResolver resolver = context.getContentResolver();
            // Only the image and video collections are searched, so other kinds of media in the
            // folder are not listed.
            Uri[] collections = {collectionFor("image/*"), collectionFor("video/*")};
            for (Uri collection : collections) {
                String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};
                // The selection matches the relative path exactly, so entries in subfolders are
                // not included.
                try (Cursor cursor = resolver.query(collection, projection,
                        MediaStore.MediaColumns.RELATIVE_PATH + "=?", new String[]{relativePath + "/"}, null)) {
                    while (cursor != null && cursor.moveToNext()) {
                        // Appending the row id to the collection URI gives the entry's content
                        // URI; columns 0, 1 and 2 are _ID, DISPLAY_NAME and MIME_TYPE as in the
                        // projection.
                        Uri item = Uri.withAppendedPath(collection, cursor.getString(0));
                        result.add(new ScopedFile(context, item, cursor.getString(2), cursor.getString(1)));
                    }
                } catch (RuntimeException ex) {
                    // A failed query on one collection is logged and the other collection is still
                    // listed.
                    ex.printStackTrace();
                }
            }
        }
        return new FileList(result);
    }

    @Override
    public long getAvailableBytes() {
        File root = Environment.getExternalStorageDirectory();
        if (root == null || !root.exists())
            return -1;
        StatFs stat = new StatFs(root.getPath());
        // Available blocks times block size, e.g. 1000 blocks of 4096 bytes give 4096000; -1 is
        // returned above when there is no storage root.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
