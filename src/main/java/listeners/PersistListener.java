package listeners;

/**
 * Asked before a seek-bar preference takes a new value; returns false to refuse it.
 */
public interface PersistListener {
    boolean acceptValue(int value);
}
