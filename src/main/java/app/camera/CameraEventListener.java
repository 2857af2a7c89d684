/*
 * Listener for autofocus movement changes and capture progress, registered through
 * ListenerRegistrar.
 */
package app.camera;

public interface CameraEventListener {
    void onAutoFocusChanged(boolean moving);

    void onAutoFocusMoving(boolean moving);

    void onCaptureProgress(int mode, long timeElapsed, float progress);
}
