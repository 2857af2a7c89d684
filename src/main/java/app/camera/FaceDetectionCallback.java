/*
 * Callback receiving the detected Face2 array and the CameraDevice2 reporting them.
 */
package app.camera;

public interface FaceDetectionCallback {
    void onFacesDetected(CameraDevice2.Face2[] faces, CameraDevice2 cameraDevice);
}
