/*
 * A view that draws a focus ring and a touch hint circle, animated by property animators that call
 * its own setters. setFocusState chooses an animation per state. In state 0 the ring turns white
 * and a hide is scheduled after 2 seconds. In states 1 and 2 the ring takes other colors and the
 * hide is scheduled once it reaches its end position. In state 3 the ring restarts from position 0
 * in white and no hide is scheduled. Hiding runs through hideRunnable and fadeOut, and
 * showImmediately cancels both.
 */
package com.evbeto.android.corecamera.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import app.animation.EaseInterpolator;
import app.support.CameraUtils;

public class FocusRect extends View {

    private Paint focusRingPaint;
    private Paint touchHintPaint;
    private float strokeWidth;
    private int focusRingColor;
    /**
     * Runs from 0 to 1; onDraw shrinks the ring from the full radius at 0 to two thirds of it at
     * 1.
     */
    private float focusRingPosition;
    /**
     * Runs from 0 to 1, growing the hint circle from nothing to a third of the diameter.
     */
    private float touchHintPosition;
    /**
     * Runs from 1 to 0 and is scaled to an alpha byte between 180 and 0 in onDraw.
     */
    private float touchHintAlpha;
    private ValueAnimator focusRingColorAnimator;
    private ObjectAnimator focusRingAnimator;
    private ObjectAnimator touchHintPositionAnimator;
    private ObjectAnimator touchHintAlphaAnimator;
    private AnimatorSet touchHintAnimator;
    private Runnable focusRingCallback;
    private Handler handler;
    /**
     * Kept as a single instance so that removeCallbacks in showImmediately can cancel a pending
     * hide.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fadeOut();
        }
    };

    public void setFocusState(int state) {
        switch (state) {
            case 0:
                showImmediately();
                startPositionAnimation(1);
                startColorAnimation(0xFFFFFFFF);
                scheduleHide();
                break;
            case 1:
                showImmediately();
                startPositionAnimation(1);
                startColorAnimation(0xFFB5E61D);
                // Runs once the ring reaches position 1; it clears itself first so it fires only
                // once, then schedules the hide.
                setFocusRingCallback(new Runnable() {
                    @Override
                    public void run() {
                        setFocusRingCallback(null);
                        scheduleHide();
                    }
                });
                break;
            case 2:
                showImmediately();
                startPositionAnimation(1);
                startColorAnimation(0xFFFF5900);
                setFocusRingCallback(new Runnable() {
                    @Override
                    public void run() {
                        setFocusRingCallback(null);
                        scheduleHide();
                    }
                });
                break;
            // The callback is cleared before the animation is ended, because ending sets the
            // position to 1 and would otherwise run an old callback; the ring then restarts from
            // 0.
            case 3:
                showImmediately();
                setFocusRingCallback(null);
                cancelFocusAnimation();
                setFocusRingPosition(0);
                startPositionAnimation(1);
                setFocusRingColor(0xFFFFFFFF);
                break;
        }
    }

    public FocusRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // Handle focus ring state.

    private void setFocusRingColor(int color) {
        focusRingColor = color;
        CameraUtils.invalidateView(this);
    }

    public void setFocusRingPosition(float position) {
        focusRingPosition = position;
        CameraUtils.invalidateView(this);

        // If focus animation end reached, call the callback.
        if (focusRingPosition == 1) {
            if (focusRingCallback != null) focusRingCallback.run();
        }
    }

    // Handle touch hint state.

    public void setTouchHintAlpha(float alpha) {
        touchHintAlpha = alpha;
        CameraUtils.invalidateView(this);
    }

    public void setTouchHintPosition(float position) {
        touchHintPosition = position;
        CameraUtils.invalidateView(this);
    }

    public void startColorAnimation(int color) {
        // Animates from the color currently shown, so a new state blends from whatever the last
        // state left.
        focusRingColorAnimator.setIntValues(focusRingColor, color);
        focusRingColorAnimator.start();
    }

    public void startPositionAnimation(float position) {
        // Starts from the current position; if that is already 1, the ring does not move but
        // reaches 1 again, so any callback still runs.
        focusRingAnimator.setFloatValues(focusRingPosition, position);
        focusRingAnimator.start();
    }

    public void startTouchHint() {
        // The alpha is reset before the set starts, so the hint is fully visible in the first
        // frame.
        touchHintAlpha = 1.0f;
        touchHintAnimator.start();
    }

    protected void fadeOut() {
        // The listener stays on the view's animator; showImmediately clears it before cancelling
        // so that a cancelled fade does not make the view invisible.
        animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                FocusRect.this.setVisibility(View.INVISIBLE);
            }
        });
    }

    // Visibility control handling and setup.

    protected void scheduleHide() {
        // Posts the hide 2000 ms later; showImmediately removes every pending post of
        // hideRunnable.
        handler.postDelayed(hideRunnable, 2000L);
    }

    protected void init() {
        // A Handler created like this uses the looper of the thread that builds the view.
        handler = new Handler();
        focusRingPosition = 0f;
        focusRingColor = 0xFFFFFFFF;
        strokeWidth = CameraUtils.dpToPx(2, getResources());

        // The property name is looked up by reflection and drives setFocusRingPosition, so
        // renaming that setter stops the animation; the same holds for the touch hint animators
        // below.
        focusRingAnimator = ObjectAnimator.ofFloat(this, "focusRingPosition", 0f, 1f);
        focusRingAnimator.setInterpolator(new EaseInterpolator());

        // startColorAnimation sets the from and to colors before each start; the update listener
        // applies each blended color.
        focusRingColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 0, 0);
        focusRingColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFocusRingColor((int) animation.getAnimatedValue());
            }
        });

        touchHintPositionAnimator = ObjectAnimator.ofFloat(this, "touchHintPosition", 0f, 1f);
        touchHintAlphaAnimator = ObjectAnimator.ofFloat(this, "touchHintAlpha", 1f, 0f);

        touchHintAnimator = new AnimatorSet();
        touchHintAnimator.play(touchHintPositionAnimator);
        // The fade animator gets two start rules: a 200 ms delay and the end of the growth
        // animator.
        touchHintAnimator.play(touchHintAlphaAnimator).after(200);
        touchHintAnimator.play(touchHintAlphaAnimator).after(touchHintPositionAnimator);

        focusRingPaint = new Paint();
        focusRingPaint.setStyle(Paint.Style.STROKE);
        focusRingPaint.setStrokeWidth(strokeWidth);
        focusRingPaint.setColor(focusRingColor);
        focusRingPaint.setAntiAlias(true);

        touchHintPaint = new Paint();
        touchHintPaint.setColor(0xFFFFFFFF);
        touchHintPaint.setStyle(Paint.Style.FILL);
    }

    protected void showImmediately() {
        handler.removeCallbacks(hideRunnable);
        animate().setListener(null).cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void cancelFocusAnimation() {
        focusRingAnimator.removeAllListeners();
        focusRingAnimator.end();
        focusRingAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius available inside the stroke.
        float radius = (canvas.getWidth() - strokeWidth * 3) / 2;
        // Width is used for both center coordinates, and the integer division happens before the
        // conversion to float.
        float cx = canvas.getWidth() / 2;
        float diameter = radius * 2;
        float touchRadius = diameter * touchHintPosition / 3;
        // The hint uses the ring's RGB with alpha 180 × touchHintAlpha; for example, 0.5 gives 90
        // in the top byte.
        touchHintPaint.setColor((((int) (180 * touchHintAlpha)) << 24 & 0xFF000000) | (focusRingColor & 0x00FFFFFF));
        canvas.drawCircle(cx, cx, touchRadius, touchHintPaint);
        float focusRadius = (diameter / 3) + (1 - focusRingPosition) * radius / 3;
        focusRingPaint.setColor(focusRingColor);
        canvas.drawCircle(cx, cx, focusRadius, focusRingPaint);
    }

    public void setFocusRingCallback(Runnable focusRingCallback) {
        this.focusRingCallback = focusRingCallback;
        // Runs the new callback at once if the ring is already at 1, so a callback registered
        // after the animation finished still fires.
        if (focusRingPosition == 1) if (focusRingCallback != null) focusRingCallback.run();
    }


}
