package com.evbeto.android.camera;

import a0.a_2;

import bg.b_2;

import java.lang.ref.WeakReference;

import ne.g_2;

final class CameraReadRationale implements b_2 {
    /**
     * Held weakly so a pending rationale does not keep the activity alive. Once the activity is
     * collected, both actions do nothing.
     */
    private final WeakReference<IntroActivity> activityRef;

    public CameraReadRationale(IntroActivity target) {
        g_2.e(target, "target");
        this.activityRef = new WeakReference<>(target);
    }

    @Override
    public void a() {
        IntroActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        // Code 5 must match the camera-and-read branch of onRequestPermissionsResult.
        a_2.o(activity, IntroPermissionsKt.getCameraReadPermissions(), 5);
    }

    @Override
    public void cancel() {
        IntroActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        activity.onCameraAndReadStorageDenied();
    }
}
