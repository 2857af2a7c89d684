/*
 * Draws and animates a tap-to-focus marker: a stroked ring that shrinks from the marker's edge to
 * two thirds of its half-size, plus a filled disc that grows out from the center and then fades.
 * setState picks the target color and what follows once the ring reaches 1: a fade-out scheduled
 * at once, one scheduled through an end callback, or, for state 3, a restart with no fade.
 * ObjectAnimators write the @Keep setters by property name, and each setter calls invalidateSelf,
 * so draw reads whatever the animators last wrote. The pending fade-out runnable and endCallback
 * are state that resetDrawing and setEndCallback clear before a new state starts.
 */
package com.evbeto.android.cameralibrary.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;

import com.evbeto.android.interop.cameracompat.Size;

import app.drawable.MarkerDrawable;

import app.animation.EaseInterpolator;

public class FocusMarkerDrawable extends MarkerDrawable {

    private int markerSize;
    private int tertiaryColor;
    private int secondaryColor;
    private int restColor;
    private int strokeWidth;
    private int color;
    private float focusRingPosition;
    private float touchHintPosition;
    private float touchHintAlpha;
    private float alpha;
    private Size size;
    /**
     * Held in one field so that removeCallback in resetDrawing can withdraw the exact instance
     * that scheduleFadeOut passed to scheduleCallback.
     */
    private Runnable fadeOutRunnable = this::fadeOut;
    /**
     * Runs each time the ring position is set to exactly 1, until it is cleared; the callbacks
     * that setState installs clear it first, so they run once.
     */
    private Runnable endCallback;
    private ObjectAnimator focusRingAnimator;
    private ValueAnimator colorAnimator;

    private Paint fillPaint;
    private Paint ringPaint;
    private ObjectAnimator touchHintPositionAnimator;
    private ObjectAnimator touchHintAlphaAnimator;
    private AnimatorSet hintAnimatorSet;
    private ObjectAnimator alphaAnimator;

    public FocusMarkerDrawable() {
        init();
    }

    private void onColorAnimationUpdate(ValueAnimator valueAnimator) {
        setColor((Integer) valueAnimator.getAnimatedValue());
    }

    /**
     * End callback for state 1. It clears itself before scheduling, so a later
     * setFocusRingPosition(1) does not schedule another fade-out.
     */
    private void resetTouchHint() {
        setEndCallback(null);
        scheduleFadeOut();
    }

    private void resetFocusHint() {
        setEndCallback(null);
        scheduleFadeOut();
    }

    @Keep
    public void setFocusRingPosition(float focusRingPosition) {
        this.focusRingPosition = focusRingPosition;
        invalidateSelf();
        // The exact comparison works because the animator's last frame writes its end value, which
        // setState always sets to 1.
        if(this.focusRingPosition == 1 && endCallback != null) endCallback.run();
    }

    @Keep
    public void setTouchHintAlpha(float touchHintAlpha) {
        this.touchHintAlpha = touchHintAlpha;
        invalidateSelf();
    }

    @Keep
    public void setTouchHintPosition(float touchHintPosition) {
        this.touchHintPosition = touchHintPosition;
        invalidateSelf();
    }

