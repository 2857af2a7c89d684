package de.dalrinia.android.commonui.parameterscrollerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

/**
 * Turns touch input into values of a ParameterScrollerView: dragging moves the scale under the
 * pointer, a fast lift flings it on, and when it comes to rest the value snaps to the nearest mark
 * (if snapping is on) and then through the view's snap callback.
 * <p>
 * The value stream listener receives state 0 when a gesture starts, 1 for each new value while
 * dragging or settling, and 2 once with the final value. The scroll state listener receives 1
 * while dragging, 2 while settling and 0 when the scale has stopped.
 */
public class TouchHandler {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public static final int STREAM_START = 0;
    public static final int STREAM_MOVE = 1;
    public static final int STREAM_END = 2;

    /** A fling lasts this long; it starts at the finger's speed and slows to a stop. */
    private static final long FLING_DURATION_MS = 400;
    private static final long SNAP_DURATION_MS = 150;

    private final ParameterScrollerView view;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private boolean snapToMarks = true;
    private int valueCount = 1;
    private float scaleFactor = 1.0f;

    private VelocityTracker velocityTracker;
    private float lastTouchPosition;
    private boolean dragging;
    private int scrollState = SCROLL_STATE_IDLE;
    private int lastStreamedValue;

    private ValueAnimator animator;
    /** True while the running animation ends a touch gesture (fling or snap). */
    private boolean settlingGesture;

    public TouchHandler(ParameterScrollerView view) {
        this.view = view;
        ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Pixels between two neighbouring values, as the renderer draws them.
     */
    private float getPixelsPerValue() {
        int dimension = view.isVertical() ? view.getHeight() : view.getWidth();
        float pixels = scaleFactor * dimension / Math.max(1, valueCount);
        return pixels > 0 ? pixels : 1.0f;
    }

    private float positionOf(MotionEvent event) {
        return view.isVertical() ? event.getY() : event.getX();
    }

    /**
     * Larger values lie to the right (horizontal) or upward (vertical), so dragging left or down
     * raises the value.
     */
    private double valueDeltaOf(float pixelDelta) {
        double delta = pixelDelta / getPixelsPerValue();
        return view.isVertical() ? delta : -delta;
    }

    private double clampToRange(double value) {
        return Math.max(view.getMinValue(), Math.min(view.getMaxValue(), value));
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (view.getOnScrollStateChanged() != null) {
                view.getOnScrollStateChanged().onScrollState(state);
            }
        }
    }

    private void stream(int state) {
        int value = view.getValue();
        if (state == STREAM_MOVE && value == lastStreamedValue) {
            return;
        }
        lastStreamedValue = value;
        if (view.getOnValueStreamListener() != null) {
            view.getOnValueStreamListener().onValueStream(value, view.getDoubleValue(), state);
        }
    }

    private void moveTo(double value) {
        view.applyDoubleValue(clampToRange(value), true);
        stream(STREAM_MOVE);
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        settlingGesture = false;
    }

    private void startAnimation(double from, double to, long duration, final boolean fromGesture, final boolean notify) {
        cancelAnimation();
        settlingGesture = fromGesture;
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        final double start = from;
        final double distance = to - from;
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(animation -> {
            if (animator != anim) {
                return;
            }
            double value = start + distance * animation.getAnimatedFraction();
            if (fromGesture) {
                moveTo(value);
            } else {
                view.applyDoubleValue(clampToRange(value), notify);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled animation has already been replaced or stopped by its canceller.
                if (animator != anim) {
                    return;
                }
                animator = null;
                if (fromGesture) {
                    settlingGesture = false;
                    onSettled();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    /**
     * The end position of a gesture: the nearest mark when snapping, then the view's snap
     * callback, within the range.
     */
    private double snapTarget(double value) {
        if (snapToMarks) {
            value = Math.round(value);
        }
        if (view.getOnValueSnapCallback() != null) {
            value = view.getOnValueSnapCallback().snapValue(value);
        }
        return clampToRange(value);
    }

    private void settle() {
        double current = view.getDoubleValue();
        double target = snapTarget(current);
        if (target != current) {
            setScrollState(SCROLL_STATE_SETTLING);
            startAnimation(current, target, SNAP_DURATION_MS, true, true);
        } else {
            onSettled();
        }
    }

    private void fling(double valueVelocity) {
        double current = view.getDoubleValue();
        // DecelerateInterpolator starts at twice the mean speed, so this distance keeps the
        // finger's speed at the start of the fling.
        double target = snapTarget(current + valueVelocity * FLING_DURATION_MS / 2000.0);
        if (target == current) {
            onSettled();
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        startAnimation(current, target, FLING_DURATION_MS, true, true);
    }

    private void onSettled() {
        stream(STREAM_END);
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void endDrag(MotionEvent event, boolean allowFling) {
        dragging = false;
        double valueVelocity = 0;
        if (velocityTracker != null) {
            if (allowFling) {
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float pixelVelocity = view.isVertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                if (Math.abs(pixelVelocity) >= minFlingVelocity) {
                    valueVelocity = valueDeltaOf(pixelVelocity);
                }
            }
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (valueVelocity != 0) {
            fling(valueVelocity);
        } else {
            settle();
        }
    }

    /**
     * Feeds one touch event (in the coordinates the gesture started in) to the scale. Events of a
     * gesture that never had an ACTION_DOWN here are ignored.
     */
    public void handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                lastTouchPosition = positionOf(event);
                dragging = true;
                setScrollState(SCROLL_STATE_DRAGGING);
                stream(STREAM_START);
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    velocityTracker.addMovement(event);
                    float position = positionOf(event);
                    float delta = position - lastTouchPosition;
                    lastTouchPosition = position;
                    if (delta != 0) {
                        moveTo(view.getDoubleValue() + valueDeltaOf(delta));
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    endDrag(event, true);
                }
                break;

            // A second finger ends the gesture like a lift, without a fling.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag(event, false);
                }
                break;
        }
    }

    /**
     * Touch events that reach the view itself. The whole gesture is consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        handleTouchEvent(event);
        return true;
    }

    /**
     * Animates the scale to value, which is kept within the range. The value change listener is
     * told of each step only when notify is true; the value stream is not used.
     */
    public void animateTo(double value, boolean notify) {
        if (dragging) {
            return;
        }
        double current = view.getDoubleValue();
        double target = clampToRange(value);
        if (settlingGesture) {
            // The gesture ends here; its final value is the one it had reached.
            cancelAnimation();
            onSettled();
        }
        if (target == current) {
            cancelAnimation();
            return;
        }
        startAnimation(current, target, view.getResources().getInteger(android.R.integer.config_shortAnimTime), false, notify);
    }

    /**
     * Stops a running fling or animation where it is, when the value it reaches leaves the range.
     */
    public void onValueOutOfRange() {
        if (animator != null) {
            boolean gesture = settlingGesture;
            cancelAnimation();
            if (gesture) {
                onSettled();
            }
        }
    }

    public void onSizeChanged() {
        // The pixel scale follows the size; a running animation works in values and goes on.
    }

    public int getScrollState() {
        return scrollState;
    }

    public boolean isSnapToMarks() {
        return snapToMarks;
    }

    public void setSnapToMarks(boolean snapToMarks) {
        this.snapToMarks = snapToMarks;
    }

    public void setValueCount(int valueCount) {
        this.valueCount = valueCount;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}
