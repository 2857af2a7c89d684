package com.evbeto.android.camera

import android.app.ActivityManager
import android.content.Context
import android.content.Intent

import device.compat.SdkLevels

import com.evbeto.android.cameraengine.CameraUtils

/**
 * Stateless helpers. Each function works only on the platform or on the context it is given.
 */

/**
 * Hard-wired to true, so isNotSupported always returns false.
 */
fun isSupported(): Boolean {
    return true
}

fun isNotSupported(): Boolean {
    return !isSupported()
}

fun openAppSettings(context: Context) {
    // Pass an Activity context, because FLAG_ACTIVITY_NEW_TASK is not added. This opens the
    // system's app settings list, not this app's own detail page.
    val intent = Intent("android.settings.APPLICATION_SETTINGS")
    context.startActivity(intent)
}

fun Context.openIntroActivity() {
    val intent = Intent(this, IntroActivity::class.java)
    startActivity(intent)
}

fun isInForeground(): Boolean {
    // getMyMemoryState fills in the object it is given for the calling process, so the fresh
    // instance only serves as a container.
    val myProcess = ActivityManager.RunningAppProcessInfo()
    ActivityManager.getMyMemoryState(myProcess)
    // 200 is the importance of a visible process
    return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || myProcess.importance == 200
}

/**
 * Example: on Android 9 this checks CAMERA and READ_EXTERNAL_STORAGE. On Android 10 and later
 * it checks CAMERA alone.
 */
fun hasCameraPermissions(context: Context): Boolean {
    // The set of required permissions depends on the SDK level
    return CameraUtils.hasPermissions(context,
            if (SdkLevels.isAtLeastAndroid10()) arrayOf("android.permission.CAMERA") else
                if (SdkLevels.isAtLeastPie()) arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE") else arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"))
}
