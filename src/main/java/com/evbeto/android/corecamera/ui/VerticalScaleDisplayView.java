/*
 * Draws a vertical, log-spaced scale: a short gray bar at the right edge for each display element
 * and its label to the left, each placed down the view by the element's relative position.
 * setDisplayElements computes those positions, and ScaleSelectorLayout reads them through
 * getRelativePositions both to map its scroll offset and to scroll to an element. Labels too wide
 * for their space are compressed horizontally, and labels that would overlap the one above are
 * skipped.
 */
package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.support.CameraUtils;
import model.DisplayElement;
import model.DisplayElementList;

public class VerticalScaleDisplayView extends View {

    private DisplayElementList displayElements;
    private float[] relativePositions;
    private Paint textPaint;
    private Paint barPaint;
    private float barHalfHeight;
    private double lowerLimit;
    private Rect textBounds;

    /**
     * Only an EXACTLY spec gives a nonzero size; UNSPECIFIED gives 0 and AT_MOST gives min(0,
     * size).
     */
    private int measureHeight(final int measureSpec) {
        final int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                size = 0;
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                size = Math.min(0, size);
                break;
        }
        return size;
    }

    /**
     * Same rule as measureHeight, applied to the width.
     */
    private int measureWidth(final int measureSpec) {
        final int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                size = 0;
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                size = Math.min(0, size);
                break;
        }
        return size;
    }

    private void drawScale(Canvas canvas) {
        if (displayElements == null) return;
        final float scaleWidth = getWidth();
        final float scaleHeight = getHeight();

        // Labels are right-aligned at two thirds of the width, so that is also the widest a label
        // can be before it is squeezed.
        final float textXPos = 2f * scaleWidth / 3.0f;

        float currentY = 0.0f;
        for (int i = 0; i < displayElements.length(); i++) {
            // Each bar covers the rightmost fifth of the width and extends barHalfHeight on either
            // side of the element's y.
            final float barStartX = scaleWidth * 0.8f;
            final float barEndX = scaleWidth;
            final float ypos = relativePositions[i] * scaleHeight;

            canvas.drawRect(barStartX, ypos - barHalfHeight, barEndX, ypos + barHalfHeight, barPaint);

            final String elementString = getDisplayElements().get(i).getLabel();

            // The paint is shared across labels, so the horizontal scale is reset before
            // measuring. Example: textXPos 200 and a 250-wide label give a scale of 0.8.
            textPaint.setTextScaleX(1.0f);
            float width = textPaint.measureText(elementString);
            textPaint.getTextBounds(elementString, 0, elementString.length(), textBounds);
            float lineHeight = textBounds.height();

            if (width > textXPos) {
                textPaint.setTextScaleX(textXPos / width);
            }

            // skip labels that would overlap the previous one
            if (ypos >= currentY) {
                // currentY holds the baseline of the last drawn label, which sits one text height
                // below its bar; a label is drawn only if its bar lies at or below that baseline.
                currentY = ypos + lineHeight;
                canvas.drawText(elementString, textXPos, currentY, textPaint);
            }
        }
    }

    public VerticalScaleDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Matches by element.equals, so element must be non-null; returns -1 when absent, which
     * ScaleSelectorLayout treats as no scroll.
     */
    public int indexOfElement(DisplayElement element) {
        for (int i = 0; i < getDisplayElements().length(); i++) {
            if (element.equals(getDisplayElements().get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called from the constructor. In the layout editor the bar half height is a fixed pixel
     * instead of the dp conversion.
     */
    protected void initPaints() {
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(CameraUtils.dpToPx(12, getResources()));

        barPaint = new Paint();
        barPaint.setColor(Color.GRAY);
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        barPaint.setAntiAlias(true);


        textBounds = new Rect();

        if (isInEditMode()) {
            onEditModePreview();
            barHalfHeight = 1;
        } else {
            barHalfHeight = CameraUtils.dpToPx(1, getResources()) / 2f;

            CameraUtils.dpToPx(6, getResources());
        }
    }

    protected void onEditModePreview() {

    }

    public DisplayElementList getDisplayElements() {
        return displayElements;
    }

    public double getLowerLimit() {
        return lowerLimit;
    }

    public float[] getRelativePositions() {
        return relativePositions;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int measuredWidth = measureWidth(widthMeasureSpec);
        final int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Positions are (ln v - ln lower) / (ln upper - ln lower), so values must be positive and the
     * bounds distinct. Example: lower 1, upper 1000 and value 10 give 1/3, drawn a third of the
     * way down.
     */
    public void setDisplayElements(DisplayElementList elements) {
        this.displayElements = elements;
        this.relativePositions = new float[elements.length()];
        double upper = Math.log(displayElements.getUpperElement().getValue());
        double lower = Math.log(displayElements.getLowerElement().getValue());

        for (int i = 0; i < displayElements.length(); i++) {
            double elementValue = Math.log(displayElements.get(i).getValue());
            relativePositions[i] = (float) ((elementValue - lower) / (upper - lower));
        }
    }

    public void setLowerLimit(double lowerLimit) {
        this.lowerLimit = lowerLimit;
    }
}
