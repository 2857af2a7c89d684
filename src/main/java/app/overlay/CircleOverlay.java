/*
 * Draws a circle centred on a given point, with its size taken from the bounds that a BoundsSource
 * supplies.
 */
package app.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import bounds.BoundsSource;

public class CircleOverlay implements Overlay {

    /**
     * Half the longer side of the rectangle, so a 300x200 rectangle gives radius 150.
     */
    public static int computeRadius(Rect rect) {
        int size = Math.max(rect.width(), rect.height());
        return size / 2;
    }


    private int radius = 200;

    private boolean autoSize = true;

    public CircleOverlay(int radius) {
        this.radius = radius;
    }

    public CircleOverlay(Rect rect) {
        this(computeRadius(rect));
    }

    public CircleOverlay(BoundsSource camera) {
        this(camera.getBounds());
    }


    @Override
    public int getSize() {
        return radius * 2;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int cx, int cy, int thickness) {
        if (radius > 0) {
            // The thickness is added to the radius, so radius 150 with thickness 4 draws radius
            // 154; a zero or negative radius draws nothing.
            canvas.drawCircle(cx, cy, radius + thickness, paint);
        }

    }

    @Override
    public void update(BoundsSource camera) {
        if (autoSize) {
            radius = computeRadius(camera.getBounds());
        }
    }
}
