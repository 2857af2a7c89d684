package com.evbeto.android.interop.cameracompat.semcamera;

import com.samsung.android.camera.core.SemCamera;

import app.camera.api.CameraUtils;
import app.camera.api.ImageSink;

/**
 * Wraps the JPEG ImageSink as a SemCamera picture callback; the bytes go to the sink with the
 * adapter as their camera.
 */
public class PictureCallbackAdapter implements SemCamera.PictureCallback {

    private final ImageSink sink;
    private final SemCameraAdapter camera;

    public PictureCallbackAdapter(ImageSink sink, SemCameraAdapter camera) {
        this.sink = sink;
        this.camera = camera;
    }

    @Override
    public void onPictureTaken(byte[] data, SemCamera sender) {
        if (sink != null && data != null) {
            sink.writeImage(CameraUtils.toInputStream(data), data.length, "image/jpeg", camera);
        }
    }
}
