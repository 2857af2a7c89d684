/*
 * Resumes the camera-with-read-storage permission flow after the fragment's rationale. proceed
 * asks the system with code 2, whose result CameraPermissions routes to the fragment, and cancel
 * reports the read permissions as denied.
 */
package com.evbeto.android.camera;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

final class ReadStoragePermissionCallback implements PermissionRequest {
    /**
     * Weak, so this request never keeps the fragment alive, and each method returns early once it
     * has been collected.
     */
    private final WeakReference<CameraFragment> fragmentRef;

    public ReadStoragePermissionCallback(CameraFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void proceed() {
        CameraFragment cameraFragment = this.fragmentRef.get();
        if (cameraFragment == null) {
            return;
        }
        cameraFragment.requestPermissions(CameraPermissions.getReadStoragePermissions(), 2);
    }

    @Override
    public void cancel() {
        CameraFragment cameraFragment = this.fragmentRef.get();
        if (cameraFragment == null) {
            return;
        }
        cameraFragment.onReadPermissionsDenied();
    }
}
