package app.events;

import android.graphics.Rect;

/**
 * Asks the review screen to zoom onto one face.
 */
public class FaceFocusEvent {
    public Rect face;
}
