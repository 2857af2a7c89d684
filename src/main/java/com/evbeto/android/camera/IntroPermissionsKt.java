/*
 * Static helpers that drive IntroActivity's three runtime permission requests through
 * PermissionsDispatcher utilities. Each request method calls the granted callback if everything is
 * already held, hands a rationale object to the activity if the system says to explain first, and
 * otherwise asks the system directly. The answer comes back through onRequestPermissionsResult,
 * which matches the request code and calls the granted, denied or never-ask-again callback. The
 * rationale classes use the same arrays and codes, so both paths end in the same result handler.
 */
package com.evbeto.android.camera;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

import kotlin.jvm.internal.Intrinsics;

public final class IntroPermissionsKt {
    /**
     * The same array serves the held check, the rationale check and the request itself, so all
     * three cover the same set of permissions.
     */
    private static final String[] cameraStoragePermissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] cameraReadPermissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] cameraPermissions = {"android.permission.CAMERA"};

    /**
     * Returns the shared array itself. A caller that writes into it changes what later checks and
     * requests use.
     */
    public static final String[] getCameraStoragePermissions() {
        return cameraStoragePermissions;
    }

    public static final String[] getCameraReadPermissions() {
        return cameraReadPermissions;
    }

    public static final String[] getCameraPermissions() {
        return cameraPermissions;
    }

    public static final void requestCameraStorage(IntroActivity $this$requestCameraStorage) {
        Intrinsics.checkNotNullParameter($this$requestCameraStorage, "<this>");
        // Counts as held only when every listed permission is granted. Arrays.copyOf passes a copy
        // as the varargs argument.
        if (PermissionUtils.hasSelfPermissions($this$requestCameraStorage, Arrays.copyOf(cameraStoragePermissions, cameraStoragePermissions.length))) {
            $this$requestCameraStorage.onCameraStorageGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale($this$requestCameraStorage, Arrays.copyOf(cameraStoragePermissions, cameraStoragePermissions.length))) {
            $this$requestCameraStorage.showCameraStorageRationale(new CameraStorageRationale($this$requestCameraStorage));
        } else {
            // No explanation is needed, so the system prompt opens straight away and its result
            // comes back with code 4.
            ActivityCompat.requestPermissions($this$requestCameraStorage, cameraStoragePermissions, 4);
        }
    }

    // Request codes: 4 camera and storage, 5 camera and read storage, 6 camera only
    public static final void onRequestPermissionsResult(IntroActivity $this$onRequestPermissionsResult, int requestCode, int[] grantResults) {
        Intrinsics.checkNotNullParameter($this$onRequestPermissionsResult, "<this>");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Any other request code matches no branch, and no callback is called.
        if (requestCode == 4) {
            // Treated as granted only when every entry in grantResults is a grant.
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                $this$onRequestPermissionsResult.onCameraStorageGranted();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale($this$onRequestPermissionsResult, Arrays.copyOf(cameraStoragePermissions, cameraStoragePermissions.length))) {
                $this$onRequestPermissionsResult.onCameraStorageNeverAskAgain();
            } else {
                $this$onRequestPermissionsResult.onCameraStorageDenied();
            }
        } else if (requestCode == 5) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                $this$onRequestPermissionsResult.onCameraReadGranted();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale($this$onRequestPermissionsResult, Arrays.copyOf(cameraReadPermissions, cameraReadPermissions.length))) {
                $this$onRequestPermissionsResult.onCameraReadNeverAskAgain();
            } else {
                $this$onRequestPermissionsResult.onCameraReadDenied();
            }
        } else if (requestCode == 6) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                $this$onRequestPermissionsResult.onCameraGranted();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale($this$onRequestPermissionsResult, Arrays.copyOf(cameraPermissions, cameraPermissions.length))) {
                $this$onRequestPermissionsResult.onCameraNeverAskAgain();
            } else {
                $this$onRequestPermissionsResult.onCameraDenied();
            }
        }
    }

    public static final void requestCameraRead(IntroActivity $this$requestCameraRead) {
        Intrinsics.checkNotNullParameter($this$requestCameraRead, "<this>");
        // Same three-way flow as requestCameraStorage, for camera and read storage under code 5.
        if (PermissionUtils.hasSelfPermissions($this$requestCameraRead, Arrays.copyOf(cameraReadPermissions, cameraReadPermissions.length))) {
            $this$requestCameraRead.onCameraReadGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale($this$requestCameraRead, Arrays.copyOf(cameraReadPermissions, cameraReadPermissions.length))) {
            $this$requestCameraRead.showCameraReadRationale(new CameraReadRationale($this$requestCameraRead));
        } else {
            ActivityCompat.requestPermissions($this$requestCameraRead, cameraReadPermissions, 5);
        }
    }

    /**
     * Same flow for the camera alone, under code 6. CameraRationale.proceed uses the same code, so
     * both paths reach the same branch of the result handler.
     */
    public static final void requestCamera(IntroActivity $this$requestCamera) {
        Intrinsics.checkNotNullParameter($this$requestCamera, "<this>");
        if (PermissionUtils.hasSelfPermissions($this$requestCamera, Arrays.copyOf(cameraPermissions, cameraPermissions.length))) {
            $this$requestCamera.onCameraGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale($this$requestCamera, Arrays.copyOf(cameraPermissions, cameraPermissions.length))) {
            $this$requestCamera.showCameraRationale(new CameraRationale($this$requestCamera));
        } else {
            ActivityCompat.requestPermissions($this$requestCamera, cameraPermissions, 6);
        }
    }
}
