/*
 * Single-method interface that takes a CameraEventListener to register.
 */
package app.camera;

public interface ListenerRegistrar {
    void addListener(CameraEventListener cameraEventListener);
}
