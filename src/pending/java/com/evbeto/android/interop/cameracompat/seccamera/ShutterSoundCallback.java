package com.evbeto.android.interop.cameracompat.seccamera;

import com.sec.android.seccamera.SecCamera;

import app.camera.api.ShutterListener;

/**
 * Shutter callback passed to SecCamera. The listener argument is not stored.
 */
public class ShutterSoundCallback implements SecCamera.ShutterCallback {
    public ShutterSoundCallback(final ShutterListener callback) {
    }

    public void onShutter(final SecCamera camera) {
    }
}
