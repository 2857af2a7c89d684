/*
 * An overlay with no shape: its size is zero, and draw and update do nothing.
 */
package app.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;

import bounds.BoundsSource;

public class EmptyOverlay implements Overlay {
    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int cx, int cy, int thickness) {

    }

    @Override
    public void update(BoundsSource camera) {

    }
}
