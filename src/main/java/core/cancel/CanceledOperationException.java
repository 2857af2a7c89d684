package core.cancel;

import androidx.core.util.ObjectsCompat;

public class CanceledOperationException extends RuntimeException {
    public CanceledOperationException() {
        // A null message lets ObjectsCompat.toString supply the fixed default text.
        this(null);
    }

    public CanceledOperationException(String message) {
        super(ObjectsCompat.toString(message, "The operation has been canceled."));
    }
}
