/*
 * Draws a horizontal oval centred on a given point, with its radius taken from the bounds that a
 * BoundsSource supplies.
 */
package app.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import bounds.BoundsSource;

public class OvalOverlay implements Overlay {

    public static int computeRadius(Rect rect) {
        int size = Math.max(rect.width(), rect.height());
        return size / 2;
    }

    private int radius = 200;

    private boolean autoSize = true;

    public OvalOverlay(int radius) {
        this.radius = radius;
    }

    public OvalOverlay(Rect rect) {
        this(computeRadius(rect));
    }

    public OvalOverlay(BoundsSource camera) {
        this(camera.getBounds());
    }

    /**
     * Returns the radius, not the diameter as the circle overlay does; this equals the oval's
     * height before thickness is added.
     */
    @Override
    public int getSize() {
        return radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int cx, int cy, int thickness) {
        if (radius > 0) {
            // The oval is twice as wide as it is tall
            int padding = radius + thickness;
            // With radius 100 and thickness 4 the padding is 104, so the oval spans cx-104 to
            // cx+104 and cy-52 to cy+52.
            RectF rectF = new RectF(cx - padding, cy - padding / 2f, cx + padding, cy + padding / 2f);
            canvas.drawOval(rectF, paint);
        }
    }

    @Override
    public void update(BoundsSource camera) {
        if (autoSize) {
            radius = computeRadius(camera.getBounds());
        }
    }
}
