/*
 * Receives the still JPEG from the JPEG reader and copies plane 0 into the DngBuffer it shares
 * with RawImageListener. When RAW is off, it posts JpegReadyNotifier to the main thread; with RAW
 * on, RawImageListener delivers the bytes later.
 */
package app.camera2;

import android.media.Image;
import android.media.ImageReader;

import app.camera.JpegCallback;

import java.nio.ByteBuffer;

class JpegImageListener implements ImageReader.OnImageAvailableListener {
    final DngBuffer jpegBytes;
    final Camera2Device camera2Device;
    final boolean rawEnabled;
    final JpegCallback callback;

    JpegImageListener(Camera2Device camera2Device, DngBuffer jpegBytes,
                      boolean rawEnabled, JpegCallback callback) {
        this.camera2Device = camera2Device;
        this.jpegBytes = jpegBytes;
        this.rawEnabled = rawEnabled;
        this.callback = callback;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // A JPEG image has a single plane, and its buffer capacity is taken as the byte length.
        jpegBytes.data = new byte[buffer.capacity()];
        buffer.get(jpegBytes.data);
        image.close();
        if (!rawEnabled) {
            CameraUtils.runOnMain(new JpegReadyNotifier(this));
        }
    }
}
