/*
 * Callback taking a focus result; CameraDevice2.autoFocus accepts one.
 */
package app.camera;

public interface FocusCallback {
    void onFocusResult(boolean success, CameraDevice2 cameraDevice);
}
