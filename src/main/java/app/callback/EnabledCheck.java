package app.callback;

/**
 * Asked before an action runs; false blocks the action.
 */
public interface EnabledCheck {
    boolean isEnabled();
}
