package com.evbeto.android.camera;

import a0.a_2;

import bg.b_2;

import java.lang.ref.WeakReference;

import ne.g_2;

final class CameraRationale implements b_2 {
    /**
     * Held weakly so a pending rationale does not keep the activity alive. Once the activity is
     * collected, both actions do nothing.
     */
    private final WeakReference<IntroActivity> activityRef;

    public CameraRationale(IntroActivity target) {
        g_2.e(target, "target");
        this.activityRef = new WeakReference<>(target);
    }

    @Override
    public void a() {
        IntroActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        // Code 6 must match the camera-only branch of onRequestPermissionsResult.
        a_2.o(activity, IntroPermissionsKt.getCameraPermissions(), 6);
    }

    @Override
    public void cancel() {
        IntroActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        activity.onCameraDenied();
    }
}
