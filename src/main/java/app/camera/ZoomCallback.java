/*
 * Callback reporting a new zoom level together with the originating CameraDevice2.
 */
package app.camera;

public interface ZoomCallback {
    void onZoomChanged(int zoomLevel, CameraDevice2 cameraDevice);
}
