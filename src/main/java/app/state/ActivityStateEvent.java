package app.state;

/**
 * EventBus event: a secondary screen started (Activity = 1) or stopped (Activity = 0).
 */
public class ActivityStateEvent {
    public int Activity;
}
