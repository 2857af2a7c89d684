package camera.session;

/**
 * CameraController calls this after it has released the camera.
 */
public interface ReleaseListener {
    void onReleased();
}
