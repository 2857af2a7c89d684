/*
 * Draws a horizontal, log-spaced scale of display elements with a downward-pointing thumb over the
 * selected tick, and lets the user drag to pick an element. setDisplayElements computes each
 * element's relative x position from the logarithm of its value, and drawSlider, moveToPosition
 * and the touch handler all read that shared positions array together with currentIndex. A drag is
 * relative: onTouch records where it started and which index was selected, then moveToPosition
 * maps the offset to a new index while honouring the lower limit. setDisplayElements must be
 * called before drawing, dragging or setCurrentElement.
 */
package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.support.CameraUtils;
import listeners.FadeListener;
import model.DisplayElement;
import model.DisplayElementList;

public class HorizontalScaleSlider extends View implements View.OnTouchListener {
    /**
     * Element whose label is shown over the thumb; selectIndex sets it together with currentIndex.
     */
    private DisplayElement currentElement;
    private DisplayElementList displayElements;
    private Paint textPaint;
    private Paint thumbPaint;
    private Paint highlightPaint;
    private float thumbHalfWidth;
    private Paint shadowPaint;
    /**
     * Position of each element from 0 (lowest value) to 1 (highest value) on a log scale, parallel
     * to displayElements.
     */
    private float[] relativePositions;
    private Path thumbPath;
    private float triangleHalfWidth;
    private Path backgroundPath;
    /**
     * Index and touch x captured on ACTION_DOWN; every move is measured from these, not from the
     * previous event.
     */
    private int dragStartIndex;
    private float dragStartX;
    private boolean dragging = false;
    private FadeListener slideListener = null;
    /**
     * Elements with a value below this cannot be reached by dragging; 0 means no limit and also
     * makes drawSlider draw the plain triangle.
     */
    private double lowerLimit;
    private int currentIndex;

    /**
     * Only an EXACTLY spec yields a nonzero height: UNSPECIFIED gives 0, and AT_MOST gives min(0,
     * size), which is 0 for any non-negative size, so the view needs an exact height from its
     * layout.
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

    /**
     * Hook for subclasses; it runs inside selectIndex before currentElement and currentIndex
     * change, so getCurrentElement still returns the previous element here.
     */
    protected void onElementSelected(DisplayElement displayElement) {

    }

    private void selectIndex(int index) {
        onElementSelected(displayElements.get(index));

        currentElement = displayElements.get(index);
        currentIndex = index;
        invalidate();
    }

