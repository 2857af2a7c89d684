/*
 * One-shot cancellation flag shared between threads and guarded by this object's monitor. cancel2
 * sets the flag once, then notifies the listener and any platform CancellationSignal outside the
 * lock, and finally wakes threads waiting on this object. getSignal creates the signal lazily on
 * API 16 and above, canceling it at once if cancellation already happened, so callers that fetch
 * it late still see the canceled state.
 */
package core.cancel;

import android.os.Build;
import android.os.CancellationSignal;

public final class CancellationHelper {
    private boolean canceled;
    /**
     * Held as Object and cast to CancellationSignal only behind SDK 16 checks.
     */
    private Object cancellationSignal;
    private CancelListener cancelListener;

    public void cancel2() {
        Object cancellationSignalObj;
        CancelListener listener;
        // Only the flag and the snapshots are handled under the lock; the listener and signal run
        // outside it, so the monitor is not held during those callbacks.
        synchronized (this) {
            if (canceled) {
                return;
            }
            canceled = true;
            listener = cancelListener;
            cancellationSignalObj = cancellationSignal;
        }
        try {
            if (listener != null) {
                listener.onCancel();
            }
            if (cancellationSignalObj != null && Build.VERSION.SDK_INT >= 16) {
                ((CancellationSignal) cancellationSignalObj).cancel();
            }
        } finally {
            // Runs in finally so waiting threads wake even when the listener throws.
            synchronized (this) {
                notifyAll();
            }
        }
    }

    public Object getSignal() {
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }
        synchronized (this) {
            if (cancellationSignal == null) {
                cancellationSignal = new CancellationSignal();
                if (canceled) {
                    ((CancellationSignal) cancellationSignal).cancel();
                }
            }
            return cancellationSignal;
        }
    }

    public boolean isCanceled() {
        synchronized (this) {
            return canceled;
        }
    }

    public void throwIfCanceled() {
        if (isCanceled()) {
            throw new CanceledOperationException();
        }
    }

    public interface CancelListener {
        void onCancel();
    }
}
