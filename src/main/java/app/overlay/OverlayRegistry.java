package app.overlay;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.widget.OverlayView;

/**
 * One layer drawn by an {@link OverlayView} over the camera preview. The view draws its layers in
 * the order they were added, each inside the area the previous one returned (so a letterbox can
 * narrow the area for the grid after it); topmost layers are drawn last, over the whole view.
 */
public abstract class OverlayRegistry {
    private OverlayView view;

    /**
     * Draws this layer inside activeArea and returns the area left for the layers after it
     * (usually activeArea itself).
     */
    public abstract RectF draw(Canvas canvas, RectF activeArea);

    /**
     * Topmost layers are drawn after all others, over the whole view rather than inside the area
     * left by the other layers.
     */
    public boolean isTopmost() {
        return false;
    }

    /**
     * True when the layer is laid over the preview picture itself (grid lines that divide the
     * picture) rather than over the screen.
     */
    public boolean alignsToPreview() {
        return false;
    }

    /**
     * True when the drawing depends on the size of the view, so the layer must be drawn again when
     * the view is resized.
     */
    public boolean requiresRedraw() {
        return false;
    }

    /**
     * The view this layer is drawn on, or null before it is added to one.
     */
    public OverlayView getView() {
        return view;
    }

    /**
     * Called by the OverlayView the layer is added to.
     */
    public void setView(OverlayView view) {
        this.view = view;
    }

    /**
     * Asks for a redraw of the view; safe to call from any thread.
     */
    public void invalidate() {
        OverlayView v = view;
        if (v != null) {
            v.postInvalidate();
        }
    }
}
