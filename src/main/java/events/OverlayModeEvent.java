package events;

/**
 * EventBus event with the overlay mode: 0 closed, 1 slide, 3 fade.
 */
public class OverlayModeEvent {
    public int mode;
}
