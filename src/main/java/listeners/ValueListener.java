package listeners;

/**
 * Receives a value chosen on a seek-bar preference to store it; returns whether it was stored.
 */
public interface ValueListener {
    boolean isValueValid(int value);
}
