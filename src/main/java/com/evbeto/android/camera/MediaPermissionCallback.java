/*
 * Resumes the camera-with-media permission flow after the fragment's rationale. proceed sends the
 * system request with code 3, which CameraPermissions.onRequestPermissionsResult handles, and
 * cancel reports denial.
 */
package com.evbeto.android.camera;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

final class MediaPermissionCallback implements PermissionRequest {
    /**
     * Weak, so whoever holds this request does not keep the fragment alive; both methods do
     * nothing once it is gone.
     */
    private final WeakReference<CameraFragment> fragmentRef;

    public MediaPermissionCallback(CameraFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void proceed() {
        CameraFragment cameraFragment = this.fragmentRef.get();
        if (cameraFragment == null) {
            return;
        }
        cameraFragment.requestPermissions(CameraPermissions.getCameraMediaPermissions(), 3);
    }

    @Override
    public void cancel() {
        CameraFragment cameraFragment = this.fragmentRef.get();
        if (cameraFragment == null) {
            return;
        }
        cameraFragment.onMediaPermissionsDenied();
    }
}
