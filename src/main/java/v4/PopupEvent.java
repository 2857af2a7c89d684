package v4;

/**
 * EventBus event: a popup over the settings opened (state 1) or closed (state 0).
 */
public class PopupEvent {
    public int state;
    public boolean enabled;
}
