package com.evbeto.android.interop.cameracompat.seccamera;

import com.sec.android.seccamera.SecCamera;

import app.camera.api.CameraUtils;
import app.camera.api.ImageSink;

/**
 * Picture callback for the last slot of SecCamera.takePicture, which receives the JPEG image; the
 * bytes go to the sink with the owning adapter as their camera.
 */
public class PostviewCallback implements SecCamera.PictureCallback {
    private final ImageSink postviewCallback;
    private final SecCameraAdapter owner;

    public PostviewCallback(ImageSink postviewCallback, SecCameraAdapter owner) {
        this.postviewCallback = postviewCallback;
        this.owner = owner;
    }

    public void onPictureTaken(final byte[] data, final SecCamera sender) {
        if (postviewCallback != null && data != null) {
            postviewCallback.writeImage(CameraUtils.toInputStream(data), data.length, "image/jpeg", owner);
        }
    }
}
