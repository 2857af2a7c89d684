package com.evbeto.android.camera.controllers;

import android.view.KeyEvent;

import app.util2.KeyInterceptor;

import app.callback.StateListener;

/**
 * Triggers the camera shutter from hardware keys.
 * <p>
 * Implements {@link KeyInterceptor} to receive key events.
 */
final public class PhysicalShutterButtonController implements KeyInterceptor {

    private boolean isShutterHeld;
    private final StateListener shutterControlHandler;

    public static final class Companion {
        private Companion() {
        }
    }

    public PhysicalShutterButtonController(final StateListener shutterControlHandler) {
        this.shutterControlHandler = shutterControlHandler;
    }

    /**
     * Calls {@link StateListener#onStop()} if the shutter was held before,
     * else {@link StateListener#onRelease()}.
     */
    private void releaseShutter() {
        // A focus-key press before this release leads to onStop; a release with no earlier press
        // leads to onRelease.
        if (this.isShutterHeld) {
            // Pressed before through the focus key: stop now.
            this.shutterControlHandler.onStop();
        } else {
            this.shutterControlHandler.onRelease();
        }
        this.isShutterHeld = false;
    }

    /**
     * Marks the shutter as held and calls {@link StateListener#onStart()}.
     */
    private void pressShutter() {
        this.isShutterHeld = true;
        this.shutterControlHandler.onStart();
    }

    /**
     * {@link KeyInterceptor} implementation.
     */
    @Override
    public boolean onKey(final int keyCode, final KeyEvent event) {
        // A null event throws instead of being treated as unhandled.
        if (event == null) {
            throw new RuntimeException(
                    "PhysicalShutterButtonController received a null key event"
            );
        }

        boolean handled = false;
        // Only key-down events act; key-up events always return false. A held key that repeats
        // ACTION_DOWN runs these calls again on each repeat.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_CAMERA
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == 238
                    || keyCode == KeyEvent.KEYCODE_HEADSETHOOK
            ) {
                releaseShutter();
                handled = true;
            } else if (keyCode == KeyEvent.KEYCODE_FOCUS) {
                // Pressing again while already held calls onStart again.
                pressShutter();
                handled = true;
            } else {
                handled = false;
            }
        }
        return handled;
    }
}
