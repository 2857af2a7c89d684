/*
 * An overlay that stretches a whole bitmap into whatever bounds it is asked to draw in. setBitmap
 * records the bitmap's full size as the source rectangle, and draw skips painting while no bitmap
 * is set, returning the bounds unchanged.
 */
package com.evbeto.android.cameraengine.ui.overlays;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.overlay.OverlayRegistry;

public class BitmapOverlay extends OverlayRegistry {
    protected Paint paint;
    protected Rect srcRect;

    private Bitmap bitmap;

    public BitmapOverlay() {
        super();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // Bitmap filtering smooths the image when drawBitmap scales it to a different size.
        this.paint.setFilterBitmap(true);
        this.srcRect = new Rect();
    }

    @Override
    public RectF draw(final Canvas canvas, RectF b) {
        if (this.getBitmap() != null)
            canvas.drawBitmap(this.getBitmap(), this.srcRect, b, this.paint);
        return b;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A null bitmap leaves srcRect at its previous size; draw checks for null, so that size is not
     * used.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.getBitmap() != null)
            this.srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

}
