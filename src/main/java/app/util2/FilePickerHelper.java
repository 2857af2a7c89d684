/*
 * Launches a folder picker and turns its result into a path or a MediaFile. launchFilePicker picks
 * the system document-tree picker (request code 1302) or the bundled FileDialog (1301), depending
 * on which StorageHelper createFilePicker returns. The fragment's result must then be passed, with
 * the same request code, to getPickedPath or handlePickResult. Both of these give null for a
 * cancelled result or an unknown code.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.lamerman.FileDialog;

import java.io.File;

import app.model.CopyHelper;
import app.model.MediaFile;

import device.compat.SdkLevels;

import storage.DefaultStorage;
import storage.HoneycombStorage;
import storage.LollipopStorage;
import storage.StorageHelper;

/**
 * Shared helper for launching the app's file pickers and resolving their results.
 */
public class FilePickerHelper {

    public static MediaFile handlePickResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A null path, from a cancelled pick or an unrelated request code, ends here before any
        // copy helper is involved.
        String path = getPickedPath(activity, requestCode, resultCode, data);
        if (path == null) {
            return null;
        }
        return CopyHelper.fromPath(activity, path);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPickedPath(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        // result of the built-in folder dialog
        if (requestCode == 1301) {
            // FileDialog returns a plain filesystem path, which is turned into a file: URI string
            // so that both branches return URI strings.
            return Uri.fromFile(new File(data.getStringExtra("RESULT_PATH"))).toString();
        }
        // result of the system document tree picker
        if (requestCode == 1302) {
            Uri treeUri = data.getData();
            // Persisting the read and write grant keeps the chosen tree reachable across app
            // restarts, not only for this one result.
            activity.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return DocumentFile.fromTreeUri(activity, treeUri).getUri().toString();
        }
        return null;
    }

    private static Intent createFolderPickerIntent(Context context) {
        Intent i = new Intent(context, FileDialog.class);
        // Starts browsing at the external storage root, with directory selection enabled.
        i.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath());
        i.putExtra("CAN_SELECT_DIR", true);
        i.putExtra("SELECTION_MODE", 1);
        i.putExtra("FORMAT_FILTER", new String[]{"."});
        return i;
    }

    /**
     * Lollipop and later get LollipopStorage, KitKat gets HoneycombStorage, and anything older gets
     * DefaultStorage.
     */
    public static StorageHelper createFilePicker(Context context) {
        if (SdkLevels.isAtLeastLollipop()) {
            return new LollipopStorage(context);
        } else if (SdkLevels.isAtLeastKitKat()) {
            return new HoneycombStorage(context);
        }
        return new DefaultStorage();
    }

    public static boolean launchFilePicker(Fragment fragment) {
        // Only LollipopStorage, i.e. Lollipop and later, uses the system tree picker. KitKat and older
        // fall back to FileDialog.
        if (createFilePicker(fragment.getActivity()) instanceof LollipopStorage) {
            return launchTreePicker(fragment);
        } else {
            return launchLegacyPicker(fragment);
        }
    }

    private static boolean launchLegacyPicker(Fragment fragment) {
        Intent i = createFolderPickerIntent(fragment.getActivity());
        fragment.startActivityForResult(i, 1301);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean launchTreePicker(Fragment fragment) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        try {
            // Returns false when no installed activity handles the tree intent, so the caller can
            // react to it; the legacy launcher always returns true.
            fragment.startActivityForResult(i, 1302);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
