/*
 * Opens a camera, delivering the result to a CameraCallback, and closes a given camera.
 */
package camera.session;

import com.evbeto.android.cameraengine.CameraCallback;
import com.evbeto.android.interop.cameracompat.ICamera;

public interface CameraLifecycle {
    void openCamera2(CameraCallback cameraCallback);

    void closeCamera(ICamera iCamera);
}
