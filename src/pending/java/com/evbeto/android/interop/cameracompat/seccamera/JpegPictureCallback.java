package com.evbeto.android.interop.cameracompat.seccamera;

import com.evbeto.android.interop.cameracompat.ICamera;
import com.sec.android.seccamera.SecCamera;

import app.camera.api.ImageSink;

/**
 * Picture callback for the JPEG image. Only the sink is kept; the flag and engine arguments are
 * not stored.
 */
public class JpegPictureCallback implements SecCamera.PictureCallback {
    private final ImageSink pictureCallback;

    public JpegPictureCallback(final boolean b, final ICamera engine, ImageSink imageSink) {
        this.pictureCallback = imageSink;
    }

    public void onPictureTaken(byte[] data, SecCamera sender) {
    }
}
