package hooks;

import android.content.Context;

/**
 * Part that joins a screen once LifecycleHooks is attached to a context.
 */
public interface LifecycleHook {
    void onAttach(Context context);
}
