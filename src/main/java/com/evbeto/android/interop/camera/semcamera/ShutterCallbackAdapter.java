/*
 * Passes the vendor camera's shutter event on to the app's ShutterCallback and does nothing when
 * no listener was supplied; takePictureWithCallbacks builds one for each shot.
 */
package com.evbeto.android.interop.camera.semcamera;

import com.samsung.android.camera.core.SemCamera;

import app.camera.ShutterCallback;

public class ShutterCallbackAdapter implements SemCamera.ShutterCallback {

    private final ShutterCallback shutterListener;
    
    public ShutterCallbackAdapter(ShutterCallback shutterListener) {
        this.shutterListener = shutterListener;
    }
    
    
    @Override
    public void onShutter() {
        if (shutterListener != null) {
            shutterListener.onShutter();
        }
    }
}
