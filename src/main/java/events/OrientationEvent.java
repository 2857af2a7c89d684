package events;

/**
 * Sticky EventBus event posted when the device turns: orientation 0..3 (quarter turns).
 */
public class OrientationEvent {
    public int orientation;
}
