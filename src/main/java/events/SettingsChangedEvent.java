package events;

/**
 * EventBus event: camera settings changed; quick settings are refreshed.
 */
public class SettingsChangedEvent {
}
