/*
 * Draws a horizontal scale with ticks spaced by the logarithm of their values, a shaded
 * background, a pointer, and end and centre labels, and lets the user drag to change the step.
 * setScaleSequence computes the tick positions and picks the default step; onDraw draws nothing
 * until it has been called. A drag measures movement from the touch-down point, maps it to a tick
 * interval and passes the chosen index to selectIndex, which informs subclasses through
 * onValueSelected and redraws. A ScaleChangeListener, when set, hears when a touch begins and
 * ends.
 */
package com.evbeto.android.corecamera.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.support.CameraUtils;
import model.DisplayElement;
import model.DisplayElementList;
import com.evbeto.android.corecamera.ui.listener.ScaleChangeListener;

/**
 * Horizontal log scale of the steps in a DisplayElementList. Dragging moves the selection, and only
 * steps whose value is at least minValue can be chosen by dragging.
 */
public class BaseScaleDisplay extends View implements View.OnTouchListener {

	private DisplayElementList scaleSequence;
	private Paint textPaint;
	private Paint barPaint;
	private Paint highlightPaint;
	private Paint labelBackgroundPaint;
	private Path barPath;
	private Path pointerPath;

	// Used for positioning elements
	private float[] positions;
	private int selectedIndex;
	private float halfTickWidth;
	private float pointerHalfWidth;
	/**
	 * Steps valued below this are left out of the shaded area and are skipped by most drag paths;
	 * 0 means no limit.
	 */
	private double minValue;
	private DisplayElement selectedValue;

	// Related to dragging events
	private boolean dragging = false;
	private float touchStartX;
	/**
	 * Index selected at touch-down. The drag offset is added to its position rather than to the
	 * current one, so the selection follows the total movement.
	 */
	private int startIndex;

	private ScaleChangeListener changeListener = null;

	public BaseScaleDisplay(Context context) {
		super(context);
		initPaints();
	}

	public BaseScaleDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	protected final void initPaints() {
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);

		barPaint = new Paint();
		barPaint.setColor(Color.WHITE);
		barPaint.setStyle(Style.FILL_AND_STROKE);
		barPaint.setAntiAlias(true);

		highlightPaint = new Paint();
		highlightPaint.setColor(Color.RED);
		highlightPaint.setStyle(Style.FILL_AND_STROKE);

		labelBackgroundPaint = new Paint();
		labelBackgroundPaint.setColor(Color.BLACK);
		labelBackgroundPaint.setAlpha(128);
		labelBackgroundPaint.setStyle(Style.FILL_AND_STROKE);
		labelBackgroundPaint.setAntiAlias(true);

		barPath = new Path();

		pointerPath = new Path();

		// In the layout editor fixed pixel sizes are used, and subclasses can fill in preview data
		// through setupEditPreview.
		if (isInEditMode()) {
			setupEditPreview();
			halfTickWidth = 1;
			pointerHalfWidth = 6;
		} else {
			halfTickWidth = CameraUtils.dpToPx(1.0f, getResources()) / 2.0f;
			pointerHalfWidth = CameraUtils.dpToPx(6.0f, getResources()) / 2.0f;
		}

