package camera.session;

/**
 * CameraController calls this before it releases the camera.
 */
public interface ClosingListener {
    void onClosing();
}
