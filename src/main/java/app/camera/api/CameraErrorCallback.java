/*
 * Receives an int error code, the camera involved and the Throwable.
 */
package app.camera.api;

import com.evbeto.android.interop.cameracompat.ICamera;

public interface CameraErrorCallback {
    void onError(int code, ICamera camera, Throwable error);
}
