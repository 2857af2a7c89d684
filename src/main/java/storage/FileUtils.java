/*
 * Helpers that let the user choose a storage location and turn the choice into a path or
 * StorageFile. startFileChooser launches either the system document tree picker or the FileDialog
 * activity. getPathFromResult and getFileFromResult decode the matching activity result, using the
 * same request codes. getPath and resolveExternalFile map content, document or file URIs back to
 * filesystem paths. They rely on getStorageDirectories and getRootPath, which find mounted volume
 * roots by comparing total space.
 */
package storage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.lamerman.FileDialog;

import device.compat.SdkLevels;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.support.CameraUtils;

import androidx.core.os.EnvironmentCompat;

public class FileUtils {
    /**
     * Reads the _data column of the first row the content resolver returns. It gives null when
     * there is no cursor or no rows, and the finally block closes the cursor on every path.
     * getColumnIndexOrThrow throws if the provider lacks the column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if(cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }

            return null;
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Decodes the result of a picker started by startFileDialog or startDocumentTreePicker, so the
     * request codes here must match the ones used there. Unknown request codes give null.
     */
    @TargetApi(value=19) public static String getPathFromResult(final Activity activity, int requestCode, int resultCode, Intent intent) {
        // Any result code other than -1 gives null, so the intent is never read in that case.
        if(resultCode != -1) {
            return null;
        }

        switch(requestCode) {
            case 0x515: {
                // Result of the FileDialog picker
                return Uri.fromFile(new File(intent.getStringExtra("RESULT_PATH"))).toString();
            }
            case 1302: {
                // Result of the document tree picker
                Uri uri = intent.getData();
                // Takes a persistable read and write grant so the picked tree stays accessible
                // beyond the current session, for later StorageFile use of the saved string.
                activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Normalises the picked URI through DocumentFile.fromTreeUri, so the returned
                // string is a tree URI that StorageFile(Context, String) reopens with fromTreeUri.
                Uri treeUri = DocumentFile.fromTreeUri(activity, uri).getUri();

                return treeUri.toString();
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Starts FileDialog at primary external storage with directory selection allowed. The extras
     * are read by FileDialog itself.
     */
    private static Intent createFileDialogIntent(Context context) {
        Intent intent = new Intent(context, FileDialog.class);
        intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath());
        intent.putExtra("CAN_SELECT_DIR", true);
        intent.putExtra("SELECTION_MODE", 1);
        intent.putExtra("FORMAT_FILTER", new String[]{"."});

        return intent;
    }

    /**
     * Wraps the decoded string in a StorageFile: a file: URI becomes a raw File, and any other URI
     * a tree DocumentFile.
     */
    public static StorageFile getFileFromResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        String path = FileUtils.getPathFromResult(activity, requestCode, resultCode, intent);
        if(path == null) {
            return null;
        }

        return new StorageFile(activity, path);
    }

    /**
     * Picks a helper by platform level, newest first: LollipopStorage, then HoneycombStorage, else
     * DefaultStorage. startFileChooser tests for the LollipopStorage case to choose the document
     * tree picker.
     */
    public static StorageHelper createStorageHelper(Context context) {
        if(SdkLevels.isAtLeastLollipop()) {
            return new LollipopStorage(context);
        }

        if(CameraUtils.isKitKatOrLater()) {
            return new HoneycombStorage(context);
        }

        return new DefaultStorage();
    }

    /**
     * On API 19+, document URIs are dispatched by provider authority. Otherwise content URIs fall
     * back to the _data column and file URIs return their path. Anything unmatched, including
     * external documents on a non-primary volume, yields null.
     */
    @TargetApi(value=19) public static String getPath(Context context, Uri uri) {
        final boolean isKitKat = Build.VERSION.SDK_INT >= 19 ? true : false;
        if(isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if(FileUtils.isExternalStorageDocument(uri)) {
                // External storage document ids have the form volume:relative. For example,
                // primary:DCIM/x.jpg becomes the external storage dir plus /DCIM/x.jpg, and a bare
                // primary id maps to the root itself.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if("primary".equalsIgnoreCase(split[0])) {
                    if(split.length == 1) {
                        return Environment.getExternalStorageDirectory().toString();
                    }

                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            else if(FileUtils.isDownloadsDocument(uri)) {
                // Download document ids are parsed as numbers and appended to the public downloads
                // URI before _data is read. A non-numeric id makes Long.valueOf throw.
                return FileUtils.getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
            }
            else if(FileUtils.isMediaDocument(uri)) {
                // Media document ids look like image:42. The prefix picks the MediaStore table and
                // the part after the colon becomes the _id selection argument; an unknown prefix
                // returns null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri media = null;
                if("image".equals(type)) {
                    media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if("video".equals(type)) {
                    media = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if("audio".equals(type)) {
                    media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                if(media == null) {
                    return null;
                }

                return FileUtils.getDataColumn(context, media, "_id=?", new String[]{split[1]});
            }
        }
        else {
            if("content".equalsIgnoreCase(uri.getScheme())) {
                return FileUtils.getDataColumn(context, uri, null, null);
            }
            if("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }

        return null;
    }

    // Walks up the parents as long as they report the same total space, i.e. stay on the same volume
    public static String getRootPath(File file) {
        if(file == null) {
            return null;
        }

        // The loop climbs parents while each reports the same total size as the start. For a
        // volume's app cache dir, it returns the highest directory still on that volume.
        long totalSpace = getTotalSpace(file);
        while(true) {
            File parent = file.getParentFile();
            if(parent == null) {
                break;
            }

            if(FileUtils.getTotalSpace(parent) != totalSpace) {
                break;
            }
            file = parent;
        }

        return file.getAbsolutePath();
    }

    /**
     * Lists root paths of mounted external volumes, derived from the per-volume app cache dirs
     * with index 0 as the primary volume. It returns null rather than an empty list when nothing
     * qualifies.
     */
    @TargetApi(value=11) public static List<String> getStorageDirectories(Context context, boolean includePrimary) {
        File[] dirs = ContextCompat.getExternalCacheDirs(context);
        if(dirs != null && dirs.length != 0) {
            // With a single volume, null is returned if it is missing or unmounted, or if it is
            // emulated while the primary is excluded. Otherwise that sole volume is listed even
            // when includePrimary is false.
            if(dirs.length == 1) {
                if(dirs[0] == null) {
                    return null;
                }

                if(!"mounted".equals(EnvironmentCompat.getStorageState(dirs[0]))) {
                    return null;
                }

                if(!includePrimary && Build.VERSION.SDK_INT >= 11 && Environment.isExternalStorageEmulated()) {
                    return null;
                }
            }

            List<String> paths = new ArrayList<String>();
            if(includePrimary || dirs.length == 1) {
                paths.add(FileUtils.getRootPath(dirs[0]));
            }

            // Secondary volumes start at index 1. Null or unmounted entries are skipped, so the
            // list can be shorter than dirs.
            int index = 1;
            while(index < dirs.length) {
                if(dirs[index] != null && "mounted".equals(EnvironmentCompat.getStorageState(dirs[index]))) {
                    paths.add(FileUtils.getRootPath(dirs[index]));
                }

                ++index;
            }

            if(paths.isEmpty()) {
                return null;
            }

            return paths;
        }

        return null;
    }

    /**
     * Before Gingerbread the size is block count times block size. The casts to long keep the
     * product from overflowing int, e.g. 4,000,000 blocks of 4096 bytes.
     */
    @TargetApi(value=9) public static long getTotalSpace(File file) {
        if(CameraUtils.isGingerbreadOrLater()) {
            return file.getTotalSpace();
        }

        StatFs stat = new StatFs(file.getPath());
        long total = ((long)stat.getBlockCount()) * (((long)stat.getBlockSize()));

        return total;
    }

    /**
     * This and the two checks below identify the downloads, external storage and media document
     * providers that getPath knows how to resolve.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        boolean result;
        if("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        boolean result;
        if("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

    public static boolean isMediaDocument(Uri uri) {
        boolean result;
        if("com.android.providers.media.documents".equals(uri.getAuthority())) {
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

    /**
     * A file: URI resolves directly. An external storage document URI is resolved by decoding the
     * text after its first %3A and looking for it under each mounted volume root; the first
     * existing match is returned, else null.
     */
    public static File resolveExternalFile(Context context, Uri uri) {
        if(uri.getScheme().equals("file")) {
            return new File(uri.getPath());
        }

        if(!FileUtils.isExternalStorageDocument(uri)) {
            return null;
        }

        String relativePath;
        try {
            // Example: .../document/primary%3ADCIM%2Fa.jpg yields DCIM/a.jpg after decoding. The
            // lazy .+? stops at the first %3A, so the volume id is dropped.
            Matcher matcher = Pattern.compile("/document/.+?%3A(.*?)$").matcher(uri.toString());
            relativePath = matcher.find() ? URLDecoder.decode(matcher.group(1)) : null;
        }
        catch(PatternSyntaxException e) {
            e.printStackTrace();
            return null;
        }

        if(relativePath == null) {
            return null;
        }

        List<String> storageDirs = FileUtils.getStorageDirectories(context, true);
        if(storageDirs == null) {
            return null;
        }

        // Roots are tried in getStorageDirectories order, primary first, so a relative path that
        // exists on several volumes resolves to the first.
        for(String dir: storageDirs) {
            File candidate = new File(dir, relativePath);
            if(!candidate.exists()) {
                continue;
            }

            return candidate;
        }

        return null;
    }

    /**
     * The chosen picker's request code decides which branch of getPathFromResult later handles the
     * result.
     */
    public static boolean startFileChooser(Fragment fragment) {
        return FileUtils.createStorageHelper(fragment.getActivity()) instanceof LollipopStorage ? FileUtils.startDocumentTreePicker(fragment):FileUtils.startFileDialog(fragment);
    }

    private static boolean startFileDialog(Fragment fragment) {
        fragment.startActivityForResult(FileUtils.createFileDialogIntent(fragment.getActivity()), 0x515);

        return true;
    }

    /**
     * Returns false, after logging, when no activity handles OPEN_DOCUMENT_TREE, whereas
     * startFileDialog always reports true.
     */
    @TargetApi(value=21) private static boolean startDocumentTreePicker(Fragment fragment) {
        try {
            fragment.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 1302);
            return true;
        }
        catch(ActivityNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }
}
