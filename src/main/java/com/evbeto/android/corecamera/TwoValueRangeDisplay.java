/*
 * Draws a horizontal bar with end labels or icons and a round pointer placed by a value.
 * Subclasses supply the range, value, labels and icon resources through abstract getters, which
 * onDraw reads on every draw. The width taken by the labels or icons on each side sets where the
 * bar starts and ends, and the value is mapped linearly onto the bar.
 */
package com.evbeto.android.corecamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a value as a pointer on a horizontal bar, between two labels
 * or, when no labels are given, two icons.
 */
public abstract class TwoValueRangeDisplay extends View {

	/**
	 * Width of the bar line in dp; each instance converts it to pixels once, when it builds the
	 * stroke paint.
	 */
	private static float strokeWidthDp = 3;

	private Paint accentPaint; // Used to fill the pointer on the bar
	private Paint textPaint; // white color, label text and icons
	private Paint strokePaint; // line for the horizontal bar
	private Paint fillPaint; // filling for the circular parts of the icons
	private int barColor;
	private boolean drawFromLeft;

	public TwoValueRangeDisplay(Context context) {
		super(context);
		this.initPaints();
	}

	public TwoValueRangeDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initPaints();
	}

	/**
	 * The paints are built once per instance, and onDraw later changes only the text size and the
	 * stroke colour. The software layer lets the shadow layers of these paints be drawn on the
	 * pointer and icons.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initPaints() {
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setShadowLayer(dpToPx(2), 0, 0, Color.BLACK);
		textPaint.setAntiAlias(true);

		accentPaint = new Paint();
		accentPaint.setColor(this.getResources().getColor(R.color.preference_accent));
		accentPaint.setStyle(Paint.Style.FILL);
		accentPaint.setAntiAlias(true);
		accentPaint.setShadowLayer(dpToPx(1.5f), 0, dpToPx(1), Color.BLACK);

		strokePaint = new Paint();
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(dpToPx(strokeWidthDp));

		fillPaint = new Paint();
		fillPaint.setColor(this.getResources().getColor(R.color.notification_area_background));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);

		barColor = this.getResources().getColor(R.color.twovaluerangedisplay_backgroundbar);

		drawFromLeft = true;

		setLayerType(LAYER_TYPE_SOFTWARE, accentPaint);
	}

	/**
	 * Called from a subclass constructor; the accent line then runs from the bar's right end to
	 * the pointer instead of from the left end.
	 */
	protected final void setDrawFromRight() {
		drawFromLeft = false;
	}

	protected abstract float getMinValue();

	protected abstract float getMaxValue();

	protected abstract String getMinLabel();

	protected abstract String getMaxLabel();

	protected abstract float getValue();

	protected abstract int getMinIconRes();

	protected abstract int getMaxIconRes();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Text is 12 dp tall, or the whole view height when the view is shorter than that.
		textPaint.setTextSize(Math.min(getHeight(), dpToPx(12)));

		float usedLeftExtent;
		float usedRightExtent;

		// Draw left and right labels
		if (getMinLabel() != null && getMaxLabel() != null) {
			// Labels are used only when both are non-null. Each label is measured with one more
			// trailing space than it is drawn with, which leaves a gap between the text and the
			// bar.
			String leftLabel = String.format("%s ", getMinLabel());
			String rightLabel = String.format(" %s", getMaxLabel());

			Rect leftTextSize = measureTextRect(String.format("%s ", leftLabel),
					textPaint);
			Rect rightTextSize = measureTextRect(String.format("%s ", rightLabel),
					textPaint);

			usedLeftExtent = leftTextSize.width();
			usedRightExtent = rightTextSize.width();

			canvas.drawText(leftLabel, 0, (getHeight() / 2)
					+ leftTextSize.height() / 2, textPaint);
			canvas.drawText(rightLabel, getWidth() - usedRightExtent,
					(getHeight() / 2) + rightTextSize.height() / 2, textPaint);

		} else {

			// Draw left and right icons
			BitmapDrawable minIcon = (BitmapDrawable) this.getResources().getDrawable(getMinIconRes());
			BitmapDrawable maxIcon = (BitmapDrawable) this.getResources().getDrawable(getMaxIconRes());
			// Each icon frame is the full view height and keeps the bitmap's aspect ratio: a 48 px
			// tall view and a bitmap 24 px wide and 12 px tall give a 96 x 48 frame.
			RectF minIconFrame = new RectF(0, 0, (float) getHeight() / minIcon.getBitmap().getHeight() * minIcon.getBitmap().getWidth(), getHeight());
			RectF maxIconFrame = new RectF(0, 0, (float) getHeight() / maxIcon.getBitmap().getHeight() * maxIcon.getBitmap().getWidth(), getHeight());

			maxIconFrame.offset(getWidth() - maxIconFrame.width(), 0);

			canvas.drawOval(minIconFrame, fillPaint);
			canvas.drawOval(maxIconFrame, fillPaint);

			usedLeftExtent = minIconFrame.width();
			usedRightExtent = maxIconFrame.width();

			// Both insets use the frame width, so on a 48 x 48 frame the bitmap is drawn in a 38.4
			// px square centred in the filled circle.
			minIconFrame.inset(minIconFrame.width() * 0.1f, minIconFrame.width() * 0.1f);
			maxIconFrame.inset(maxIconFrame.width() * 0.1f, maxIconFrame.width() * 0.1f);

			canvas.drawBitmap(minIcon.getBitmap(), new Rect(0, 0, minIcon.getBitmap().getWidth(),
					minIcon.getBitmap().getHeight()), minIconFrame,
					textPaint);
			canvas.drawBitmap(maxIcon.getBitmap(), new Rect(0, 0, maxIcon.getBitmap().getWidth(),
					maxIcon.getBitmap().getHeight()), maxIconFrame,
					textPaint);
		}

		// Draw the bar
		RectF bar = new RectF(usedLeftExtent, getHeight() * 0.1f, getWidth() - usedRightExtent - 1, getHeight() * 0.9f);
		// The bar spans between the used extents, one pixel short on the right, and from 10 to 90
		// percent of the height. The pointer is a circle as wide as that span is tall.
		float pointerWidth = bar.height();
		strokePaint.setColor(barColor);
		canvas.drawLine(bar.left, bar.centerY(), bar.right, bar.centerY(), strokePaint);

		if (getValue() >= getMinValue() && getValue() <= getMaxValue()) {
			// Draw the pointer
			RectF pointer = new RectF();
			// The left edge moves over the bar width minus the pointer width, so the pointer never
			// overhangs. A bar from 10 to 210, a pointer of 40, a range of 0 to 1 and a value of
			// 0.5 give left = 0.5 x 160 + 10 = 90 and a centre at 110.
			pointer.left = (getValue() - getMinValue()) / (getMaxValue() - getMinValue()) * (bar.right - bar.left - pointerWidth) + bar.left;
			pointer.right = pointer.left + pointerWidth;
			pointer.top = bar.top;
			pointer.bottom = bar.bottom;

			strokePaint.setColor(getResources().getColor(R.color.preference_accent));
			if (drawFromLeft) {
				canvas.drawLine(bar.left, bar.centerY(), pointer.centerX(), pointer.centerY(), strokePaint);
			} else {
				canvas.drawLine(bar.right, bar.centerY(), pointer.centerX(),
						pointer.centerY(), strokePaint);
			}

			canvas.drawOval(pointer, accentPaint);
		}

	}

	/**
	 * Width comes from the text's advance, and height from its tight bounds; the rectangle is then
	 * moved to the origin.
	 */
	private static Rect measureTextRect(String text, Paint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		int width = (int) paint.measureText(text);
		int height = bounds.height();
		bounds.set(0, 0, width, height);
		return bounds;
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which is cut to 5.
	 */
	private int dpToPx(float dp) {

		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Both minimums are 0, so only an EXACTLY spec keeps its size. AT_MOST and UNSPECIFIED both
	 * measure as 0, so the view appears only with fixed dimensions.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minw = 0;
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int wmode = View.MeasureSpec.getMode(widthMeasureSpec);

		if (wmode == View.MeasureSpec.AT_MOST) {
			w = Math.min(minw, w);
		} else if (wmode != View.MeasureSpec.EXACTLY) {
			w = minw;
		}

		int minh = 0;
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		int hmode = View.MeasureSpec.getMode(heightMeasureSpec);

		if (hmode == View.MeasureSpec.AT_MOST) {
			h = Math.min(minh, h);
		} else if (hmode != View.MeasureSpec.EXACTLY) {
			h = minh;
		}

		setMeasuredDimension(w, h);
	}
}
