package com.evbeto.android.interop.cameracompat.semcamera;

import com.samsung.android.camera.core.SemCamera;

import app.camera.api.ShutterListener;

/**
 * SemCamera shutter callback; forwards the shutter event to the listener, if any.
 */
public class ShutterCallbackAdapter implements SemCamera.ShutterCallback {

    private final ShutterListener cb;

    public ShutterCallbackAdapter(ShutterListener cb) {
        this.cb = cb;
    }

    @Override
    public void onShutter() {
        if (cb != null) cb.onShutter();
    }
}
