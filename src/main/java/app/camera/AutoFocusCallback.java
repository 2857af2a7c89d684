/*
 * Callback that receives an autofocus outcome and the CameraDevice2 that produced it.
 */
package app.camera;

public interface AutoFocusCallback {
    void onAutoFocusResult(boolean success, CameraDevice2 cameraDevice);
}
