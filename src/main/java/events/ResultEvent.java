package events;

/**
 * Sticky EventBus event from the save service: path of the saved photo (null when it failed).
 */
public class ResultEvent {
    public String path;
}
