package handlers;

/**
 * Result of a runtime permission request: true when it was granted.
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
