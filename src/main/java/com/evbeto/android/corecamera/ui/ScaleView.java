package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Draws a compact horizontal scale with labelled marks and an optional safe-maximum line.
 *
 * <p>The control projects an integer numeric range across its available width,
 * optionally renders multiplier-style labels such as {@code 1K} or {@code 2.5M},
 * and can draw the part of the range above {@code safeMax} as a red line.
 * Minimum and maximum values are used as the start and end labels.</p>
 */
public class ScaleView extends View {
    /** Paint for scale marks. */
    private Paint ptrBrush = null;

    /** Paint for text. */
    private Paint textBrush = null;

    /** Paint for safe max tick. */
    private Paint safemaxBrush = null;

    /** Minimum scale. */
    private int min;

    /** Max scale. */
    private int max;

    /** Safe max scale. */
    private int safeMax;

    /** Use safe max. */
    private boolean useSafeMax;

    /** Shows multipliers or not. */
    private boolean showMultipliers;

    /** Instantiates a view and inits paint brushes. */
    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaintBrushes();
    }

    /** Draws a single scale mark and its label at a normalized horizontal position. */
    private void drawScaleMark(Canvas canvas, float relp) {
        // Keep the last mark inside the view bounds. Without this
        // clamp, the final mark would be drawn on the right boundary.
        float absX = relp == 1.0f ? getWidth() - 2 : relp * getWidth(); // make sure text is not cut off
        
        // Draw marks
        canvas.drawLine(absX, 0, absX, getHeight() / 3, ptrBrush);
        
        // Draw text
        if (relp == 0.0f) {
            // End labels grow inward from their mark so they stay inside the view.
            textBrush.setTextAlign(Paint.Align.LEFT);
        } else if (relp == 1.0f) {
            textBrush.setTextAlign(Paint.Align.RIGHT);
        } else {
            textBrush.setTextAlign(Paint.Align.CENTER);
        }
        
        // Linearly interpolate the value between min and max.
        int value = (int)(getMin() + (getMax() - getMin()) * relp);

        // The baseline sits on the bottom edge. The marks fill the top third, and the text is half
        // the view height.
        canvas.drawText(
            getShowMultipliers() ? formatValue(value) : String.format(Locale.ENGLISH, "%d", value),
            absX,
            getHeight(),
            textBrush);
    }

    /** Formats values using K/M/G suffixes so large numeric ranges stay readable. */
    public static String formatValue(int value) {
        // Switch to a suffix with a single decimal once the value
        // exceeds a thousand, a million or a billion.
        if (value > 1000000000.0) {
            // The comparisons are strict, so exactly 1000 prints as "1000". 2,500,000 prints as
            // "2.5M" and 1500 as "1.5K".
            return String.format(Locale.ENGLISH, "%.1fG", (float) value / 1000000000.0);
        } else if (value > 1000000.0) {
            return String.format(Locale.ENGLISH, "%.1fM", (float) value / 1000000.0);
        } else if (value > 1000.0) {
            return String.format(Locale.ENGLISH, "%.1fK", (float) value / 1000.0);
        } else {
            return String.format(Locale.ENGLISH, "%d", value);
        }
    }

    /** Initializes Paint brushes. */
    private void initPaintBrushes() {
        // Create line and text paints
        ptrBrush = new Paint();
        ptrBrush.setColor(Color.WHITE);
        ptrBrush.setStyle(Paint.Style.STROKE);
        ptrBrush.setStrokeWidth(1);

        textBrush = new Paint();
        textBrush.setColor(Color.WHITE);
        textBrush.setAntiAlias(true);
        
        safemaxBrush = new Paint();
        safemaxBrush.setColor(Color.RED);
        safemaxBrush.setStyle(Paint.Style.STROKE);
        safemaxBrush.setStrokeWidth(5);
        
        // Defaults: a 0 to 100 range, the safe-max line off, and multiplier labels on.
        setMax(100);
        setUseSafeMax(false);
        setSafeMax(100);
        setMin(0);
        setShowMultipliers(true);
    }
    
    /**
     * Draws the scale (numbers and marks).
     * 
     * @param canvas The canvas to draw onto
     */
    private void drawScale(Canvas canvas) {
        textBrush.setTextSize(getHeight() / 2);
        // The red line is drawn only when the safe max is below the max. With min 0, max 100,
        // safeMax 75 and width 400, it runs from x=300 to 400 along the top edge.
        if (getUseSafeMax() && getSafeMax() < getMax()) {
            // Compute safemax ratio
            float sfx = (float)(getSafeMax() - getMin()) / (getMax() - getMin()) * getWidth(); // left bound
            float sfxw = getWidth();                                                         // right bound
            canvas.drawLine(sfx, 0, sfxw, 0, safemaxBrush);
        }
        // Four marks at 0, 1/3, 2/3 and 1 of the width. With min 0 and max 100 the labels are 0,
        // 33, 66 and 100, because the cast truncates 33.3 and 66.7.
        for (int i = 0; i <= 3; ++i) {
            drawScaleMark(canvas, ((float) i / 3));
        }
    }

    // region Getters
    
    public int getMax()                   { return max; }
	public int getMin()                   { return min; }
	public int getSafeMax()               { return safeMax; }
	public boolean getShowMultipliers()   { return showMultipliers; }
	public boolean getUseSafeMax()        { return useSafeMax; }
	
	// endregion
	
    /**
     * Draws the current scale state.
     *
     * @param canvas
     *            The canvas to draw onto
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
    }

    // region Setters

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

	public void setMin(int min) {
        this.min = min;
        invalidate();
    }

	public void setSafeMax(int safeMax) {
        this.safeMax = safeMax;
        invalidate();
    }

	public void setShowMultipliers(boolean showMultipliers) {
		this.showMultipliers = showMultipliers;
		invalidate();
	}
	
	/**
	 * Unlike the other setters, this one does not invalidate. The change shows on the next redraw.
	 */
	public void setUseSafeMax(boolean useSafeMax) {
		this.useSafeMax = useSafeMax;
	}

    // endregion
}
