/*
 * Fills only the corners of the active area that lie outside a rounded rectangle of the given
 * radius, in the given colour, so whatever is drawn beneath appears with rounded corners.
 */
package com.evbeto.android.cameraengine.ui.overlays;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.overlay.OverlayRegistry;

public class RoundedRectOverlay extends OverlayRegistry {

    private Path path;
    private Paint paint;
    private float radius;

    public RoundedRectOverlay(float radius, int color) {
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
        this.radius = radius;
    }

    private void drawRoundedRect(Canvas canvas, RectF rect) {
        // The path is reused on every draw, so it must be cleared first.
        path.reset();
        path.moveTo(rect.left, rect.top);
        path.lineTo(rect.right, rect.top);
        path.lineTo(rect.right, rect.bottom);
        path.lineTo(rect.left, rect.bottom);
        path.lineTo(rect.left, rect.top);
        // The outline above runs clockwise and this one counter-clockwise, so under the default
        // winding fill they cancel inside the rounded shape.
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public RectF draw(Canvas canvas, RectF activeArea) {
        drawRoundedRect(canvas, activeArea);
        return activeArea;
    }

}
