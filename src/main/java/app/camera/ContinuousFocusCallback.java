/*
 * Callback reporting a continuous-focus state code, whether focusing, and the device.
 */
package app.camera;

public interface ContinuousFocusCallback {
    void onContinuousFocus(int focusState, boolean focusing, CameraDevice2 cameraDevice);
}
