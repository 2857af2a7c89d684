package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.overlay.OverlayRegistry;

/**
 * Transparent view over the camera preview that draws a stack of {@link OverlayRegistry} layers
 * (grid, letterbox, focus areas, markers, countdown...). Layers are looked up by class.
 */
public class OverlayView extends app.dialog.OverlayView {
    private final List<OverlayRegistry> overlays = new ArrayList<>();
    private final RectF bounds = new RectF();
    private final RectF activeArea = new RectF();

    public OverlayView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /**
     * Adds a layer on top of the layers added so far.
     */
    public void addOverlay(OverlayRegistry overlay) {
        addOverlay(overlay, null);
    }

    /**
     * Adds a layer right after the first layer of class after (so it is drawn inside the area
     * that layer leaves), or on top when there is no such layer.
     */
    public void addOverlay(OverlayRegistry overlay, Class<? extends OverlayRegistry> after) {
        synchronized (overlays) {
            int index = overlays.size();
            if (after != null) {
                for (int i = 0; i < overlays.size(); i++) {
                    if (after.isInstance(overlays.get(i))) {
                        index = i + 1;
                        break;
                    }
                }
            }
            overlays.add(index, overlay);
        }
        overlay.setView(this);
        postInvalidate();
    }

    /**
     * The first layer that is an instance of type, or null.
     */
    public OverlayRegistry findOverlay(Class<?> type) {
        synchronized (overlays) {
            for (OverlayRegistry overlay : overlays) {
                if (type.isInstance(overlay)) {
                    return overlay;
                }
            }
        }
        return null;
    }

    public <T> T getOverlay(Class<T> type) {
        return type.cast(findOverlay(type));
    }

    public <T> T get(Class<T> type) {
        return getOverlay(type);
    }

    @Override
    public int getOverlayCount() {
        synchronized (overlays) {
            return overlays.size();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        synchronized (overlays) {
            for (OverlayRegistry overlay : overlays) {
                if (overlay.requiresRedraw()) {
                    overlay.invalidate();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final OverlayRegistry[] layers;
        synchronized (overlays) {
            layers = overlays.toArray(new OverlayRegistry[0]);
        }
        bounds.set(0, 0, getWidth(), getHeight());
        activeArea.set(bounds);
        for (OverlayRegistry layer : layers) {
            if (!layer.isTopmost()) {
                RectF next = layer.draw(canvas, new RectF(activeArea));
                if (next != null) {
                    activeArea.set(next);
                }
            }
        }
        for (OverlayRegistry layer : layers) {
            if (layer.isTopmost()) {
                layer.draw(canvas, new RectF(bounds));
            }
        }
    }
}
