/*
 * Error callback that CameraUtils.notifyError calls with a capture exception when one is
 * registered.
 */
package app.camera.api;

public interface ThrowableCallback {
    void onError(Throwable tr);
}
