/*
 * Draws a positive integer centred in the bounds, at a size tied to the shorter side; zero and
 * negatives draw nothing. The height of the digit "0" is measured only when the text size changes
 * and is reused for vertical centring.
 */
package com.evbeto.android.cameraengine.ui.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.overlay.OverlayRegistry;
import resources.R;

public class NumberOverlay extends OverlayRegistry {
    private Paint paint;
    private Rect textBounds;
    private float lastTextSize;
    private int number;

    public NumberOverlay(Context context) {
        super();
        this.paint = new Paint();
        this.paint.setColor(context.getResources().getColor(R.color.number_overlay));
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setAntiAlias(true);
        this.textBounds = new Rect();
    }

    @Override
    public RectF draw(final Canvas canvas, RectF b) {
        if (this.getNumber() > 0) {
            String m = String.valueOf(this.getNumber());
            // Example: 800 x 600 bounds give a 300 px text size.
            float textSize = Math.min(b.width(), b.height()) / 2;
            // Caches the digit bounds, so getTextBounds runs only after the size changes and not
            // on every frame.
            if (textSize != lastTextSize) {
                this.paint.setTextSize(textSize);
                this.paint.getTextBounds("0", 0, 1, this.textBounds);
                lastTextSize = textSize;
            }
            // Text is drawn on its baseline, so shifting it down by half a digit height puts the
            // digits' vertical middle at the centre. Measuring "0" keeps the offset the same for
            // every number.
            canvas.drawText(m, b.width() / 2, b.height() / 2 + this.textBounds.height() / 2, this.paint);
        }
        return b;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        this.invalidate();
    }

}
