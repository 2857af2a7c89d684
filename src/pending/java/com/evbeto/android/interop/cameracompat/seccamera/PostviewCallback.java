package com.evbeto.android.interop.cameracompat.seccamera;

import com.sec.android.seccamera.SecCamera;

import app.camera.api.ImageSink;

/**
 * Picture callback for the postview image. The owner argument is not stored.
 */
public class PostviewCallback implements SecCamera.PictureCallback {
    private final ImageSink postviewCallback;

    public PostviewCallback(ImageSink postviewCallback, SecCameraAdapter owner) {
        this.postviewCallback = postviewCallback;
    }

    public void onPictureTaken(final byte[] data, final SecCamera sender) {
    }
}
