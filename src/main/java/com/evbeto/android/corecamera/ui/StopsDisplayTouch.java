package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.animation.FadeListener;

/**
 * Touch-enabled stops display.
 *
 * <p>The widget extends {@link StopsDisplay} by reporting horizontal drags as the resulting
 * exposure-compensation index, relative to the index at touch-down, and by notifying when a
 * slide starts and ends.</p>
 */
public class StopsDisplayTouch extends StopsDisplay implements View.OnTouchListener {

    /** Optional exposure compensation slide listener. */
    public interface OnSlideChangeListener {
        public void onSlideChanged(int as);
    }

    private int startExposureIndex;
    private float startX;
    private boolean dragging;

    private OnSlideChangeListener slideChangeListener = null;
    private FadeListener slideListener = null;

    /** Instantiates a view and registers it as its own touch listener. */
    public StopsDisplayTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This calls this class's own private initPaints. The parent's private method of the same
        // name already ran in the superclass constructor.
        initPaints();
    }

    /** Registers this view as its own touch listener. */
    private void initPaints() {
        setOnTouchListener(this);
    }
    
    // Touch listener
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index, so secondary-pointer events reach the default
        // branch and return false.
        int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionCode) {
        case MotionEvent.ACTION_DOWN:
            startExposureIndex = this.getExposureCompensationIndex();
            startX = event.getX();
            dragging = true;
            if (slideListener != null) slideListener.onSlideStart();
            break;
            
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                // Half the view width maps to getMaxStopIndex() indices. With width 400 and max 4,
                // each index is 50 px, and a 120 px drag right gives round(2.4) = start + 2. The
                // result is not clamped to the range.
                int absExpIndex = startExposureIndex + (Math.round((event.getX() - startX) / (getWidth() / 2) * getMaxStopIndex()));
                
                if (slideChangeListener != null) {
                    // Only the computed index is reported; this view's own index is not changed
                    // here.
                    slideChangeListener.onSlideChanged(absExpIndex);
                }
            }
            break;
            
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            if (slideListener != null) slideListener.onSlideEnd();
            break;
            
        default:
            return false;
        }
        // Consuming ACTION_DOWN keeps the following move and up events coming to this listener.
        return true;
    }

	public void setOnSlideChangeListener(OnSlideChangeListener cl) {
	    slideChangeListener = cl;
	}
	
    public void setOnSlideListener(FadeListener onSlideListener) {
        this.slideListener = onSlideListener;
    }
}
