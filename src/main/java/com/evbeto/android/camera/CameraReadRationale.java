/*
 * Lets the camera and read-storage rationale continue or stop. proceed() requests those
 * permissions with code 5, and cancel() calls the activity's read-denied callback.
 */
package com.evbeto.android.camera;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

final class CameraReadRationale implements PermissionRequest {
    /**
     * A weak reference, so the activity can be collected. Once it is, proceed and cancel return
     * without doing anything.
     */
    private final WeakReference<IntroActivity> activityRef;

    public CameraReadRationale(IntroActivity target) {
        Intrinsics.checkNotNullParameter(target, "target");
        this.activityRef = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
        IntroActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        ActivityCompat.requestPermissions(activity, IntroPermissionsKt.getCameraReadPermissions(), 5);
    }

    @Override
    public void cancel() {
        IntroActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        activity.onCameraReadDenied();
    }
}
