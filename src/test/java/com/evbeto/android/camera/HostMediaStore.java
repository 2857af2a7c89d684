/*
 * Emulates a media content provider for host-side tests: rows sit in an in-memory SQLite table and
 * each item's bytes in a cache-dir file named by its row id. Inserts first add any column not yet
 * in the table and fill _data with the item's file path when the caller gives none. Every query
 * first refreshes _size and date_modified from the files that exist, then filters by item id or
 * collection. Scanner looks up a row by path through the context's resolver and inserts one when
 * none matches.
 */
package com.evbeto.android.camera;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's media provider (authority "media", installed by HostCameras): the device's
 * MediaStore, which Robolectric does not have. Rows live in an SQLite table (columns are added as
 * inserts name them), each item's bytes in a file of its own; size and date follow the file.
 */
public class HostMediaStore extends ContentProvider {
    private SQLiteDatabase db;
    private File dir;
    /**
     * Column names already in the table; insert checks it before issuing ALTER TABLE, so it must
     * list exactly the columns of the CREATE TABLE statement.
     */
    private final Set<String> columns = new HashSet<>(List.of("_id", "media_type", "_data", "_display_name",
            "mime_type", "relative_path", "_size", "date_modified"));

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type TEXT, _data TEXT,"
                + " _display_name TEXT, mime_type TEXT, relative_path TEXT, _size INTEGER, date_modified INTEGER)");
        dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        return true;
    }

    /** images, video or files: the collection segment of a content://media/<volume>/<type>/... uri. */
    private static String type(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        // ".../media/12" is an item, while ".../media" is a collection.
        return last != null && last.matches("\\d+");
    }

    private File file(long id) {
        // Row 7 keeps its bytes in <cache>/media/7; openFile, delete and the size refresh in query
        // all rely on this naming.
        return new File(dir, Long.toString(id));
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // A copy, so setting media_type below leaves the caller's values untouched.
        ContentValues row = new ContentValues(values);
        for (String column : values.keySet()) {
            // add returns true only for an unseen name, so each new column is altered in once,
            // with no declared type.
            if (columns.add(column)) {
                db.execSQL("ALTER TABLE files ADD COLUMN " + column);
            }
        }
        // The collection from the uri overrides any media_type the caller passed.
        row.put("media_type", type(uri));
        long id = db.insert("files", null, row);
        // The default path needs the row id, so it can only be written after the insert.
        if (!values.containsKey(MediaStore.MediaColumns.DATA)) {
            ContentValues data = new ContentValues();
            data.put(MediaStore.MediaColumns.DATA, file(id).getPath());
            db.update("files", data, "_id=?", new String[]{Long.toString(id)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Size and date are taken from the files on every query; date_modified is in seconds, so
        // 5500 ms on disk reads as 5. Rows with no file keep their stored values.
        try (Cursor c = db.rawQuery("SELECT _id FROM files", null)) {
            while (c.moveToNext()) {
                File f = file(c.getLong(0));
                if (f.exists()) {
                    db.execSQL("UPDATE files SET _size=?, date_modified=? WHERE _id=?",
                            new Object[]{f.length(), f.lastModified() / 1000, c.getLong(0)});
                }
            }
        }
        List<String> where = new ArrayList<>();
        List<String> whereArgs = new ArrayList<>();
        // An item uri selects its id; a collection other than "files" selects its media_type;
        // "files" sees every row.
        if (isItem(uri)) {
            where.add("_id=?");
            whereArgs.add(uri.getLastPathSegment());
        } else if (!"files".equals(type(uri))) {
            where.add("media_type=?");
            whereArgs.add(type(uri));
        }
        if (selection != null) {
            where.add("(" + selection + ")");
            if (args != null) {
                whereArgs.addAll(List.of(args));
            }
        }
        return db.query("files", projection, where.isEmpty() ? null : String.join(" AND ", where),
                whereArgs.toArray(new String[0]), null, null, order);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Only item uris are updated; selection and args are ignored, and a collection uri changes
        // nothing.
        return isItem(uri) ? db.update("files", values, "_id=?", new String[]{uri.getLastPathSegment()}) : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (!isItem(uri)) {
            return 0;
        }
        // The item's file goes first, then its row; the count returned is the rows removed.
        file(ContentUris.parseId(uri)).delete();
        return db.delete("files", "_id=?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public String getType(Uri uri) {
        // Goes through query, so the type comes after a size refresh; a collection uri gives null.
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return isItem(uri) && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isItem(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        // A mode such as "rw" is parsed into open flags; the file is opened by id whether or not a
        // row holds it.
        return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The device's media scanner: a scanned file keeps its row here or gets one, and the callback
     * gets the path and the row's uri (null for what is not a file, as a device answers).
     */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            ContentResolver resolver = context.getContentResolver();
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i]);
                Uri uri = null;
                if (file.isFile()) {
                    // mimeTypes, when given, is indexed alongside paths; otherwise the type is
                    // guessed from the name, and an unknown type lands in images.
                    String mime = mimeTypes != null ? mimeTypes[i] : URLConnection.guessContentTypeFromName(file.getName());
                    Uri table = mime != null && mime.startsWith("video")
                            ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Matching on the exact path lets a rescan of the same file reuse its row
                    // instead of adding another.
                    try (Cursor c = resolver.query(table, new String[]{"_id"}, "_data=?", new String[]{file.getPath()}, null)) {
                        if (c.moveToFirst()) {
                            uri = ContentUris.withAppendedId(table, c.getLong(0));
                        }
                    }
                    if (uri == null) {
                        ContentValues row = new ContentValues();
                        row.put(MediaStore.MediaColumns.DATA, file.getPath());
                        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                        uri = resolver.insert(table, row);
                    }
                }
                if (callback != null) {
                    // Called once for each path, with a null uri when the path is not a regular
                    // file.
                    callback.onScanCompleted(paths[i], uri);
                }
            }
        }
    }
}
