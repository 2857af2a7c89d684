package errors;

/**
 * Unchecked: the preview could not be stopped.
 */
public class PreviewStopException extends RuntimeException {

    public PreviewStopException(String message) {
        super(message);
    }

    public PreviewStopException(String message, Throwable cause) {
        super(message, cause);
    }
}
