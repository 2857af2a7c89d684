package handlers;

import app.camera.events.ReadyCheck;

/**
 * Back key handling of a fragment; the activity asks it through ReadyCheck.isReady, and true means
 * the press was consumed.
 */
public interface BackPressHandler extends ReadyCheck {
    boolean onBackPressed();

    @Override
    default boolean isReady() {
        return onBackPressed();
    }
}
