/*
 * Lets the camera-only permission rationale continue or stop. proceed() asks the system for the
 * camera permission with request code 6, and cancel() reports a denial to IntroActivity.
 */
package com.evbeto.android.camera;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

final class CameraRationale implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep the activity alive. If it has been
     * collected, both methods do nothing.
     */
    private final WeakReference<IntroActivity> activityRef;

    public CameraRationale(IntroActivity target) {
        Intrinsics.checkNotNullParameter(target, "target");
        this.activityRef = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
        IntroActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        ActivityCompat.requestPermissions(activity, IntroPermissionsKt.getCameraPermissions(), 6);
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
