/*
 * Key callback; returning true reports the event as handled.
 */
package app.util2;

import android.view.KeyEvent;

public interface KeyInterceptor {

    boolean onKey(int keyCode, KeyEvent event);
}
