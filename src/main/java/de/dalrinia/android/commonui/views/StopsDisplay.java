/*
 * Draws a horizontal exposure scale whose tick i stands for i * step stops, from minStopIndex to
 * maxStopIndex. It shows signed labels, a down arrow at zero, bars for each bracketing shot and a
 * red bar at the exposure compensation. Positions are integer indices multiplied by step, so the
 * defaults of -4 to 4 with step 0.5 span -2 to +2 stops. The setters only store values and neither
 * invalidate nor request layout; redraw invalidates.
 */
package de.dalrinia.android.commonui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class StopsDisplay extends View {
	private int minStopIndex;
	private int maxStopIndex;
	private int exposureCompensationIndex;
	private int bracketingNumShots;
	private int bracketingStopIndex;
	private float step;
	private boolean compactDisplay;
	private Paint indicatorPaint;
	private Paint textPaint;
	private Path markerPath;

	/**
	 * Positive values get a leading plus and negative values a minus, with at most one decimal, so
	 * 1.0 formats as +1 and -1.5 as -1.5.
	 */
	private DecimalFormat stopFormat = new DecimalFormat("+#.#;-#.#");

	public StopsDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaints();
	}

	private void initPaints() {
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setShadowLayer(3f, 0f, 0f, Color.BLACK);
		textPaint.setAntiAlias(true);

		indicatorPaint = new Paint();
		indicatorPaint.setColor(Color.RED);

		markerPath = new Path();

		setMaxStopIndex(4);
		setMinStopIndex(-4);
		setStep(0.5f);
		setExposureCompensationIndex(0);
		setBracketingNumShots(0);
		setBracketingStopIndex(0);
	}

	/**
	 * Height is taken only from an EXACTLY spec; the other modes yield 0.
	 */
	private int measureHeight(int measureSpec) {

		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// Take any size we can get up to the specification
			result = Math.min(0, specSize);
		} else {
			// Always take our optimum size
			result = 0;
		}
		return result;
	}

	/**
	 * For AT_MOST and UNSPECIFIED, the width is the sum of every label plus a space, measured at
	 * one third of the measured height. This relies on onMeasure having stored the height first.
	 */
	private int measureWidth(int measureSpec) {

		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// Take any size we can get up to the specification
			result = 0;
			textPaint.setTextSize((float) getMeasuredHeight() / 3);
			for (int f = minStopIndex; f <= maxStopIndex; f++) {
				result += textPaint.measureText(stopFormat.format(f * step) + " ");
			}
			// AT_MOST clamps that natural width to the offered size.
			result = Math.min(result, specSize);
		} else {
			// Always take our optimum size
			result = 0;
			textPaint.setTextSize((float) getMeasuredHeight() / 3);
			for (int f = minStopIndex; f <= maxStopIndex; f++) {
				result += textPaint.measureText(stopFormat.format(f * step) + " ");
			}
		}
		return result;
	}

	/**
	 * Labels are centered on their ticks, so the first tick sits one full first-label width inside
	 * the left padding, and the last tick leaves the last label's width plus the right padding
	 * free. computedStep spreads the remaining width over the index intervals: a 500 px view with
	 * 40 px on each side and indices -4 to 4 gives 420 / 8 = 52.5 px.
	 */
	private void drawScale(Canvas canvas) {

		textPaint.setTextSize((float) getHeight() / 3);

		/* Compute helpful values */
		float labelXBase = getPaddingLeft() + textPaint.measureText(stopFormat
				.format(minStopIndex * step));
		float finalLabelWidth = textPaint.measureText(stopFormat.format(maxStopIndex * step)) + getPaddingRight();
		float halfDotWidth = textPaint.measureText(".") / 2;
		float quarterDotWidth = halfDotWidth / 2;
		float computedStep = (getWidth() - labelXBase - finalLabelWidth)
				/ (maxStopIndex - minStopIndex);
		int utilizedHeight = getHeight() - getPaddingTop() - getPaddingBottom();

		/* Mark 0 EV by an arrow; in compact display, fractional stops are drawn as dots */
		for (int f = minStopIndex; f <= maxStopIndex; f++) {
			if (f * step != 0.0f) {
				float value = f * step;
				// Fractional values are found by rounding to one decimal and comparing with the
				// nearest integer. With step 0.5, index 1 gives 0.5 against 1 and may show as a
				// dot, while index 2 gives 1.0 against 1 and is always labelled +1.
				float rounded = Math.round(10f * value);
				canvas.drawText(((double) (rounded) / 10) != Math
						.round(f * step)
						&& shouldAbbreviateLabels() ? "." : stopFormat.format(f * step),
								labelXBase
								+ (f - minStopIndex)
								* computedStep, getPaddingTop() + (utilizedHeight / 3),
								textPaint);
			} else {
				// The zero tick gets a downward arrow instead of text: a block one dot wide
				// between 1/9 and 2/9 of the usable height, narrowing to a point on the label
				// baseline at 1/3.
				markerPath.reset();
				markerPath.moveTo(labelXBase + (f - minStopIndex) * computedStep, getPaddingTop()
						+ (utilizedHeight / 3));
				markerPath.lineTo(labelXBase + (f - minStopIndex) * computedStep - halfDotWidth,
						getPaddingTop() + (utilizedHeight * 2 / 9));
				markerPath.lineTo(labelXBase + (f - minStopIndex) * computedStep - halfDotWidth,
						getPaddingTop() + (utilizedHeight / 9));
				markerPath.lineTo(labelXBase + (f - minStopIndex) * computedStep + halfDotWidth,
						getPaddingTop() + (utilizedHeight / 9));
				markerPath.lineTo(labelXBase + (f - minStopIndex) * computedStep + halfDotWidth,
						getPaddingTop() + (utilizedHeight * 2 / 9));
				markerPath.close();
				canvas.drawPath(markerPath, textPaint);
			}
		}

		/* Draw the spread of indicators */
		if (bracketingNumShots > 0 && bracketingStopIndex > 0 &&
		          exposureCompensationIndex * step
		          - ((bracketingNumShots - 1) / 2) * bracketingStopIndex * step
		          >= minStopIndex * step
		          && exposureCompensationIndex * step
		          + ((bracketingNumShots - 1) / 2) * bracketingStopIndex * step
		          <= maxStopIndex * step) {

			/*
			 * Skip the exposure compensation slot; it gets its own indicator below.
			 */
			for (int f = exposureCompensationIndex - (bracketingNumShots - 1) / 2
					* bracketingStopIndex; f <=
					exposureCompensationIndex
							+ (bracketingNumShots - 1) / 2 * bracketingStopIndex; f +=
					bracketingStopIndex) {
				// Slots run from the compensation minus the half spread to the compensation plus
				// the half spread, where the half spread is (numShots - 1) / 2 times the spacing.
				// Three shots at spacing 2 around index 0 give -2, 0 and 2. Bars appear only when
				// the whole spread fits inside the scale.
				if (f != exposureCompensationIndex) {
					// Each bar is half a dot wide and centered on its tick, spanning 1/2 to 5/6 of
					// the usable height. The red compensation bar below has the same shape and is
					// drawn even without bracketing.
					canvas.drawRect(
							labelXBase
									+ (f - minStopIndex)
									* computedStep + quarterDotWidth - halfDotWidth, getPaddingTop()
									+ (utilizedHeight / 2), labelXBase + (f - minStopIndex)
									* computedStep + quarterDotWidth, getPaddingTop()
									+ (utilizedHeight * 5 / 6), textPaint);
				}
			}
		}

		/* Draw individual, more prominent indicator for exposure compensation */
		canvas.drawRect(labelXBase + (exposureCompensationIndex - minStopIndex) * computedStep
				+ quarterDotWidth - halfDotWidth, getPaddingTop() + (utilizedHeight / 2), labelXBase
				+ (exposureCompensationIndex - minStopIndex) * computedStep + quarterDotWidth,
				getPaddingTop() + (utilizedHeight * 5 / 6), indicatorPaint);

	}

	/**
	 * Labels at fractional stops turn into dots in compact mode or when the scale has more than 20
	 * intervals, as -12 to 12 does.
	 */
	public boolean shouldAbbreviateLabels() {

		return compactDisplay || (getMaxStopIndex() - getMinStopIndex()) > 20;
	}

	/**
	 * The setters do not invalidate, so this has to follow any change that should be shown.
	 */
	public void redraw() {
		invalidate();
	}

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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawScale(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is stored first with a zero width so that measureWidth can read it through
		// getMeasuredHeight when it sizes the labels.
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(0, height);
		setMeasuredDimension(measureWidth(widthMeasureSpec), height);
	}

	public void setBracketingNumShots(int numShots) {
		bracketingNumShots = numShots;
	}

	public void setBracketingStopIndex(int stopIndex) {
		bracketingStopIndex = stopIndex;
	}

	public void setCompactDisplay(boolean compact) {
		this.compactDisplay = compact;
	}

	public void setExposureCompensationIndex(int compensationIndex) {
		exposureCompensationIndex = compensationIndex;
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
}
