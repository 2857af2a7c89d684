package app.registry;

/**
 * Value type kept by {@link Registry} under a string key. The registry only stores it, so it
 * declares no members.
 */
public interface Callback {
}
