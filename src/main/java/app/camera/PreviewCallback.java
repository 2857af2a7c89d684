/*
 * Receives preview frame bytes along with the CameraDevice2 that delivered them.
 */
package app.camera;

public interface PreviewCallback {
    void onPreviewFrame(byte[] data, CameraDevice2 cameraDevice);
}
