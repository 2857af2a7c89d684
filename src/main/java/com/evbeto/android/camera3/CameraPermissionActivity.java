/*
 * An activity that asks for camera and external-storage write permission and reports the outcome
 * to its caller through the activity result. onCreate shows the cameraPermission layout and calls
 * PermissionHelper.requestPermissions once. If that call returns true, the activity finishes at
 * once. onRequestPermissionsResult sets RESULT_OK and finishes when every permission is granted.
 * Otherwise it sets RESULT_CANCELED and shows a dialog naming what was refused, and the activity
 * finishes when that dialog's button is pressed.
 */
package com.evbeto.android.camera3;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.camera3.LayoutIds;
import app.camera3.StringIds;
import app.ui.PermissionHelper;

public class CameraPermissionActivity extends Activity {

    private static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    private static final String PERMISSION_EXTERNALSTORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final static int REQ_PERMISSION = 1;

    /**
     * Keeps this instance from requesting twice. A recreated activity starts again at false.
     */
    private boolean permissionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.cameraPermission);

        if (!permissionRequested) {
            // A true return finishes right away, with no result set in this method.
            if (PermissionHelper.requestPermissions(this, REQ_PERMISSION, StringIds.permissionRequestMessage, PERMISSION_CAMERA, PERMISSION_EXTERNALSTORAGE)) {
                finish();
            }
            permissionRequested = true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_PERMISSION) {
            if (PermissionHelper.allGranted(grantResults)) {
                setResult(Activity.RESULT_OK);
                finish();
            }
            else {
                setResult(Activity.RESULT_CANCELED);
                boolean cameraPermission = PermissionHelper.isPermissionGranted(PERMISSION_CAMERA, permissions, grantResults);
                boolean writePermission = PermissionHelper.isPermissionGranted(PERMISSION_EXTERNALSTORAGE, permissions, grantResults);
                // For example, camera granted with storage denied gives storagePermissionDenied,
                // and both denied gives allPermissionsDenied. If both read as granted while
                // allGranted was false, the general permissionsDenied text is used.
                final int description;

                if (!cameraPermission && !writePermission) {
                    description = StringIds.allPermissionsDenied;
                }
                else if (!cameraPermission) {
                    description = StringIds.cameraPermissionDenied;
                }
                else if (!writePermission) {
                    description = StringIds.storagePermissionDenied;
                }
                else {
                    description = StringIds.permissionsDenied;
                }

                // The dialog cannot be cancelled, so its button is the only way out. By then the
                // result is already RESULT_CANCELED.
                new AlertDialog.Builder(this)
                        .setMessage(description)
                        .setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
    }

}
