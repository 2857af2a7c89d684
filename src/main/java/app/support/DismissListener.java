package app.support;

/**
 * Callback run when a popup or dialog is dismissed, or when what it shows has changed.
 */
public interface DismissListener {
    void onDismiss();
}
