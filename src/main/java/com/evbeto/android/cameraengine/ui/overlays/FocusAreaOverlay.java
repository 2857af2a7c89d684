/*
 * Outlines camera focus areas as rounded rectangles over the preview. setFocusAreas collects each
 * area's Rect and hands the array to setRects through the view's post queue. draw then maps each
 * rect from the -1000..1000 area space onto the view size. The array starts empty, so nothing is
 * drawn before the first update.
 */
package com.evbeto.android.cameraengine.ui.overlays;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evbeto.android.interop.cameracompat.ICamera;

import app.overlay.OverlayRegistry;
import resources.R;

public class FocusAreaOverlay extends OverlayRegistry {
    private Rect[] rects;
    /**
     * Reused for every mapped rect, so draw allocates nothing per frame.
     */
    private RectF rectF;
    private Paint paint;
    private float cornerRadius;

    public FocusAreaOverlay(Context context) {
        this.rects = new Rect[0];
        this.rectF = new RectF();
        final Resources res = context.getResources();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(res.getColor(R.color.focus_region));
        this.paint.setStrokeWidth(res.getDimension(R.dimen.focus_overlay_linewidth));
        this.cornerRadius = res.getDimension(R.dimen.focus_overlay_corner_radius);
    }

    private void setRects(final Rect[] rects) {
        this.rects = rects;
        this.invalidate();
    }

    @Override
    public RectF draw(final Canvas canvas, final RectF viewRect) {
        // Example: left = -500 on a 1000 px wide view gives (500 / 2000) * 1000 = 250 px, and
        // -1000 and 1000 map to the view's two edges.
        for (final Rect r : this.rects) {
            // Map area coordinates (-1000..1000) onto the view
            this.rectF.left = (r.left + 1000.0f) / 2000.0f * viewRect.width();
            this.rectF.top = (r.top + 1000.0f) / 2000.0f * viewRect.height();
            this.rectF.right = (r.right + 1000.0f) / 2000.0f * viewRect.width();
            this.rectF.bottom = (r.bottom + 1000.0f) / 2000.0f * viewRect.height();
            canvas.drawRoundRect(this.rectF, this.cornerRadius, this.cornerRadius, this.paint);
        }
        return viewRect;
    }

    public void setFocusAreas(final ICamera.FocusSettings[] areas) {
        // Calls made with no attached view or with a null array are ignored, while an empty array
        // clears the outlines.
        if (this.getView() != null && areas != null) {
            final Rect[] rects = new Rect[areas.length];
            for (int i = 0; i < areas.length; i++) {
                rects[i] = areas[i].area;
            }
            // The array swap runs later via post rather than on the calling thread.
            this.getView().post(() -> setRects(rects));
        }
    }

    @Override
    public boolean requiresRedraw() {
        return true;
    }
}
