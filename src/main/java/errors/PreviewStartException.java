package errors;

/**
 * Unchecked: the preview could not be started.
 */
public class PreviewStartException extends RuntimeException {

    public PreviewStartException(String message) {
        super(message);
    }

    public PreviewStartException(String message, Throwable cause) {
        super(message, cause);
    }
}
