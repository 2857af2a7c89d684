/*
 * Draws a rectangle centred on a given point and sized from a bounds rectangle; when unbounded,
 * its width is set to Integer.MAX_VALUE.
 */
package app.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import bounds.BoundsSource;

public class RectOverlay implements Overlay {

    private Rect bounds;
    private boolean unbounded = false;
    private int width = 0;
    private int height = 0;

    private boolean autoSize = true;

    public RectOverlay(Rect rect, boolean unbounded) {
        this.unbounded = unbounded;
        height = rect.height();
        if (unbounded) {
            width = Integer.MAX_VALUE;
        } else {
            width = rect.width();
        }
        updateBounds();
    }


    private void updateBounds() {
        // Centres the box on the origin, and integer division trims odd sizes: height 101 gives
        // top -50 and bottom 50, and the unbounded width gives left -1073741823 and right
        // 1073741823.
        bounds = new Rect(-width / 2, -height / 2, width / 2, height / 2);
    }

    @Override
    public int getSize() {
        return height;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int cx, int cy, int thickness) {
        // An empty box draws nothing; height 1 counts as empty, since 1/2 is 0 on both sides.
        if (!bounds.isEmpty()) {
            canvas.drawRect(
                    bounds.left + cx - thickness,
                    bounds.top + cy - thickness,
                    bounds.right + cx + thickness,
                    bounds.bottom + cy + thickness,
                    paint
            );
        }
    }

    @Override
    public void update(BoundsSource camera) {
        if (autoSize) {
            Rect rect = camera.getBounds();
            height = rect.height();
            if (unbounded) {
                width = Integer.MAX_VALUE;
            } else {
                width = rect.width();
            }
            updateBounds();
        }
    }
}
