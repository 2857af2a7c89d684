/*
 * Callback contract taking a key code and its KeyEvent, returning a boolean.
 */
package app.camera.events;

import android.view.KeyEvent;

public interface KeyListener {
    boolean onKeyEvent(int keyCode, KeyEvent event);
}
