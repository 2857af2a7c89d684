package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view that exposes continuous and debounced scroll-end callbacks.
 *
 * <p>Android's default scroll view does not report when scrolling stops.
 * This implementation keeps the behavior minimal: watch scroll-change events,
 * remember whether the user touched the view, and emit a delayed
 * {@link OnScrollEventListener#onScrollEnded(ObservableVerticalScrollView)}
 * callback once movement settles.</p>
 */
public class ObservableVerticalScrollView extends ScrollView {

    private OnScrollChangedListener scrollListener;
    private OnScrollEventListener scrollEventListener;

    /**
     * Set by a touch move and cleared by the timer, or on lift when no timer is posted.
     */
    private boolean scrollPending;
    /**
     * True from the first move of a gesture until the finger lifts.
     */
    private boolean touchActive;
    private Runnable scrollEndRunnable;


    public ObservableVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Notifies the optional scroll-position listener and starts a short timer
     * that treats a short pause in movement as a scroll end.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, l, t);
        }
        // Only vertical movement restarts the timer. Each change cancels the previous runnable and
        // posts a new one, so the end check runs 70 ms after the last vertical change.
        if (Math.abs(oldt - t) > 0) {
            if (scrollEndRunnable != null) removeCallbacks(scrollEndRunnable);
            postDelayed(scrollEndRunnable = new Runnable() {
                @Override
                public void run() {
                    // Only notify once all three conditions are true at runtime:
                    // a pending scroll was observed, the finger already left the
                    // view, and a listener is still attached.
                    if (scrollPending && !touchActive) {
                        if (scrollEventListener != null) {
                            scrollEventListener.onScrollEnded(ObservableVerticalScrollView.this);
                        }
                    }
                    // Clear the pending state either way so stale callbacks do not
                    // replay after the view has already settled.
                    scrollPending = false;
                    scrollEndRunnable = null;
                }
            }, 70L);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Infer user-driven scrolling from the raw touch stream because
        // Android does not emit an explicit "scroll finished" event.
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // The start callback fires only on the first move of a gesture, not on every move.
            if (!touchActive) {
                if (scrollEventListener != null) {
                    scrollEventListener.onScrollStarted(this);
                }
            }
            touchActive = true;
            scrollPending = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // If the timer already ran while the finger was still down, it skipped the callback
            // and cleared the pending flag, so the end is reported here. If a scroll is still
            // pending, the timer reports it instead, unless no timer was posted.
            if (touchActive && (!scrollPending || scrollEndRunnable == null)) {
                if (scrollEventListener != null) {
                    scrollEventListener.onScrollEnded(this);
                }
            }
            if (scrollEndRunnable == null) scrollPending = false;
            touchActive = false;
        }
        // Touches are always passed on so normal scrolling still happens.
        return super.onTouchEvent(ev);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    public void setOnScrollEventListener(OnScrollEventListener listener) {
        scrollEventListener = listener;
    }

    /** Receives every raw scroll-position update emitted by the scroll view. */
    public interface OnScrollChangedListener {
        public void onScrollChanged2(ObservableVerticalScrollView sv, int x, int y);
    }

    /** Receives higher-level touch-driven scroll start/end notifications. */
    public interface OnScrollEventListener {
        public void onScrollStarted(ObservableVerticalScrollView sv);

        public void onScrollEnded(ObservableVerticalScrollView sv);
    }

}
