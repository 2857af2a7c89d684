/*
 * Holds a paused location-permission request for a camera fragment so the fragment's rationale and
 * the result handler can resume it. proceed asks the system with code 0, grant fetches the
 * location and cancel reports denial.
 */
package com.evbeto.android.camera;

import handlers.PermissionCallback;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;

final class CameraPermissionCallback implements GrantableRequest {
    private final PermissionCallback callback;
    /**
     * Weak, because CameraPermissions keeps this object in a static field; each method becomes a
     * no-op once the fragment is collected.
     */
    private final WeakReference<CameraFragment> fragmentRef;

    public CameraPermissionCallback(CameraFragment fragment, PermissionCallback callback) {
        this.callback = callback;
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void proceed() {
        CameraFragment cameraFragment = this.fragmentRef.get();
        if (cameraFragment == null) {
            return;
        }
        cameraFragment.requestPermissions(CameraPermissions.getLocationPermissions(), 0);
    }

    @Override
    public void grant() {
        CameraFragment cameraFragment = this.fragmentRef.get();
        if (cameraFragment == null) {
            return;
        }
        // Reached from the code-0 result once all location permissions are granted, handing over
        // the callback the caller first passed in.
        cameraFragment.requestLocation(this.callback);
    }

    @Override
    public void cancel() {
        CameraFragment cameraFragment = this.fragmentRef.get();
        if (cameraFragment == null) {
            return;
        }
        cameraFragment.onLocationPermissionDenied();
    }
}
