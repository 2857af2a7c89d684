package events;

/**
 * EventBus event asking the camera screen to apply a focus request.
 */
public class FocusRequestEvent {
    public int focusRequest;
    public boolean force;
}
