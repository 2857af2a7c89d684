/*
 * Draws a round button behind the image: a filled circle inset by one stroke width, and a
 * translucent ring around it whose radius grows and shrinks. A press swaps the fill to a slightly
 * lighter shade and animates the ring outward through the animationProgress property, which
 * ObjectAnimator sets through setAnimationProgress; a release animates it back to zero. Sizes come
 * from onSizeChanged, and colour and stroke width come from XML attributes or defaults.
 * flashRipple plays one expand-and-collapse without a touch.
 */
package com.evbeto.android.corecamera.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import app.support.StyleableAttrs;

import android.animation.ObjectAnimator;

public class RippleImageView extends ImageView {

    private int color = Color.BLACK;
    private int pressedColor;

    private ObjectAnimator animator = null;

    private Paint fillPaint;
    private int centerX;
    private int centerY;
    private Paint strokePaint;

    private int outerRadius;
    private int innerRadius;

    private int strokeWidth;

    /**
     * Extra ring radius beyond innerRadius, animated between 0 and strokeWidth; the ring is drawn
     * only while this is above 0.
     */
    private float rippleProgress;

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Adds amt to each colour channel, capped at 255, and keeps alpha; for example 0xFF336699 with
     * amt 10 gives 0xFF3D70A3.
     */
    private static int lightenColor(int color, int amt) {
        return Color.argb(
                Math.min(255, Color.alpha(color)),
                Math.min(255, Color.red(color) + amt),
                Math.min(255, Color.green(color) + amt),
                Math.min(255, Color.blue(color) + amt));
    }

    /**
     * Starts from the current progress rather than from strokeWidth, so a release in mid-expansion
     * shrinks from wherever the ring is.
     */
    private void collapseRipple() {
        animator.setFloatValues(rippleProgress, 0);
        animator.start();
    }

    private void init(Context context, AttributeSet attrs) {

        setFocusable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);


        // Default ring stroke of 8dp, kept when there are no attributes or the attribute is
        // absent.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
        color = Color.BLACK;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.RippleView);

            color = a.getColor(StyleableAttrs.RippleView_rv_color, 0xFF000000);
            strokeWidth = (int) a.getDimension(StyleableAttrs.RippleView_strokeWidth, strokeWidth);
            a.recycle();
        }
        // Goes through setColor so that pressedColor and both paints are set together.
        setColor(color);

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());
        strokePaint.setStrokeWidth(strokeWidth);

        int mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Both values start at 0; expandRipple and collapseRipple set the real range before each
        // start. The property name binds to getAnimationProgress and setAnimationProgress.
        animator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
        animator.setDuration(mShortAnimTime);
    }

    private void expandRipple() {
        animator.setFloatValues(rippleProgress, strokeWidth);
        animator.start();
    }

    @TargetApi(21)
    private void setElevationCompat(int elevation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(elevation);
        }
    }

    public void flashRipple() {
        int mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        expandRipple();

        // The collapse is posted one short animation time later, about when the expansion ends, on
        // the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseRipple();
            }
        }, mShortAnimTime);

    }

    public float getAnimationProgress() {
        return rippleProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn first, so the fill circle and then the image cover its inner part.
        if (rippleProgress > 0) {
            canvas.drawCircle(centerX, centerY, innerRadius + rippleProgress, strokePaint);
        }

        canvas.drawCircle(centerX, centerY, outerRadius - strokeWidth, fillPaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;

        // Example: a 100x100 view with strokeWidth 8 gives outerRadius 50 and innerRadius 38. The
        // fill circle has radius 42, and the ring's centre line moves from 38 to 46, so its 8px
        // stroke ends at the view edge.
        outerRadius = Math.min(w, h) / 2;
        innerRadius = outerRadius - strokeWidth - strokeWidth / 2;
    }

    public void setAnimationProgress(float progress) {
        this.rippleProgress = progress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        this.pressedColor = lightenColor(color, 10);
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        // Alpha has to be set after setColor, which replaces it with the colour's own alpha; 75 of
        // 255 makes the ring translucent.
        strokePaint.setAlpha(75);
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // Guards against a call that comes before init has created the paint.
        if (fillPaint != null) {
            fillPaint.setColor(pressed ? pressedColor : color);
        }

        // Each change of pressed state restarts the same animator from the current progress.
        if (pressed) {
            expandRipple();
        } else {
            collapseRipple();
        }
    }

}
