package app.callback;

/**
 * Called when the caller is done, for example to finish an activity.
 */
public interface OnFinishListener {
    void onFinish();
}
