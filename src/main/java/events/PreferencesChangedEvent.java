package events;

/**
 * EventBus event: a preference was changed in the preferences panel.
 */
public class PreferencesChangedEvent {
}
