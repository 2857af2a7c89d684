/*
 * Turns a press-and-hold on a +/- button into a run of clicks. ACTION_DOWN clicks at once and
 * schedules the repeat Runnable. The Runnable clicks again and reschedules itself while
 * touchedView is set. ACTION_UP or ACTION_CANCEL clears touchedView and removes the pending
 * Runnable. Example: holding for 1000 ms gives clicks at 0, 400, 500, 600, 700, 800, 900 and 1000
 * ms, which is 8 in all.
 */
package com.evbeto.android.corecamera.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for +/- buttons: a press clicks once, and while the finger stays down the click
 * repeats (after 400 ms, then every 100 ms) until it is lifted or the touch is cancelled.
 */
public class RepeatTouchListener implements View.OnTouchListener {
    private static final long INITIAL_DELAY = 400L;
    private static final long REPEAT_INTERVAL = 100L;

    private final View.OnClickListener clickListener;
    /**
     * The main looper makes repeated clicks run on the UI thread, the same thread as the touch
     * events.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View touchedView;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // touchedView is cleared on release, so a run with no press in progress neither clicks
            // nor reschedules.
            if (touchedView != null) {
                clickListener.onClick(touchedView);
                handler.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public RepeatTouchListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any repeat still pending from an earlier press, so only one chain of
                // clicks runs.
                handler.removeCallbacks(repeat);
                touchedView = view;
                view.setPressed(true);
                clickListener.onClick(view);
                handler.postDelayed(repeat, INITIAL_DELAY);
                // Consuming ACTION_DOWN makes the view deliver the later UP or CANCEL here, which
                // ends the repeat.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                touchedView = null;
                view.setPressed(false);
                return true;
            // ACTION_MOVE falls through to this case, so sliding the finger off the button keeps
            // the repeat going until UP or CANCEL.
            default:
                return false;
        }
    }
}
