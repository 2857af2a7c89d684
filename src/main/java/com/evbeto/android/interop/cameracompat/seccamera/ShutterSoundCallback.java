package com.evbeto.android.interop.cameracompat.seccamera;

import com.sec.android.seccamera.SecCamera;

import app.camera.api.ShutterListener;

/**
 * Shutter callback passed to SecCamera; forwards the shutter event to the listener, if any.
 */
public class ShutterSoundCallback implements SecCamera.ShutterCallback {
    private final ShutterListener callback;

    public ShutterSoundCallback(final ShutterListener callback) {
        this.callback = callback;
    }

    public void onShutter() {
        if (callback != null) callback.onShutter();
    }
}
