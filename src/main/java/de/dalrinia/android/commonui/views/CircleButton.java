package de.dalrinia.android.commonui.views;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import res.LayoutAttrIds;

/**
 * View class for the circle buttons in the layout
 *
 */
public class CircleButton extends AppCompatImageView {
    /**
     * Opaque black is the default fill until setColor replaces it.
     */
    private int color = 0xFF000000;
    private int pressedColor;
    private int centerX;
    private int centerY;
    private int radius;
    private int highlightRadius;
    private Paint fillPaint;
    private Paint strokePaint;
    private ObjectAnimator animator;
    private int strokeWidth;
    /**
     * Current growth of the highlight ring in pixels. It runs between 0 and strokeWidth and is
     * driven by the animator.
     */
    private float progress;

    /**
     * Creates a CircleButton for the layout
     * <p/>
     * Reads in the color and strokeWidth from the layout attributes
     *
     * @param context The Context given from the LayoutInflater
     * @param attrs   The inflater AttributeSet needed for getting the layout attributes
     */
    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Lightens a given color
     *
     * @param color The unsigned 32 bit color value
     * @param amount How much to brighten the color
     * @return The unsigned 32 bit brightened color value
     */
    private int lightenColor(int color, int amount) {
        // Each RGB channel is raised by amount and capped at 255, and alpha passes through
        // unchanged. For example, red 250 becomes 255 and red 100 becomes 110 for an amount of 10.
        return Color.argb(
                Math.min(255, Color.alpha(color)),
                Math.min(255, Color.red(color) + amount),
                Math.min(255, Color.green(color) + amount),
                Math.min(255, Color.blue(color) + amount)
        );
    }

    /**
     * Removes the border stroke
     */
    private void fadeOut() {
        // The fade-out starts from the current progress, so an interrupted fade-in does not jump.
        animator.setFloatValues(progress, 0);
        animator.start();
    }

    /**
     * Creates the initial variables and reads in the layout attributes
     *
     * @param context The Context from the inflater
     * @param attrs   The Attributes from the inflater given
     */
    private void init(Context context, AttributeSet attrs) {
        setFocusable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        // The default stroke is 8dp, which the strokeWidth layout attribute may replace below.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());

        int color = 0xFF000000;
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, LayoutAttrIds.circleButton);
            color = attributes.getColor(LayoutAttrIds.circleButtonColor, color);
            strokeWidth = (int) attributes.getDimension(LayoutAttrIds.circleButtonStrokeWidth, strokeWidth);
            attributes.recycle();
        }
        // This must run after both paints exist, because setColor writes into them.
        setColor(color);


        float shadowYOffset = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                        getResources().getDisplayMetrics());
        float shadowRadius = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                        getResources().getDisplayMetrics());

        // This is applied only after the layout attribute may have changed strokeWidth.
        strokePaint.setStrokeWidth(strokeWidth);
        int animationTime = getResources()
                .getInteger(android.R.integer.config_shortAnimTime);
        // "animationProgress" is resolved by name to setAnimationProgress, which @Keep protects
        // from renaming. The 0,0 values are placeholders that fadeIn and fadeOut replace.
        animator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
        animator.setDuration(animationTime);

    }

    /**
     * Shows the border stroke
     */
    private void fadeIn() {
        // Starting from the current progress lets an interrupted fade-out reverse without a jump.
        animator.setFloatValues(progress, strokeWidth);
        animator.start();
    }

    /**
     * Elevation is applied only on API 21 and above; older versions ignore it.
     */
    @TargetApi(21)
    private void setElevationCompat(int elevation) {
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(elevation);
        }
    }

    /**
     * Returns the animation progress of the CircleButton, when the user clicks or doesn't
     *
     * @return The animation progress of the CircleButton
     */
    @SuppressWarnings("UnusedDeclaration")
    public float getAnimationProgress() {
        return progress;
    }

    /**
     * Overrides the draw method for the Views canvas.
     *
     * @param canvas The canvas of the View
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            // The ring radius grows from highlightRadius to highlightRadius + strokeWidth as
            // progress runs.
            canvas.drawCircle(centerX, centerY, (highlightRadius + progress), strokePaint);
        }
        // The fill is inset by one stroke width, leaving room for the ring outside it.
        canvas.drawCircle(centerX, centerY, radius - strokeWidth, fillPaint);
        super.onDraw(canvas);
    }

    /**
     * This is called during layout when the size of this view has changed.
     *
     * @param width     Current width of this view.
     * @param height    Current height of this view.
     * @param oldWidth  Old width of this view.
     * @param oldHeight The old height of this view.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        centerX = width / 2;
        centerY = height / 2;
        radius = Math.min(width, height) / 2;
        // With width 100 and strokeWidth 8, radius is 50 and highlightRadius is 38. At full
        // progress the ring is centred on 46 and spans 42 to 50, so it meets the fill edge (42)
        // and the view edge.
        highlightRadius = radius - strokeWidth - strokeWidth / 2;
    }

    /**
     * The animation for when the user interacts with the CircleButton
     *
     * @param progress The animation progress for the CircleButtons
     */
    @Keep
    public void setAnimationProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Sets the color for the CircleButton
     *
     * @param color The unsigned 32 bit color value
     */
    public void setColor(int color) {
        this.color = color;
        pressedColor = lightenColor(color, 10);
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        // The alpha is set after setColor, because setColor also overwrites the paint's alpha.
        strokePaint.setAlpha(75);
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // fillPaint is null until init has run.
        if (fillPaint != null) {
            fillPaint.setColor(pressed ? pressedColor : color);
        }
        if (pressed) {
            fadeIn();
        } else {
            fadeOut();
        }
    }
}
