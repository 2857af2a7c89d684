package app.camera;

/**
 * Exposes how many captures the implementer still has in progress.
 */
public interface Rotatable {
    int getQueuedCaptureCount();
}
