/*
 * Settings a camera controller exposes: the camera id and setters for the opened, closing, close
 * and usage hooks.
 */
package camera.session;

public interface CameraConfig {
    String getCameraId();

    void setCameraId(String str);

    void setOpenedListener(CameraOpenedListener cameraOpenedListener);

    void setClosingListener(ClosingListener closingListener);

    void setCloseHandler(CloseHandler closeHandler);

    void setUsageListener(CameraUsageListener cameraUsageListener);
}