    private void drawSlider(Canvas canvas) {
        if (displayElements == null) {
            return;
        }
        final float sliderWidth = getWidth();
        final float sliderHeight = getHeight();

        // The bound labels and the selected label share this size, a third of the view height, and
        // their baselines sit at that height, so the text fills the top third.
        final float bigTextHeight = (2f * sliderHeight) / 6f;

        backgroundPath.reset();
        float lowerX;

        // With no limit the shadow is a right triangle rising from bottom left to top right;
        // otherwise it starts on that diagonal at the limit's log position and is cut off
        // vertically there. Example: lower element 1, upper 100 and limit 10 give lowerX = (ln 10
        // - 0) / (ln 100 - 0) = 0.5, so the limit must be positive.
        if (getLowerLimit() == 0) {
            // move to bottom left
            backgroundPath.moveTo(0, sliderHeight);
            lowerX = 0;
        } else {
            double upper = Math.log(displayElements.getUpperElement().getValue());
            double lower = Math.log(displayElements.getLowerElement().getValue());
            double lowerLimitDouble = Math.log(getLowerLimit());
            lowerX = (float) ((lowerLimitDouble - lower) / (upper - lower));
            backgroundPath.moveTo(lowerX * sliderWidth, (1 - lowerX) * sliderHeight);
        }

        // perform the path
        backgroundPath.lineTo(sliderWidth, 0);
        backgroundPath.lineTo(sliderWidth, sliderHeight);
        if (getLowerLimit() == 0) {
            backgroundPath.close();
        } else {
            backgroundPath.lineTo(lowerX * sliderWidth, sliderHeight);
            backgroundPath.close();
        }

        // draw the path
        canvas.drawPath(backgroundPath, shadowPaint);

        // draw the pointer above the tick bar
        final float xpos = relativePositions[currentIndex] * sliderWidth;
        // Pentagon pointing down: its tip is at 5/6 of the height, where the tick bars begin, and
        // its body runs from 3/6 to 4/6 with triangleHalfWidth on either side of the selected
        // position.
        thumbPath.reset();
        thumbPath.moveTo(xpos, (5f * sliderHeight) / 6f);
        thumbPath.lineTo(xpos - triangleHalfWidth, (4f * sliderHeight) / 6f);
        thumbPath.lineTo(xpos - triangleHalfWidth, (3f * sliderHeight) / 6f);
        thumbPath.lineTo(xpos + triangleHalfWidth, (3f * sliderHeight) / 6f);
        thumbPath.lineTo(xpos + triangleHalfWidth, (4f * sliderHeight) / 6f);
        thumbPath.close();

        // draw the path
        canvas.drawPath(thumbPath, thumbPaint);

        // draw the tick bar
        for (int i = 0; i < displayElements.length(); i++) {
            // Each tick spans the bottom sixth of the height; the selected tick is drawn again in
            // highlightPaint at twice the width.
            canvas.drawRect(sliderWidth * relativePositions[i] - thumbHalfWidth, (5f * sliderHeight) / 6f, sliderWidth * relativePositions[i]
                    + thumbHalfWidth, sliderHeight, thumbPaint);
            if (i == currentIndex) {
                canvas.drawRect(sliderWidth * relativePositions[i] - 2 * thumbHalfWidth, (5f * sliderHeight) / 6f, sliderWidth * relativePositions[i]
                        + 2 * thumbHalfWidth, sliderHeight, highlightPaint);
            }
        }

        // draw the bound labels
        textPaint.setTextSize(bigTextHeight);

        final String lowerString = displayElements.getLowerElement().getLabel();
        final String upperString = displayElements.getUpperElement().getLabel();

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(lowerString, 0, bigTextHeight, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(upperString, sliderWidth, bigTextHeight, textPaint);

        // find out the space
        final float xMin = textPaint.measureText(lowerString);
        final float xMax = sliderWidth - textPaint.measureText(upperString);

        // The selected label is centred on the thumb but clamped into the gap between the two
        // bound labels. Example: lower label 60 wide and a 100-wide selected label at x 80 give
        // leftX 30 < 60, so drawX becomes 60 + 50 = 110.
        final String currentElementString = currentElement.getLabel();
        final float mslicePos = relativePositions[currentIndex] * sliderWidth;
        final float selectedTextWidth = textPaint.measureText(currentElementString);
        final float leftX = mslicePos - selectedTextWidth / 2f;
        final float rightX = mslicePos + selectedTextWidth / 2f;

        float drawX = mslicePos;
        if (leftX < xMin) {
            drawX = xMin + selectedTextWidth / 2f;
        } else if (rightX > xMax) {
            drawX = xMax - selectedTextWidth / 2f;
        }

        textPaint.setTextAlign(Paint.Align.CENTER);

        // The backing box covers the label's width and the top third, painted with the translucent
        // shadow paint before the text.
        canvas.drawRect(drawX - selectedTextWidth / 2f, 0, drawX + selectedTextWidth / 2f, bigTextHeight, shadowPaint);
        canvas.drawText(currentElementString, drawX, bigTextHeight, textPaint);
    }

    public HorizontalScaleSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Maps a relative x position to an index. Past the right end it selects index 0; left of 0 it
     * selects the last index only if that element meets the lower limit. Inside the range it takes
     * the first pair of neighbours that brackets the position and selects the later one, e.g.
     * positions 0, 1/3, 2/3, 1 and position 0.5 select index 2.
     */
    private void moveToPosition(float position) {

        // Figure out the slider position based on the relative offset
        if (position > 1.0f) {
            selectIndex(0);
        } else if (position < 0) {
            if (displayElements.get(relativePositions.length - 1).getValue() >= getLowerLimit()) {
                selectIndex(relativePositions.length - 1);
            }
        } else {
            int i = 1;
            while (i < relativePositions.length) {
                if (isBetween(position, relativePositions[i - 1], relativePositions[i])) {
                    // check limit
                    if (displayElements.get(i).getValue() >= getLowerLimit()) {
                        selectIndex(i);
                        return;
                    }
                }
                i++;
            }

            for (int x = relativePositions.length - 1; x >= 0; x--) {
                if (displayElements.get(x).getValue() >= getLowerLimit()) {
                    selectIndex(x);
                    break;
                }
            }
        }

    }

    /**
     * Called from the constructor, so it runs before any elements are set.
     */
    protected void initPaints() {
        // Set up the paint
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);

        thumbPaint = new Paint();
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setAntiAlias(true);

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.RED);
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // set up the shadow paint
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(128);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setAntiAlias(true);

