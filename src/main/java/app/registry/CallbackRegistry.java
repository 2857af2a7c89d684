/*
 * Stores callbacks in a HashMap by key; registering an existing key replaces the earlier callback.
 */
package app.registry;

import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry implements Registry {
    private final Map<String, Callback> entries;

    public CallbackRegistry() {
        this.entries = new HashMap<>();
    }

    @Override
    public void register(String key, Callback value) {
        entries.put(key, value);
    }
}
