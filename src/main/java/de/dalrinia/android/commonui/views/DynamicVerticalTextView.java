package de.dalrinia.android.commonui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Extension of TextView that causes the View to be Vertical and not Horizontal, in Landscape
 *
 */
public class DynamicVerticalTextView extends AppCompatTextView {

    /**
     * True rotates the text by +90 degrees in landscape, and false rotates it by -90.
     */
    final boolean rotatedClockwise;

    private boolean isLandscape;

    /**
     * Creates an Extended TextView
     *
     * @param context The context of the View
     * @param attrs   The AttributeSet for the View
     */
    public DynamicVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int gravity = getGravity();
        // Bottom vertical gravity selects the -90 rotation. Gravity is then rewritten to TOP,
        // keeping its horizontal bits.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK)
                == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            rotatedClockwise = false;
        } else {
            rotatedClockwise = true;
        }
        init();
    }

    /**
     * Initializes the extended TextView
     */
    private void init() {
        updateOrientation(getResources().getConfiguration());
    }

    /**
     * Updates whether the device is in landscape orientation, read from the current resources.
     *
     * @param newConfig The configuration passed by the caller
     */
    private void updateOrientation(Configuration newConfig) {
        // The orientation is read from the current resources, not from newConfig.
        isLandscape = getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE;
    }

    /**
     * Updates the TextView when the Configuration is changed
     *
     * @param newConfig The new configuration for the TextView
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation(newConfig);
    }

    /**
     * Draws the text, rotated by 90 degrees in landscape
     *
     * @param canvas The canvas of the TextView
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (isLandscape) {
            TextPaint textPaint = getPaint();
            // Colour and drawable state are set by hand, because the layout is drawn directly
            // instead of through the superclass onDraw.
            textPaint.setColor(getCurrentTextColor());
            textPaint.drawableState = getDrawableState();

            canvas.save();

            if (rotatedClockwise) {
                // Rotating about the origin would move the text off-canvas, so the canvas is first
                // shifted by the width (or by the height for -90).
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            } else {
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            }

            // The padding is applied inside the rotated frame, so it lines up with the text's own
            // axes.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

            getLayout().draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Measures the TextView, swapping width and height in landscape
     *
     * @param widthMeasureSpec  The Measured Spec for the width
     * @param heightMeasureSpec The Measured Spec for the height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isLandscape) {
            // The text is measured as if horizontal with the constraints swapped, then the result
            // is swapped back. A 200x40 horizontal measure is reported as 40x200.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
