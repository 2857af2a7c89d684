/*
 * Draws a metering marker: a stroked rounded square that shrinks from the full marker size to two
 * thirds of it, with a small filled dot at the center. show() restarts the shrink from 0 through
 * ringAnimator, which writes setMeteringRingPosition by name. When the position reaches exactly 1,
 * endCallback runs, clears itself and schedules hideRunnable. reset() withdraws that pending hide
 * and restores full opacity. Both paints share one color, whose alpha byte comes from the alpha
 * field.
 */
package com.evbeto.android.cameralibrary.ui;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.Keep;

import com.evbeto.android.interop.cameracompat.Size;

import app.drawable.MarkerDrawable;

import app.animation.EaseInterpolator;

public class MeteringMarkerDrawable extends MarkerDrawable {

    private int markerSize;
    private int strokeWidth;
    private int color;
    private float cornerRadius;
    private float meteringRingPosition;
    private float radius;
    private float alpha;
    private Paint strokePaint;
    private Paint fillPaint;
    private RectF rect;
    private Size size;
    /**
     * Kept as one final instance, so removeCallback in reset matches the instance that
     * clearEndCallback scheduled.
     */
    private final Runnable hideRunnable = this::hideMarker;
    private Runnable endCallback;
    private ObjectAnimator ringAnimator;

    public MeteringMarkerDrawable() {
        init();
    }

    private void init() {

        size = new Size(0, 0);
        meteringRingPosition = 0;
        ringAnimator = ObjectAnimator.ofFloat(this, "meteringRingPosition", 0, 1);
        ringAnimator.setInterpolator(new EaseInterpolator());

        strokePaint = new Paint();
        fillPaint = new Paint();

        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);

        // strokePaint must already exist here, because setStrokeWidth writes into it.
        setStrokeWidth(1);
        setColor(Color.WHITE);
        setCornerRadius(60);
        setRadius(2);

        strokePaint.setAntiAlias(true);

        rect = new RectF();
    }

    /**
     * Runs once the ring reaches 1. Clearing the callback first stops a later position of 1 from
     * scheduling the hide again.
     */
    private void clearEndCallback() {
        setEndCallback(null);
        scheduleCallback(2000, hideRunnable);
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
        size.width = markerSize;
        size.height = markerSize;
    }

    public void reset() {
        removeCallback(hideRunnable);
        setAlpha(1);
    }

    /**
     * The position is set to 0 before the callback is set, so the callback does not run at once.
     * On reaching 1 it clears itself, so it runs only once, and schedules the hide.
     */
    public void show() {
        setMeteringRingPosition(0);
        reset();
        animateRing(1);
        setEndCallback(this::clearEndCallback);
    }

    @Override
    public Size getSize() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {

        float center = (float) getMarkerSize()/2;
        // width is half the square's side. For markerSize 90, center is 45, so width is 45 at
        // position 0 and 30 at position 1.
        float width = center * 2 / 3 + center * (1 - meteringRingPosition) / 3;

        // Base color with the alpha channel replaced by the current opacity
        int color = (getColor() & 0x00FFFFFF) | (((int)(255 * alpha) &0xFF) << 24);

        strokePaint.setColor(color);
        fillPaint.setColor(color);

        // The same RectF is reused on every frame instead of being allocated inside draw.
        rect.set(center - width, center - width, center + width, center + width);
        canvas.drawRoundRect(rect, getCornerRadius(), getCornerRadius(), strokePaint);
        // The dot's radius comes from the radius field, 2 by default, and does not depend on the
        // ring position.
        canvas.drawCircle(center, center, getRadius(), fillPaint);
    }

    public void animateRing(float position) {
        ringAnimator.setFloatValues(meteringRingPosition, position);
        ringAnimator.start();
    }

    public float getRadius() {
        return radius;
    }

    public int getColor() {
        return color;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getMarkerSize() {
        return markerSize;
    }

    public void hideMarker() {
        // Opacity drops to 0 at once, with no animation; reset or show brings it back.
        setAlpha(0);
    }

    @Keep
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setEndCallback(Runnable endCallback) {
        this.endCallback = endCallback;
        // Runs the callback at once if the ring has already finished, since no later update to 1
        // would.
        if(meteringRingPosition == 1 && endCallback != null) endCallback.run();
    }

    @Keep
    public void setMeteringRingPosition(float meteringRingPosition) {
        this.meteringRingPosition = meteringRingPosition;
        invalidateSelf();
        if(this.meteringRingPosition == 1 && endCallback != null) endCallback.run();
    }


    public void setColor(int color) {
        this.color = color;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(getStrokeWidth());
    }
}
