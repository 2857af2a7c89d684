package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

import app.support.StyleableAttrs;

/**
 * Draws a horizontal exposure-stop ruler with optional bracketing markers.
 *
 * <p>This control is display-only: it renders the configured stops as evenly
 * spaced labels, with a marker in place of zero. In compact mode, or when the
 * range spans more than 20 stops, fractional stops are drawn as dots.
 * Bracketing stops are drawn as small rectangles around the current
 * exposure-compensation index, which is drawn in red.</p>
 */
public class StopsDisplay extends View {

    /** Paint for the text. */
    private Paint textBrush;

    /** Paint for the exposure marker. */
    private Paint exposurePaint;

    /** Path of the zero marker. */
    private Path markerPath;

    /** Minimum stop index. */
    private int minStopIndex;

    /** Maximum stop index. */
    private int maxStopIndex;

    /** Stop step. */
    private float step;

    /** Exposure compensation index. */
    private int exposureCompensationIndex;

    /** Number of auto bracketing shots (0 if bracketing is disabled). */
    private int bracketingNumShots;

    /** Auto bracketing index spacing. */
    private int bracketingStopIndex;

    /** Compact display. */
    private boolean compactDisplay;

    /** Instantiates a view and inits paint brushes. */
    public StopsDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.STOPS_DISPLAY);
        setCompactDisplay(ta.getBoolean(StyleableAttrs.COMPACT_DISPLAY, false));
        ta.recycle();
    }

    /** Initializes the paint brushes. */
    private void initPaints() {
        textBrush = new Paint();
        textBrush.setColor(Color.WHITE);
        textBrush.setTextAlign(Paint.Align.CENTER);
        textBrush.setShadowLayer(3, 0, 0, Color.BLACK);
        textBrush.setAntiAlias(true);

        exposurePaint = new Paint();
        exposurePaint.setColor(Color.RED);
        markerPath = new Path();
        
        // Defaults: indices -4 to 4 in half-stop steps, so labels run from -2 to +2, with no
        // bracketing.
        setMaxStopIndex(4);
        setMinStopIndex(-4);
        setStep(0.5f);
        setExposureCompensationIndex(0);
        setBracketingNumShots(0);
        setBracketingStopIndex(0);
    }
    
    /**
     * Computes the height: the exact size if one is given, zero otherwise.
     * 
     * @param measureSpec The measuring constraints
     * @return The height
     */
    private int measureHeight(int measureSpec) {
        int ret = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // Any mode other than EXACTLY yields 0, since min(0, size) stays 0. The height only comes
        // from an exact spec.
        if (mode == MeasureSpec.EXACTLY) {
            ret = size;
        } else {
            ret = 0;
            if (mode == MeasureSpec.AT_MOST) {
                ret = Math.min(ret, size);
            }
        }
        
        return ret;
    }

    /**
     * Computes the width: the exact size if one is given, otherwise the total width of all stop labels.
     * 
     * @param measureSpec The measuring constraints
     * @return The width
     */
    private int measureWidth(int measureSpec) {
        int ret = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            ret = size;
        } else {
            // Compute the width for each stop
            DecimalFormat df = new DecimalFormat(" +#.#; -#.#");
            ret = 0;
            for (int i = getMinStopIndex(); i <= getMaxStopIndex(); ++i) {
                ret = (int) (ret + textBrush.measureText(df.format(i * getStep()) + " "));
            }
            if (mode == MeasureSpec.AT_MOST) {
                ret = Math.min(ret, size);
            }
        }
        
        return ret;
    }

    /** Draws the stops and any autobracketing representation. */
    private void drawStops(Canvas canvas) {
        textBrush.setTextSize((float) getHeight() / 3);
        DecimalFormat df = new DecimalFormat("+#.#;-#.#");
        
        // s0 is the max index and s1 the min, so s0 - s1 is the number of gaps.
        int s0 = getMaxStopIndex();
        int s1 = getMinStopIndex();
        
        // Positions of the first and last stops
        float wFirst = getPaddingLeft() + textBrush.measureText(df.format(s1 * getStep()));
        // wFirst and wLast reserve room for the end labels. With width 400, wFirst 30, wLast 30
        // and indices -4 to 4, each step is 340 / 8 = 42.5 px. The step width needs max and min to
        // differ.
        float wLast = textBrush.measureText(df.format(getMaxStopIndex() * getStep())) + getPaddingRight();
        float wInt = textBrush.measureText("0");
        float wHalfInt = wInt / 2;
        float wQuartInt = wHalfInt / 2;
        
        // Step width
        float stepWidth = (getWidth() - wFirst - wLast) / (s0 - s1);
        
        // Step height
        int stepHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        
        // Draw stop labels
        for (int i = getMinStopIndex(); i <= getMaxStopIndex(); ++i) {
            float value = (i * getStep());
            
            // With a nonzero step, value is exactly zero only at index 0. Other labels count as
            // whole when rounding to one decimal matches rounding to an integer. 2.0 gives 2.0 ==
            // 2 and is drawn as text. 1.5 gives 1.5 != 2 and becomes a dot when
            // shouldShowDecimals() is true.
            if (value == 0) {
                // Draw a marker with vertex pointing downwards instead of '0'
                markerPath.reset();
                // A downward-pointing pentagon one "0" glyph wide. The box spans 1/9 to 2/9 of the
                // height and the tip sits at 1/3.
                markerPath.moveTo(wFirst + stepWidth * (i - getMinStopIndex()), stepHeight / 3 + getPaddingTop());
                markerPath.lineTo(wFirst + stepWidth * (i - getMinStopIndex()) - wHalfInt, stepHeight * 2 / 9 + getPaddingTop());
                markerPath.lineTo(wFirst + stepWidth * (i - getMinStopIndex()) - wHalfInt, stepHeight * 1 / 9 + getPaddingTop());
                markerPath.lineTo(wFirst + stepWidth * (i - getMinStopIndex()) + wHalfInt, stepHeight * 1 / 9 + getPaddingTop());
                markerPath.lineTo(wFirst + stepWidth * (i - getMinStopIndex()) + wHalfInt, stepHeight * 2 / 9 + getPaddingTop());
                markerPath.close();
                canvas.drawPath(markerPath, textBrush);
            } else {
                // Fractional stops are drawn as a dot in compact mode
                boolean isInteger = Math.round(value * 10) / 10.0 == Math.round(value) ? true : false;
                // Draw stops
                canvas.drawText(isInteger || !shouldShowDecimals() ? df.format(value) : ".", wFirst + stepWidth * (i - getMinStopIndex()), stepHeight / 3 + getPaddingTop(), textBrush);
            }
        }
        
        // Brackets are drawn only when the whole series fits inside the range. The integer
        // division makes 5 shots at spacing 2 cover offsets -4 to +4, while 4 shots cover only -1
        // to +1 spacing.
        if (bracketingNumShots > 0 && bracketingStopIndex > 0 && 
            ((exposureCompensationIndex * step - (bracketingNumShots - 1) / 2 * bracketingStopIndex * step ) >= minStopIndex * step) && 
            ((exposureCompensationIndex * step + (bracketingNumShots - 1) / 2 * bracketingStopIndex * step ) <= maxStopIndex * step)) {
            
            // Draw autobracketing shots
            for (int i = exposureCompensationIndex - (bracketingNumShots - 1) / 2 * bracketingStopIndex; i <= exposureCompensationIndex + (bracketingNumShots - 1) / 2 * bracketingStopIndex; i += bracketingStopIndex) {
                // The centre shot is skipped here; it is drawn in red afterwards.
                if (i != exposureCompensationIndex) {
                    // Adding a quarter glyph and then spanning back half a glyph centres the
                    // rectangle on the stop. The rectangle covers 1/2 to 5/6 of the height.
                    float curX = wFirst + stepWidth * (i - getMinStopIndex()) + wQuartInt;
                    canvas.drawRect(curX - wHalfInt, stepHeight / 2 + getPaddingTop(), curX, stepHeight * 5 / 6 + getPaddingTop(), textBrush);
                }
            }
        }
        
        // draw exposure compensation index
        float curX = wFirst + stepWidth * (exposureCompensationIndex - getMinStopIndex()) + wQuartInt;
        // Drawn last so the red index sits on top of any bracket marker.
        canvas.drawRect(curX - wHalfInt, stepHeight / 2 + getPaddingTop(), curX, stepHeight * 5 / 6 + getPaddingTop(), exposurePaint);
    }

    /** Says if fractional stops are drawn as dots (compact display or a wide range). */
    public boolean shouldShowDecimals() {
        // True means fractional labels become dots. This happens in compact mode or when the range
        // spans more than 20 indices, for example -15 to 15.
        return compactDisplay || getMaxStopIndex() - getMinStopIndex() > 20;
    }

    /** Invalidates the view. */
    public void refresh() {
        // The setters never invalidate, so callers use this after changing state.
        invalidate();
    }

    // region getters

    public int getBracketingNumShots() {
        return bracketingNumShots;
    }

    public int getBracketingStopIndex() {
        return bracketingStopIndex;
    }

    public int getExposureCompensationIndex() {
        return exposureCompensationIndex;
    }

    public int getMaxStopIndex() {
        return maxStopIndex;
    }

    public int getMinStopIndex() {
        return minStopIndex;
    }

    public float getStep() {
        return step;
    }

    // endregion

    /**
     * Draws the current stop display snapshot.
     *
     * @param canvas
     *            The canvas to draw onto
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStops(canvas);
    }

    /**
     * Measures the view from the width of its stop labels.
     * 
     * @param widthMeasureSpec The measuring constraints
     * @param heightMeasureSpec The measuring constraints
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width falls back to the label widths, while the height is 0 unless given exactly.
        int height = measureHeight(heightMeasureSpec);
        textBrush.setTextSize((float) height / 3);
        super.setMeasuredDimension(measureWidth(widthMeasureSpec), height);        
    }
    
    // region Setters

    public void setBracketingNumShots(int bracketingNumShots) {
        this.bracketingNumShots = bracketingNumShots;
    }

    public void setBracketingStopIndex(int bks) {
        this.bracketingStopIndex = bks;
    }
    
    /**
     * Sets whether to use a compact display (fractional stops drawn as dots).
     * @param compact The setting to be used
     */
    public void setCompactDisplay(boolean compact) {
    	this.compactDisplay = compact;
    }
    
    public void setExposureCompensationIndex(int exposureCompensationIndex) {
        this.exposureCompensationIndex = exposureCompensationIndex;
    }

    public void setMaxStopIndex(int maxStopIndex) {
        this.maxStopIndex = maxStopIndex;
    }

    public void setMinStopIndex(int minStopIndex) {
        this.minStopIndex = minStopIndex;
    }

    public void setStep(float step) {
        this.step = step;
    }

    // endregion
}
