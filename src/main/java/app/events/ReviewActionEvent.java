package app.events;

/**
 * A tap on the reviewed photo: action 1 toggles immersive mode (a plain tap leaves it 0).
 */
public class ReviewActionEvent {
    public int action;
}
