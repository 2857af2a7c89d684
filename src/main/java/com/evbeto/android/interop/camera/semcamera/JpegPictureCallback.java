/*
 * Forwards the JPEG bytes from a vendor camera capture to the app's JpegCallback along with the
 * controller that took the shot, so the receiver can go on using the same camera.
 */
package com.evbeto.android.interop.camera.semcamera;

import com.samsung.android.camera.core.SemCamera;

import app.camera.JpegCallback;

public class JpegPictureCallback implements SemCamera.PictureCallback {

    private final JpegCallback pictureCallback;
    private SemCameraController controller;
    
    public JpegPictureCallback(JpegCallback pictureCallback, SemCameraController controller) {
        this.pictureCallback = pictureCallback;
        this.controller= controller;
    }
    
    
    @Override
    public void onPictureTaken(byte[] data, SemCamera camera) {
        // A null app callback is allowed, and the bytes are then dropped.
        if (pictureCallback != null) {
        	this.pictureCallback.onJpegTaken(data, this.controller);
        }
    }
}
