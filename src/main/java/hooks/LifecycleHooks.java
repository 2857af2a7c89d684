package hooks;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Hooks added before attach are attached with it; hooks added later are attached at once.
 */
public class LifecycleHooks {
    private final List<LifecycleHook> hooks = new ArrayList<>();
    private Context context;

    public void attach(Context context) {
        this.context = context;
        for (LifecycleHook hook : hooks) {
            hook.onAttach(context);
        }
    }

    public void add(LifecycleHook hook) {
        hooks.add(hook);
        if (context != null) {
            hook.onAttach(context);
        }
    }
}
