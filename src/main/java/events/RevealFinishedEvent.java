package events;

/**
 * EventBus event: the preferences reveal animation has finished.
 */
public class RevealFinishedEvent {
}
