/*
 * Resumes the camera-with-write-storage permission flow after the fragment's rationale. proceed
 * asks the system with code 1, handled by CameraPermissions.onRequestPermissionsResult, and cancel
 * reports the write permissions as denied.
 */
package com.evbeto.android.camera;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

final class StoragePermissionCallback implements PermissionRequest {
    /**
     * Weak, so holding this request does not keep the fragment alive; once it is collected,
     * neither method does anything.
     */
    private final WeakReference<CameraFragment> fragmentRef;

    public StoragePermissionCallback(CameraFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void proceed() {
        CameraFragment cameraFragment = this.fragmentRef.get();
        if (cameraFragment == null) {
            return;
        }
        cameraFragment.requestPermissions(CameraPermissions.getCameraStoragePermissions(), 1);
    }

    @Override
    public void cancel() {
        CameraFragment cameraFragment = this.fragmentRef.get();
        if (cameraFragment == null) {
            return;
        }
        cameraFragment.onWritePermissionsDenied();
    }
}
