/*
 * Paints the whole active area white while enabled and draws nothing otherwise; it starts disabled
 * because the flag defaults to false.
 */
package com.evbeto.android.cameraengine.ui.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.overlay.OverlayRegistry;

public class SolidBackgroundOverlay extends OverlayRegistry {

    private Paint paint;
    private boolean enabled;

    public SolidBackgroundOverlay() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.WHITE);
    }

    @Override
    public RectF draw(Canvas canvas, RectF activeArea) {
        if (enabled) {
            canvas.drawRect(activeArea, paint);
        }
        return activeArea;
    }

    public void setEnabled(boolean on) {
        enabled = on;
        // Requests a redraw so the new state shows without waiting for another change.
        invalidate();
    }
}
