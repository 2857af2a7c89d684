package app.support;

public class SoundState {
    private boolean enabled = true;
    private CaptureListener listener = null;

    public synchronized boolean isEnabled() {
        return this.enabled;
    }

    public void setListener(CaptureListener listener) {
        this.listener = listener;
    }

    /**
     * Every call with true fires onStateChanged(1), even if sound was already enabled.
     */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled && this.listener != null) {
            this.listener.onStateChanged(1);
        }
    }
}
