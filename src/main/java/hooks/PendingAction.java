package hooks;

/**
 * Work queued until the camera is ready.
 */
public interface PendingAction {
    void run();
}
