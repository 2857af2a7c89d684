package events;

/**
 * Sticky EventBus event: whether the camera is open, so the preference tabs can be loaded.
 */
public class TabsLoadedEvent {
    public boolean loaded;

    public TabsLoadedEvent(boolean loaded) {
        this.loaded = loaded;
    }
}
