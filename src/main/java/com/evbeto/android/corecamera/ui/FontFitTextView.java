package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {

    private Paint measurePaint;

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        measurePaint = new Paint();
        measurePaint.set(getPaint());
    }

    /**
     * Sets the largest pixel text size between 2 and 100 at which the text stays narrower than the
     * width minus padding.
     */
    private void fitTextToWidth(String text, int width) {
        // Nothing to fit to without a width.
        if (width <= 0) return;

        // Width to use for fit control.
        int fitWidth = width - getPaddingLeft() - getPaddingRight();

        // Binary search for the largest text size that fits, starting from these limits:
        float min = 2;
        float max = 100;

        // Copied on each call so the typeface and other settings match the current paint.
        measurePaint.set(getPaint());

        // Find a max-min interval in which the text size is correct.
        while (max - min > 0.5f) {
            float target = (min + max) / 2;
            measurePaint.setTextSize(target);
            float newWidth = measurePaint.measureText(text);
            if (newWidth >= fitWidth) {
                // If the new width is bigger than the maximum allowed width, use this value as max:
                max = target;
            } else {
                // And the other way if the new width is lower
                min = target;
            }
        }

        // min is the last size that fit, or 2 if none did. The unit is pixels, not sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec size is used whatever the mode, so the view takes all the width offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();

        fitTextToWidth(getText().toString(), width);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) fitTextToWidth(getText().toString(), w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        fitTextToWidth(text.toString(), getWidth());
    }
}
