package events;

/**
 * EventBus event: close the preferences panel over the camera.
 */
public class ClosePreferencesEvent {
}
