/*
 * Lists camera descriptions, tracks a default and a current camera id, and opens a camera by id.
 */
package app.camera.api;

import com.evbeto.android.interop.cameracompat.ICamera;

import java.util.List;

public interface CameraManager2 {
    List<CameraInfo> getCameraInfos();
    String getDefaultId();
    void setDefaultId(String id);
    String getCurrentId();
    CameraInfo getCurrentInfo();
    ICamera openCamera(String id);
}
