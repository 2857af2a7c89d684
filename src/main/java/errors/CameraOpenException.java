package errors;

/**
 * Unchecked: a camera could not be opened.
 */
public class CameraOpenException extends RuntimeException {

    public CameraOpenException(String message) {
        super(message);
    }

    public CameraOpenException(String message, Throwable cause) {
        super(message, cause);
    }
}
