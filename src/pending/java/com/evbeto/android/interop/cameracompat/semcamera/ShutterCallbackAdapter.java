package com.evbeto.android.interop.cameracompat.semcamera;

import com.samsung.android.camera.core.SemCamera;

import app.camera.api.ShutterListener;

/**
 * SemCamera shutter callback. The ShutterListener passed in is not stored.
 */
public class ShutterCallbackAdapter implements SemCamera.ShutterCallback {

    public ShutterCallbackAdapter(ShutterListener cb) {
    }

}
