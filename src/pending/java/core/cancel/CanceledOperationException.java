package core.cancel;

import util.ObjectsHelper;

public class CanceledOperationException extends RuntimeException {
    public CanceledOperationException() {
        // A null message lets toStringOrDefault supply the fixed default text.
        this(null);
    }

    public CanceledOperationException(String message) {
        super(ObjectsHelper.toStringOrDefault(message, "The operation has been canceled."));
    }
}
