package com.evbeto.android.camera;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import device.compat.SdkLevels;

import com.evbeto.android.cameraengine.CameraUtils2;

/**
 * Stateless static helpers. Each method works only on the platform or on the context it is given.
 */
public final class PermissionHelpersKt {
    /**
     * Hard-wired to true, so isNotSupported always returns false.
     */
    public static final boolean isSupported() {
        return true;
    }

    public static final boolean isNotSupported() {
        return !isSupported();
    }

    public static final void openAppSettings(Context context) {
        // Pass an Activity context, because FLAG_ACTIVITY_NEW_TASK is not added. This opens the
        // system's app settings list, not this app's own detail page.
        Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");
        context.startActivity(intent);
    }

    public static final void openIntroActivity(Context context) {
        Intent intent = new Intent(context, IntroActivity.class);
        context.startActivity(intent);
    }

    public static final boolean isInForeground() {
        // getMyMemoryState fills in the object it is given for the calling process, so the fresh
        // instance only serves as a container.
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        // 200 is the importance of a visible process
        return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || myProcess.importance == 200;
    }

    /**
     * Example: on Android 9 this checks CAMERA and READ_EXTERNAL_STORAGE. On Android 10 and later
     * it checks CAMERA alone.
     */
    public static final boolean hasCameraPermissions(Context context) {
        // The set of required permissions depends on the SDK level
        return CameraUtils2.hasPermissions(context,
                SdkLevels.isAtLeastAndroid10() ? new String[]{"android.permission.CAMERA"} : 
                        SdkLevels.isAtLeastPie() ? new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"} : new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
    }
}
