package handlers;

import app.camera.events.KeyListener;

/**
 * Key events dispatched by the activity to its fragments (onKeyEvent, true when consumed).
 */
public interface KeyEventHandler extends KeyListener {
}
