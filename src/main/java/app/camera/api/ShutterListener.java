/*
 * Listener that CameraUtils passes to the camera's capture calls as the shutter callback.
 */
package app.camera.api;

public interface ShutterListener {
    void onShutter();
}