        backgroundPath = new Path();
        thumbPath = new Path();

        // In the layout editor, fixed pixel sizes replace the dp conversion through CameraUtils.
        if (isInEditMode()) {
            onEditModePreview();
            thumbHalfWidth = 1;
            triangleHalfWidth = 6;
        } else {
            thumbHalfWidth = CameraUtils.dpToPx(1, getResources()) / 2f;
            triangleHalfWidth = CameraUtils.dpToPx(6, getResources()) / 2f;
        }

        setOnTouchListener(this);

        // initialize defaults
        setLowerLimit(0);
    }

    protected void onEditModePreview() {
    }

    public DisplayElement getCurrentElement() {
        return currentElement;
    }

    public double getLowerLimit() {
        return lowerLimit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSlider(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int measuredWidth = measureWidth(widthMeasureSpec);
        final int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * A drag only starts on ACTION_DOWN; UP and CANCEL notify the listener only if a drag was
     * active, and other actions return false so they are not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // begin drag
            dragging = true;
            dragStartX = event.getX();
            dragStartIndex = currentIndex;
            if (slideListener != null) {
                slideListener.onSlideStarted();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // end drag
            if (dragging) {
                dragging = false;
                if (slideListener != null) {
                    slideListener.onSlideEnded();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                final float x = event.getX();
                final float dX = x - dragStartX;
                // The offset is a fraction of the view width added to the start index's position.
                // Example: width 1000, start position 1/3 and a finger moved +200 px give 0.533,
                // which lies between 1/3 and 2/3 and selects index 2.
                final float xOffset = dX / getWidth();
                moveToPosition(relativePositions[dragStartIndex] + xOffset);
            }
            break;
        default:
            return false;
        }

        return true;
    }

    /**
     * Finds the index by equals; with no match the thumb falls back to index 0 while
     * currentElement keeps the passed value. Requires displayElements to be set.
     */
    public void setCurrentElement(DisplayElement currentElement) {
        this.currentElement = currentElement;
        for (int i = 0; i < displayElements.length(); i++) {
            DisplayElement de = displayElements.get(i);
            if (de.equals(currentElement)) {
                currentIndex = i;
                postInvalidate();
                return;
            }
        }
        currentIndex = 0;
        invalidate();
    }

    /**
     * Positions are (ln v - ln lower) / (ln upper - ln lower), so every value must be positive and
     * the two bound values must differ. Example: lower 100, upper 800 and value 200 give ln 2 / ln
     * 8 = 1/3. The method ends by selecting the list's default element.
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

        setCurrentElement(displayElements.getDefaultElement());
    }

    public void setLowerLimit(double lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public void setOnSlideListener(FadeListener listener) {
        this.slideListener = listener;
    }

    /**
     * Inclusive range test that accepts the bounds in either order, so neighbouring positions may
     * run up or down.
     */
    private boolean isBetween(double value, double min, double max) {
        if (min > max) {
            if (value >= max && value <= min)
                return true;
            else
                return false;
        } else {
            if (value >= min && value <= max)
                return true;
            else
                return false;
        }
    }
}
