/*
 * Draws marker drawables, each stored under an int id, at positions given relative to the active
 * area. addMarker hands each new marker the overlay's handler, through which the marker posts and
 * cancels delayed work on the overlay's view and asks the overlay to redraw.
 */
package com.evbeto.android.cameraengine.ui.overlays;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.SparseArray;

import app.drawable.MarkerDrawable;
import app.overlay.OverlayRegistry;

public class MarkerOverlay extends OverlayRegistry {

    private SparseArray<MarkerDrawable> markers;
    private OverlayHandler handler = new OverlayHandler() {

        @Override
        public void postDelayed(int delayMillis, Runnable runnable) {
            MarkerOverlay.this.getView().postDelayed(runnable, delayMillis);
        }

        @Override
        public void removeCallbacks(Runnable runnable) {
            MarkerOverlay.this.getView().removeCallbacks(runnable);
        }

        @Override
        public void invalidate() {
            MarkerOverlay.this.invalidate();
        }

    };

    public MarkerOverlay() {
        markers = new SparseArray<>();
    }

    @Override
    public boolean isTopmost() {
        return true;
    }

    @Override
    public RectF draw(Canvas canvas, RectF activeArea) {
        for (int i = 0; i < markers.size(); i++) {
            MarkerDrawable marker = getMarker(markers.keyAt(i));
            // The relative position is the marker's centre: 0.5 across a width of 1000 with left 0
            // and a 40-wide marker moves the origin to 480, and restore keeps that shift from
            // carrying over to the next marker.
            canvas.save();
            // Set the offset to the top left corner
            canvas.translate(
                    marker.getRelativeX() * activeArea.width() + activeArea.left - marker.getSize().width / 2.0F,
                    marker.getRelativeY() * activeArea.height() + activeArea.top - marker.getSize().height / 2.0F);
            marker.draw(canvas);
            canvas.restore();
        }
        return activeArea;

    }

    public void addMarker(int id, MarkerDrawable drawable) {
        // A repeated id throws instead of replacing the marker already stored under it.
        if (getMarker(id) != null) {
            throw new RuntimeException("The MarkerDrawable with id = " + id + " already exists");
        }

        drawable.setHandler(handler);

        markers.put(id, drawable);
    }

    public MarkerDrawable getMarker(int id) {
        return markers.get(id);
    }
}