    private void init() {

        size = new Size(0, 0);
        focusRingPosition = 0;
        // animateFocusRing replaces these values with the current position and the target before
        // each start.
        focusRingAnimator = ObjectAnimator.ofFloat(this, "focusRingPosition", 0, 1);
        focusRingAnimator.setInterpolator(new EaseInterpolator());
        // ArgbEvaluator blends the channels of two color ints. animateColorTo supplies the
        // endpoints, and each frame reaches setColor through onColorAnimationUpdate.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 0, 0);
        colorAnimator.addUpdateListener(this::onColorAnimationUpdate);

        touchHintPositionAnimator = ObjectAnimator.ofFloat(this, "touchHintPosition", 0f, 1f);
        touchHintAlphaAnimator = ObjectAnimator.ofFloat(this, "touchHintAlpha", 1f, 0f);
        hintAnimatorSet = new AnimatorSet();
        hintAnimatorSet.play(touchHintPositionAnimator);
        // The alpha fade is tied both to a 200 delay and to the end of the position animator, so
        // it starts once the later of the two is done.
        hintAnimatorSet.play(touchHintAlphaAnimator).after(200);
        hintAnimatorSet.play(touchHintAlphaAnimator).after(touchHintPositionAnimator);

        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        alphaAnimator.setInterpolator(new EaseInterpolator());
        // Both paints must exist before setStrokeWidth below, because it writes into ringPaint.
        ringPaint = new Paint();
        fillPaint = new Paint();

        ringPaint.setStyle(Paint.Style.STROKE);
        setStrokeWidth(1);
        setColor(Color.WHITE);
        ringPaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setEndCallback(Runnable endCallback) {
        this.endCallback = endCallback;
        // If the ring already sits at 1, the callback runs at once, since no later update to 1
        // would trigger it.
        if(focusRingPosition == 1 && endCallback != null) endCallback.run();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTertiaryColor(@ColorInt int tertiaryColor) {
        this.tertiaryColor = tertiaryColor;
    }

    public void setSecondaryColor(@ColorInt  int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setRestColor(@ColorInt int restColor) {
        this.restColor = restColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        ringPaint.setStrokeWidth(getStrokeWidth());
    }

    /**
     * Every case first calls resetDrawing, so a fade-out pending from an earlier state cannot hide
     * the new marker. Values other than 0 to 3 change nothing.
     */
    public void setState(int status) {
        switch (status) {
            case 0:
                resetDrawing();
                animateFocusRing(1);
                animateColorTo(getRestColor());
                // State 0 schedules the fade at once, while states 1 and 2 wait for the ring to
                // reach 1 through their end callbacks.
                scheduleFadeOut();
                break;

            case 1:
                resetDrawing();
                animateFocusRing(1);
                animateColorTo(getSecondaryColor());
                setEndCallback(this::resetTouchHint);
                break;

            case 2:
                resetDrawing();
                animateFocusRing(1);
                animateColorTo(getTertiaryColor());
                setEndCallback(this::resetFocusHint);
                break;

            case 3:
                resetDrawing();
                // The callback is cleared before cancelFocusRing because end() moves the animator
                // to its end value through setFocusRingPosition, which would otherwise run the
                // callback.
                setEndCallback(null);
                cancelFocusRing();
                // After end() the ring sits at its end value, so it is moved back to 0 and the
                // shrink replays from the edge.
                setFocusRingPosition(0);
                animateFocusRing(1);
                setColor(getRestColor());
                break;
        }
    }


    /**
     * Updates in place the Size instance that getSize returns, so anyone holding that reference
     * sees the new square size.
     */
    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
        size.width = markerSize;
        size.height = markerSize;
    }

    /**
     * Withdraws any pending fade-out and restores full opacity at once, before a new state's
     * animations start.
     */
    protected void resetDrawing() {
        removeCallback(fadeOutRunnable);
        setAlpha(1);
    }

    public void cancelFocusRing() {
        // Listeners are removed before end(), so none of them receives the end event.
        focusRingAnimator.removeAllListeners();
        focusRingAnimator.end();
        focusRingAnimator.cancel();
    }

    @Override
    public Size getSize() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {

        // Example: markerSize 90 gives center 45. At touchHintPosition 1 the disc radius is 30,
        // and with alpha and touchHintAlpha at 1 its alpha byte is 180.
        float center = (float) getMarkerSize()/2;

        // Colors keep their RGB part; the alpha channel is replaced by the current opacity
        float radius = center * touchHintPosition * 2 / 3;
        fillPaint.setColor((getColor() & 0x00FFFFFF) | (((int)(alpha * touchHintAlpha * 180) &0xFF) << 24));
        canvas.drawCircle(center, center, radius, fillPaint);

        // The ring radius goes from center at position 0 (45 for size 90) down to two thirds of
        // center at position 1 (30), which matches the fully grown disc.
        radius = center * 2 / 3 + center * (1 - focusRingPosition) / 3;
        ringPaint.setColor((getColor() & 0x00FFFFFF) | (((int)(255 * alpha) &0xFF) << 24));
        canvas.drawCircle(center, center, radius, ringPaint);

    }

    public void animateColorTo(@ColorInt int color) {
        // The blend starts from the current color, so a call made mid-blend continues from the
        // partly blended value.
        colorAnimator.setIntValues(getColor(), color);
        colorAnimator.start();
    }

    public void animateFocusRing(float position) {
        // The animation starts from the current position, so a call made when the ring is already
        // at 1 animates from 1 to 1.
        focusRingAnimator.setFloatValues(focusRingPosition, position);
        focusRingAnimator.start();
    }

    public void startTouchHint() {
        // touchHintAlpha is reset by hand because the alpha animator starts only after its delay,
        // and after an earlier run the field would still hold 0.
        touchHintAlpha = 1;
        hintAnimatorSet.start();
    }

    public int getColor() {
        return color;
    }

    public int getTertiaryColor() {
        return tertiaryColor;
    }

    @ColorInt
    public int getSecondaryColor() {
        return secondaryColor;
    }

    @ColorInt
    public int getRestColor() {
        return restColor;
    }

    @Keep
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getMarkerSize() {
        return markerSize;
    }

    protected void fadeOut() {
        // Always animates from 1 to 0, whatever the current alpha; this overwrites the 0-to-1
        // values set in init.
        alphaAnimator.setFloatValues(1, 0);
        alphaAnimator.start();
    }

    protected void scheduleFadeOut() {
        scheduleCallback(2000, fadeOutRunnable);
    }
}
