package bounds;

import android.graphics.Rect;

/**
 * Something on screen whose bounds an overlay shape is fitted around.
 */
public interface BoundsSource {
    Rect getBounds();
}
