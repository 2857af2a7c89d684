/*
 * Notified with whether a camera is opened, along with that camera.
 */
package app.camera.api;

import com.evbeto.android.interop.cameracompat.ICamera;

public interface CameraStateListener {
    void onStateChanged(boolean opened, ICamera camera);
}
