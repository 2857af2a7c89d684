/*
 * Offers each key event to every registered KeyInterceptor in the order they were added, and
 * returns true if any of them handled it. A true result doesn't stop the later listeners.
 */
package app.util2;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class KeyListenerDispatcher {

    private List<KeyInterceptor> listeners = new ArrayList<>();

    /**
     * Duplicates are kept and called twice; removeListener drops one occurrence.
     */
    public void addListener(KeyInterceptor listener) {
        listeners.add(listener);
    }

    public boolean dispatchKey(int keyCode, KeyEvent event) {
        boolean result = false;
        for (KeyInterceptor listener : listeners) {
            if (listener.onKey(keyCode, event)) {
                result = true;
            }
        }
        return result;
    }

    public void removeListener(KeyInterceptor listener) {
        listeners.remove(listener);
    }
}
