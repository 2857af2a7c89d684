package errors;

/**
 * Unchecked: the camera device was disconnected while in use.
 */
public class CameraDisconnectedException extends RuntimeException {

    public CameraDisconnectedException(String message) {
        super(message);
    }

    public CameraDisconnectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
