/*
 * Wraps runtime permission checks and requests. requestPermissionsWithRationale collects the
 * permissions not yet granted and asks only for those. When the system says any of them needs a
 * rationale, it first shows the message in a dialog. A true result means nothing needed asking.
 * The static helpers check the result arrays that come back with the request code.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {
    public static boolean requestPermissions(
            final Activity activity,
            final int requestCode,
            int messageId,
            final String... permissions) {
        // Resolves the string resource before delegating, so messageId must be a valid string id.
        return requestPermissionsWithRationale(activity, requestCode,
                activity.getString(messageId), permissions);
    }

    public static boolean requestPermissionsWithRationale(
            final Activity activity,
            final int requestCode,
            final CharSequence message,
            final String... permissions) {
        List<String> permissionsToRequest = new ArrayList<>();
        boolean shouldShowRequestPermissionRationale = false;
        for (String permission : permissions) {
            // Only permissions for which checkSelfPermission does not return PERMISSION_GRANTED are collected.
            // An empty argument list returns true.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
                // The flag only records whether at least one missing permission needs a rationale;
                // once it is true, further checks are skipped.
                if (!shouldShowRequestPermissionRationale
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    shouldShowRequestPermissionRationale = true;
                }
            }
        }
        // Returning true here lets the caller proceed at once; no request is made, so no result
        // callback follows.
        if (permissionsToRequest.size() == 0) {
            return true;
        }
        final String[] missingPermissions = toStringArray(permissionsToRequest);
        if (shouldShowRequestPermissionRationale) {
            // Because the dialog cannot be cancelled, its OK button is the only way out, and that
            // button makes the request.
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissionsNow(activity, requestCode, missingPermissions);
                        }
                    })
                    .create()
                    .show();
        } else {
            requestPermissionsNow(activity, requestCode, missingPermissions);
        }
        // Both paths return false; the answer arrives later through the activity's permission
        // result callback.
        return false;
    }

    /**
     * Checks without requesting. It stops at the first permission that is not granted and returns
     * true for an empty list.
     */
    public static boolean hasPermissions(final Activity activity, final String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static String[] toStringArray(List<String> list) {
        String[] result = new String[list.size()];
        return list.toArray(result);
    }

    public static boolean isPermissionGranted(
            final String permissionName,
            final String[] permissions,
            final int[] grantResults) {
        // Mismatched array lengths count as not granted rather than risking an index error.
        if (permissions.length != grantResults.length) {
            return false;
        }

        for (int i = 0; i < permissions.length; i++) {
            // A name listed more than once counts as granted if any of its entries was granted.
            if (permissions[i].equals(permissionName) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean allGranted(int[] results) {
        // An empty result array counts as not granted, unlike hasPermissions called with no
        // arguments.
        if (results.length == 0) {
            return false;
        }
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts permission request at the system level.
     * <p>
     * This is a wrapper for Compat use.
     * </p>
     */
    public static void requestPermissionsNow(
            final Activity activity,
            final int requestCode,
            String... permissions) {
        // The results come back to the activity under this requestCode, where isPermissionGranted
        // or allGranted can read them.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
