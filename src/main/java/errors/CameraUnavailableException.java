package errors;

/**
 * Unchecked: the camera could not be reached when sending a request.
 */
public class CameraUnavailableException extends RuntimeException {

    public CameraUnavailableException(String message) {
        super(message);
    }

    public CameraUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
