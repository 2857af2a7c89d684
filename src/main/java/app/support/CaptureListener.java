package app.support;

/**
 * Callback with a single state code (for a burst: 0 = shot taken, 1 = finished).
 */
public interface CaptureListener {
    void onStateChanged(int state);
}
