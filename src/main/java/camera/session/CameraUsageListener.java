/*
 * Callback that receives the opened camera before the open callback runs.
 */
package camera.session;

import com.evbeto.android.interop.cameracompat.ICamera;

public interface CameraUsageListener {
    void onCameraUsed(ICamera iCamera);
}
