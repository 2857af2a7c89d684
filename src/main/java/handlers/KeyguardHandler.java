package handlers;

import app.camera.events.LifecycleControl;

/**
 * Secure lock screen state. Components reach it as a LifecycleControl: isActive tells whether a
 * secure keyguard is locked, stop2 shows the unlock message.
 */
public interface KeyguardHandler extends LifecycleControl {
    boolean isSecureKeyguardLocked();

    void showUnlockMessage();

    @Override
    default boolean isActive() {
        return isSecureKeyguardLocked();
    }

    @Override
    default void stop2() {
        showUnlockMessage();
    }
}
