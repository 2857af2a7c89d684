package com.evbeto.android.camera;

import a0.a_2;

import java.util.Arrays;

import ne.g_2;

public final class IntroPermissionsKt {
    /**
     * The sets requested under codes 4, 5 and 6. Each set must stay paired with its code here, in
     * onRequestPermissionsResult and in its rationale class.
     */
    private static final String[] cameraStoragePermissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] cameraReadPermissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] cameraPermissions = {"android.permission.CAMERA"};

    /**
     * Returns the shared array itself, so a caller that writes into it changes every later
     * request.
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
        g_2.e($this$requestCameraStorage, "<this>");
        // Arrays.copyOf hands each check a fresh copy. If the permissions are already granted, no
        // dialog is shown; otherwise the second check decides between showing the rationale and
        // asking directly.
        if (bg.c_2.b($this$requestCameraStorage, Arrays.copyOf(cameraStoragePermissions, cameraStoragePermissions.length))) {
            $this$requestCameraStorage.onCameraAndStorageGranted();
        } else if (bg.c_2.d($this$requestCameraStorage, Arrays.copyOf(cameraStoragePermissions, cameraStoragePermissions.length))) {
            // The rationale's continue path sends this same request again with code 4, so the
            // result still arrives through onRequestPermissionsResult.
            $this$requestCameraStorage.showCameraAndStorageRationale(new CameraStorageRationale($this$requestCameraStorage));
        } else {
            a_2.o($this$requestCameraStorage, cameraStoragePermissions, 4);
        }
    }

    // Request codes: 4 camera and storage, 5 camera and read storage, 6 camera only
    public static final void onRequestPermissionsResult(IntroActivity $this$onRequestPermissionsResult, int requestCode, int[] grantResults) {
        g_2.e($this$onRequestPermissionsResult, "<this>");
        g_2.e(grantResults, "grantResults");
        // Any request code other than 4, 5 or 6 is ignored and triggers no callback.
        if (requestCode == 4) {
            // If not all are granted, a false second check on the same set is reported as
            // never-ask-again and a true one as a plain denial.
            if (bg.c_2.f(Arrays.copyOf(grantResults, grantResults.length))) {
                $this$onRequestPermissionsResult.onCameraAndStorageGranted();
            } else if (!bg.c_2.d($this$onRequestPermissionsResult, Arrays.copyOf(cameraStoragePermissions, cameraStoragePermissions.length))) {
                $this$onRequestPermissionsResult.onCameraAndStorageNeverAskAgain();
            } else {
                $this$onRequestPermissionsResult.onCameraAndStorageDenied();
            }
        } else if (requestCode == 5) {
            if (bg.c_2.f(Arrays.copyOf(grantResults, grantResults.length))) {
                $this$onRequestPermissionsResult.onCameraAndReadStorageGranted();
            } else if (!bg.c_2.d($this$onRequestPermissionsResult, Arrays.copyOf(cameraReadPermissions, cameraReadPermissions.length))) {
                $this$onRequestPermissionsResult.onCameraAndReadStorageNeverAskAgain();
            } else {
                $this$onRequestPermissionsResult.onCameraAndReadStorageDenied();
            }
        } else if (requestCode == 6) {
            if (bg.c_2.f(Arrays.copyOf(grantResults, grantResults.length))) {
                $this$onRequestPermissionsResult.onCameraGranted();
            } else if (!bg.c_2.d($this$onRequestPermissionsResult, Arrays.copyOf(cameraPermissions, cameraPermissions.length))) {
                $this$onRequestPermissionsResult.onCameraNeverAskAgain();
            } else {
                $this$onRequestPermissionsResult.onCameraDenied();
            }
        }
    }

    public static final void requestCameraRead(IntroActivity $this$requestCameraRead) {
        g_2.e($this$requestCameraRead, "<this>");
        if (bg.c_2.b($this$requestCameraRead, Arrays.copyOf(cameraReadPermissions, cameraReadPermissions.length))) {
            $this$requestCameraRead.onCameraAndReadStorageGranted();
        } else if (bg.c_2.d($this$requestCameraRead, Arrays.copyOf(cameraReadPermissions, cameraReadPermissions.length))) {
            $this$requestCameraRead.showCameraAndReadStorageRationale(new CameraReadRationale($this$requestCameraRead));
        } else {
            a_2.o($this$requestCameraRead, cameraReadPermissions, 5);
        }
    }

    public static final void requestCamera(IntroActivity $this$requestCamera) {
        g_2.e($this$requestCamera, "<this>");
        if (bg.c_2.b($this$requestCamera, Arrays.copyOf(cameraPermissions, cameraPermissions.length))) {
            $this$requestCamera.onCameraGranted();
        } else if (bg.c_2.d($this$requestCamera, Arrays.copyOf(cameraPermissions, cameraPermissions.length))) {
            $this$requestCamera.showCameraRationale(new CameraRationale($this$requestCamera));
        } else {
            a_2.o($this$requestCamera, cameraPermissions, 6);
        }
    }
}
