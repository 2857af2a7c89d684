/*
 * Callback that receives the camera after a successful open.
 */
package camera.session;

import com.evbeto.android.interop.cameracompat.ICamera;

public interface CameraOpenedListener {
    void onCameraOpened(ICamera iCamera);
}
