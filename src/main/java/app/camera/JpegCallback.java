/*
 * Receives picture bytes; takePicture2 takes it for both raw and jpeg.
 */
package app.camera;

public interface JpegCallback {
    void onJpegTaken(byte[] data, CameraDevice2 cameraDevice);
}
