/*
 * A contract for storing a Callback under a string key.
 */
package app.registry;

public interface Registry {
    void register(String key, Callback value);
}
