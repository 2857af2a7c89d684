package app.drawable;

import android.graphics.Canvas;

import com.evbeto.android.cameraengine.ui.overlays.OverlayHandler;
import com.evbeto.android.interop.cameracompat.Size;

/**
 * A marker (focus ring, metering square) drawn by a MarkerOverlay at a position given as a fraction
 * of the overlay's area, centred on that point. It redraws and schedules its animations through the
 * {@link OverlayHandler} of the overlay it belongs to.
 */
public abstract class MarkerDrawable {
    public static final int ID_FOCUS = 1;
    public static final int ID_METERING = 2;

    private float positionX = 0.5f;
    private float positionY = 0.5f;
    private OverlayHandler handler;

    /**
     * Size of the marker in pixels; 0 x 0 until it is set up.
     */
    public abstract Size getSize();

    /**
     * Draws the marker with its top left corner at the canvas origin.
     */
    public abstract void draw(Canvas canvas);

    public void setHandler(OverlayHandler handler) {
        this.handler = handler;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    /**
     * Horizontal centre as a fraction (0..1) of the overlay width.
     */
    public float getRelativeX() {
        return positionX;
    }

    /**
     * Vertical centre as a fraction (0..1) of the overlay height.
     */
    public float getRelativeY() {
        return positionY;
    }

    /**
     * Asks the overlay to draw again; does nothing before the marker is added to one.
     */
    public void invalidateSelf() {
        if (handler != null) {
            handler.invalidate();
        }
    }

    protected void scheduleCallback(int delayMillis, Runnable runnable) {
        if (handler != null) {
            handler.postDelayed(delayMillis, runnable);
        }
    }

    protected void removeCallback(Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
