package hooks;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of actions that runs once the camera is ready. runAll empties the queue before running it,
 * so an action may queue another one for the next run.
 */
public class PendingActions {
    private final List<PendingAction> actions = new ArrayList<>();

    public synchronized void add(PendingAction action) {
        actions.add(action);
    }

    public void runAll() {
        List<PendingAction> queued;
        synchronized (this) {
            queued = new ArrayList<>(actions);
            actions.clear();
        }
        for (PendingAction action : queued) {
            action.run();
        }
    }

    public synchronized void clear() {
        actions.clear();
    }
}
