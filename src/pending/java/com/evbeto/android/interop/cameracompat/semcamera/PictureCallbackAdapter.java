package com.evbeto.android.interop.cameracompat.semcamera;

import com.samsung.android.camera.core.SemCamera;

import app.camera.api.ImageSink;

/**
 * Wraps the JPEG ImageSink as a SemCamera picture callback. The adapter argument is not kept.
 */
public class PictureCallbackAdapter implements SemCamera.PictureCallback {

    private final ImageSink sink;

    public PictureCallbackAdapter(ImageSink sink, SemCameraAdapter camera) {
        this.sink = sink;
    }
}
