/*
 * Carries a message, and optionally the lower-level cause, when releasing a camera fails, without
 * needing a throws clause.
 */
package errors;

/**
 * Unchecked: releasing a camera failed.
 */
public class CameraReleaseException extends RuntimeException {

    public CameraReleaseException(String message) {
        super(message);
    }

    public CameraReleaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
