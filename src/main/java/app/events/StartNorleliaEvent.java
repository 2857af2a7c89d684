package app.events;

/**
 * Sticky EventBus event: start the interval (Norlelia) shooting session.
 */
public class StartNorleliaEvent {
}
