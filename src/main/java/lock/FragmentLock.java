package lock;

import android.app.Activity;

/**
 * Follows the paused/resumed state of the activity it is attached to, so fragment transactions
 * can be held back while the activity is paused (state would be lost after onSaveInstanceState).
 */
public final class FragmentLock {
    private Activity activity;
    private boolean paused = true;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
