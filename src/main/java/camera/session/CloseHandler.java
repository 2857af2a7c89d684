package camera.session;

/**
 * CameraController calls this on the main thread when opening the camera failed; the argument is
 * the error code (0 for a failed open).
 */
public interface CloseHandler {
    void onClose(int error);
}
