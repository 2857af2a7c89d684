package com.evbeto.android.interop.cameracompat.semcamera;

import com.evbeto.android.interop.cameracompat.ICamera;
import com.samsung.android.camera.core.SemCamera;

import app.camera.api.ImageSink;

/**
 * Wraps the RAW ImageSink as a SemCamera picture callback. The saveRawToFile flag and camera are
 * not stored.
 */
public class RawPictureCallback implements SemCamera.PictureCallback {

    private final ImageSink sink;

    public RawPictureCallback(boolean saveRawToFile, ICamera camera, ImageSink sink) {
        this.sink = sink;
    }

}