		setOnTouchListener(this);
		minValue = 0.0;
	}

	protected void setupEditPreview() {

	}

	public final void setScaleSequence(DisplayElementList scaleSequence) {
		this.scaleSequence = scaleSequence;

		// Each position is (ln v - ln first) / (ln last - ln first), so the lower element sits at
		// 0 and the upper at 1; values 1, 2 and 4 give 0, 0.5 and 1. Positions may fall along the
		// list, which onTouch allows for.
		positions = new float[scaleSequence.length()]; // x positions
		double lLast, lFirst;

		lLast = Math.log(scaleSequence.getUpperElement().getValue()); // log of last
		lFirst = Math.log(scaleSequence.getLowerElement().getValue()); // log of first
		for (int i = 0; i < scaleSequence.length(); i++) {
			positions[i] = (float) ((Math.log(scaleSequence.get(i).getValue()) - lFirst) / (lLast - lFirst));
		}

		setSelectedValue(scaleSequence.getDefaultElement());
	}

	public final void setChangeListener(ScaleChangeListener listener) {
		changeListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scaleSequence == null) {
			return;
		}

		float width = getWidth();
		float height = getHeight();
		float textSize = 2.0f * height / 6.0f;
		float maxAllowedX = 0;

		// Start of the background polygon, at the position of the minimum allowed value
		barPath.reset();
		// With a limit, the shading starts on the diagonal at the limit's log position. Values 1
		// to 100 with a limit of 10 put it at half width and half height, giving a four-sided
		// shape instead of the full triangle.
		if (minValue == 0) {
			barPath.moveTo(0, height);
		} else {
			double lLast, lFirst;

			lLast = Math.log(scaleSequence.getUpperElement().getValue()); // log of last
			lFirst = Math.log(scaleSequence.getLowerElement().getValue()); // log of first

			maxAllowedX = (float) ((Math.log(minValue) - lFirst) / (lLast - lFirst));
			barPath.moveTo(maxAllowedX * width, (1.0f - maxAllowedX) * height);
		}

		// Background polygon
		barPath.lineTo(width, 0);
		barPath.lineTo(width, height);
		if (minValue == 0) {
			barPath.close();
		} else {
			barPath.lineTo(maxAllowedX * width, height);
			barPath.close();
		}

		canvas.drawPath(barPath, labelBackgroundPaint);

		// Pointer above the selected tick
		float pointerOffset = positions[selectedIndex] * width;
		pointerPath.reset();
		pointerPath.moveTo(pointerOffset, 5.0f * height / 6.0f);
		pointerPath.lineTo(pointerOffset - pointerHalfWidth, 4.0f * height
				/ 6.0f);
		pointerPath.lineTo(pointerOffset - pointerHalfWidth, 3.0f * height
				/ 6.0f);
		pointerPath.lineTo(pointerOffset + pointerHalfWidth, 3.0f * height
				/ 6.0f);
		pointerPath.lineTo(pointerOffset + pointerHalfWidth, 4.0f * height
				/ 6.0f);
		pointerPath.close();

		canvas.drawPath(pointerPath, barPaint);

		// Draw the ticks
		for (int i = 0; i < scaleSequence.length(); i++) {
			canvas.drawRect(positions[i] * width - halfTickWidth, 5.0f * height
					/ 6.0f, positions[i] * width + halfTickWidth, height,
					barPaint);
			if (i == selectedIndex) {
				canvas.drawRect(positions[i] * width - halfTickWidth * 2,
						5.0f * height / 6.0f, positions[i] * width
								+ halfTickWidth * 2, height, highlightPaint);
			}
		}

		// Draw the labels
		textPaint.setTextSize(textSize);
		String minLabel = scaleSequence.getLowerElement().getLabel();
		String maxLabel = scaleSequence.getUpperElement().getLabel();

		textPaint.setTextAlign(Align.LEFT);
		canvas.drawText(minLabel, 0, textSize, textPaint);
		textPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(maxLabel, width, textSize, textPaint);

		float minLabelLength = textPaint.measureText(minLabel);
		float maxLabelLength = textPaint.measureText(maxLabel);

		// Draw the central label

		String selectedName = selectedValue.getLabel();
		float selectedNameLength = textPaint.measureText(selectedName);

		float selectedNameX = positions[selectedIndex] * width;

		// Keep the central label from overlapping the end labels
		if (selectedNameX - selectedNameLength / 2 < minLabelLength) {
			selectedNameX = minLabelLength + selectedNameLength / 2;
		} else if (selectedNameX + selectedNameLength / 2 > width
				- maxLabelLength) {
			selectedNameX = width - maxLabelLength - selectedNameLength / 2;
		}

		textPaint.setTextAlign(Align.CENTER);

		canvas.drawRect(selectedNameX - selectedNameLength / 2, 0,
				selectedNameX + selectedNameLength / 2, textSize,
				labelBackgroundPaint);

		canvas.drawText(selectedName, selectedNameX, textSize, textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minw = 0;
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int wmode = MeasureSpec.getMode(widthMeasureSpec);

		if (wmode == MeasureSpec.AT_MOST) {
			w = Math.min(minw, w);
		} else if (wmode != MeasureSpec.EXACTLY) {
			w = minw;
		}

		int minh = 0;
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int hmode = MeasureSpec.getMode(heightMeasureSpec);

		if (hmode == MeasureSpec.AT_MOST) {
			h = Math.min(minh, h);
		} else if (hmode != MeasureSpec.EXACTLY) {
			h = minh;
		}

		setMeasuredDimension(w, h);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		// Returning true on the down event keeps the later move and up events coming to this
		// listener.
		case MotionEvent.ACTION_DOWN: {
			dragging = true;
			touchStartX = event.getX();
			startIndex = selectedIndex;
			if (changeListener != null) {
				changeListener.onInteractionStart();
			}
			return true;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			if (dragging) {
				dragging = false;
				if (changeListener != null) {
					changeListener.onInteractionEnd();
				}
			}

			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			if (dragging) {
				// Movement is a fraction of the width: starting at position 0.25 on a 400 px view
				// and moving 100 px right gives rel 0.5.
				float delta = (event.getX() - touchStartX) / getWidth();
				float rel = positions[startIndex] + delta;

				// Dragged beyond either end of the scale
				if (rel > 1.0f) {
					// Past the right end, index 0 is selected without checking minValue. Past the
					// left end, the last index is selected only if its value meets the limit.
					selectIndex(0);
				} else if (rel < 0) {
					if (scaleSequence.get(positions.length - 1).getValue() >= minValue) {
						selectIndex(positions.length - 1);
					}
				} else {
					// Takes the first pair of neighbouring ticks that encloses rel, in either
					// order, and selects the later one if it meets the limit; otherwise the search
					// goes on.
					findSelectedIndexLoop: {
						for (int i = 1; i < positions.length; i++) {
							double lower, upper;
							boolean inInterval = false;
							lower = positions[i - 1];
							upper = positions[i];

							if (lower > upper) {
								inInterval = rel >= upper && rel <= lower;
							} else {
								inInterval = rel >= lower && rel <= upper;
							}

							if (inInterval
									&& scaleSequence.get(i).getValue() >= minValue) {
								selectIndex(i);
								break findSelectedIndexLoop;
							}
						}

						// No interval matched: take the last allowed value
						for (int i = positions.length - 1; i >= 0; i--) {
							if (scaleSequence.get(i).getValue() >= minValue) {
								selectIndex(i);
								break;
							}
						}
					}
				}
			}
			return true;
		}
		default:
			break;
		}

		return false;
	}

	/**
	 * onValueSelected runs before the fields change, so a subclass still sees the old selection
	 * there. Every move event calls this, even when the index is unchanged.
	 */
	private void selectIndex(int index) {

		onValueSelected(scaleSequence.get(index));

		selectedValue = scaleSequence.get(index);
		selectedIndex = index;
		this.invalidate();
	}

	protected void onValueSelected(DisplayElement scaleStep) {

	}
	
	/**
	 * Matches by equals. A value not in the sequence still becomes selectedValue, so the centre
	 * label shows it while the pointer sits at index 0.
	 */
	public final void setSelectedValue(DisplayElement value) {
		selectedValue = value;

		for (int i = 0; i < scaleSequence.length(); i++) {
			if (scaleSequence.get(i).equals(value)) {
				selectedIndex = i;
				this.postInvalidate();
				return;
			}
		}

		selectedIndex = 0;
		this.invalidate();
	}

	/**
	 * Does not redraw or change the current step; onDraw passes a non-zero limit through Math.log.
	 */
	public final void setMinValue(double minValue) {
		this.minValue = minValue;
	}
}
