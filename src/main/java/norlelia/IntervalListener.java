package norlelia;

/**
 * Interval timer callback: event 0 = time for the next shot, 1 = all shots are done.
 */
public interface IntervalListener {
    void onEvent(int event);
}
