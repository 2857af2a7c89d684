/*
 * Reads, shows and resets a counter stored under "DSCNum" in the camera preferences. The dialog
 * shows the current count, and its reset button opens a second dialog. Only confirming that second
 * dialog writes the count back to 1.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.support.StringResources;

public class DscHelper {
    public static int getDscCount(Context context) {
        // A missing key reads as 1, the same value that reset writes.
        return CameraPrefs.getPrefs(context).getInt("DSCNum", 1);
    }

    public static void resetDscCount(Context context) {
        // commit writes synchronously, so the new count is stored before this method returns.
        CameraPrefs.getPrefs(context).edit().putInt("DSCNum", 1).commit();
    }

    public static void showDscDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(StringResources.dscTitle)
                .setMessage(context.getString(StringResources.dscCountMessage, DscHelper.getDscCount(context)))
                .setPositiveButton(StringResources.ok, null)
                .setNegativeButton(StringResources.reset, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // A second dialog guards the reset; cancelling it leaves the count
                        // untouched.
                        new AlertDialog.Builder(context)
                                .setMessage(StringResources.resetConfirmMessage)
                                .setNegativeButton(StringResources.cancel, null)
                                .setPositiveButton(StringResources.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DscHelper.resetDscCount(context);
                                    }
                                })
                                .create()
                                .show();
                    }
                }).create().show();
    }
}
