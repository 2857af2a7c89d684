package events;

/**
 * EventBus event: keep the review screen open (cancels its auto-close).
 */
public class KeepOpenEvent {
}
