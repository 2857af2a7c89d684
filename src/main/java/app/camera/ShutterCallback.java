/*
 * No-argument shutter notification, passed first to CameraDevice2.takePicture2.
 */
package app.camera;

public interface ShutterCallback {
    void onShutter();
}
