package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.support.ColorResources;
import app.support.DrawableResources;

/**
 * Ripple-backed shutter button with explicit press, confirm, and cancel hooks.
 *
 * <p>The view reuses {@link RippleImageView} for its press feedback, then layers
 * a small callback contract on top so listeners can react to the lifecycle of a
 * shutter interaction without handling raw touch events. The press bounds are
 * stored at touch-down so release can be evaluated against the original button
 * extent.</p>
 */
public class ShutterButton extends RippleImageView {

    /** Receives the tap, press, and cancel events emitted by a shutter button. */
    public interface ShutterButtonListener {
        void onShutterClick();
        void onShutterPressed();
        void onShutterCancelled();
    }

    private ShutterButtonListener shutterListener = null;
    private Rect pressBounds;

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAppearance();
    }

    /** Applies the shutter artwork and accent color. */
    private void initAppearance() {
        setImageResource(DrawableResources.SHUTTER_BUTTON);
        setColor(getResources().getColor(ColorResources.ACCENT));
    }

    /**
     * Converts raw touch events into the small shutter-button callback contract.
     *
     * <p>Touch-down always notifies the press listener and snapshots the
     * current bounds. Release reports a click only if the finger stayed inside
     * that snapshot; otherwise the interaction is reported as a cancellation.</p>
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Listeners are notified before the ripple view handles the event.
            if (shutterListener != null) shutterListener.onShutterPressed();
            // The snapshot is in parent coordinates, because getLeft and getTop are relative to
            // the parent.
            pressBounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
        } else if (action == MotionEvent.ACTION_UP) {
            // Event coordinates are local to the view, so they are offset by left and top into the
            // same parent coordinates as the snapshot. This relies on a preceding ACTION_DOWN
            // having set pressBounds.
            if (!pressBounds.contains(getLeft() + (int)ev.getX(), getTop() + (int)ev.getY())) {
                // cancelled
                if(shutterListener != null) {
                    shutterListener.onShutterCancelled();
                }
            } else {
                // accepted
                if(shutterListener != null) {
                    shutterListener.onShutterClick();
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            if (shutterListener != null) shutterListener.onShutterCancelled();
        }
        // Always forwarded so the ripple press feedback still runs.
        return super.onTouchEvent(ev);
    }

    /** Registers the listener for shutter press, click, or cancel events. */
    public void setOnShutterButtonEventListener(ShutterButtonListener listener) {
        shutterListener = listener;
    }
}
