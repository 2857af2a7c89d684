package com.evbeto.android.interop.cameracompat.semcamera;

import com.evbeto.android.interop.cameracompat.ICamera;
import com.samsung.android.camera.core.SemCamera;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.camera.api.CameraUtils;
import app.camera.api.ImageSink;
import app.camera.compat.CameraLog;

/**
 * Picture callback for the raw slot of SemCamera.takePicture. When raw capture was set up for the
 * shot, the data holds the path of the raw (DNG) file the camera wrote into its DCIM folder; that
 * file is handed to the sink and then deleted.
 */
public class RawPictureCallback implements SemCamera.PictureCallback {
    private final ImageSink pictureCallback;
    private final boolean rawEnabled;
    private final ICamera engine;

    public RawPictureCallback(boolean saveRawToFile, ICamera camera, ImageSink sink) {
        this.pictureCallback = sink;
        this.rawEnabled = saveRawToFile;
        this.engine = camera;
    }

    public void onPictureTaken(byte[] data, SemCamera sender) {
        if (!rawEnabled || data == null || pictureCallback == null)
            return;
        // Only the file name of the reported path is used, resolved in the camera folder.
        File rawFile = new File("/sdcard/DCIM/Camera/", new File(new String(data).trim()).getName());
        CameraLog.error("rawFile = " + rawFile);
        if (!rawFile.exists())
            return;
        byte[] bytes;
        try (InputStream in = new FileInputStream(rawFile)) {
            bytes = CameraUtils.readAllBytes(in);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        rawFile.delete();
        pictureCallback.writeImage(CameraUtils.toInputStream(bytes), bytes.length, "image/x-adobe-dng", engine);
    }
}
