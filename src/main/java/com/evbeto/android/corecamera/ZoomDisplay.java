/*
 * Shows a zoom value on the inherited bar, from the value at factor 1 up to the value at factor
 * focalLength. Both labels are always non-null strings, so the icon branch is never taken. Only
 * setZoomFactor redraws; the other setters change inputs to computeZoomValue without redrawing.
 */
package com.evbeto.android.corecamera;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows the current zoom value between the minimum and maximum zoom.
 */
public class ZoomDisplay extends TwoValueRangeDisplay {

	private float zoomFactor;
	private float focalLength;
	private float fieldOfView;
	private float subjectDistance;

	public ZoomDisplay(Context context) {
		super(context);
		// Calls this class's private initPaints, which sets the factor to 1 and the other inputs
		// to 0.
		this.initPaints();
	}

	public ZoomDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initPaints();
	}

	public final void setZoomFactor(float currentFactor) {
		this.zoomFactor = currentFactor;
		this.invalidate();
	}

	@Override
	protected final float getValue() {
		return computeZoomValue(zoomFactor);
	}

	public final void setFocalLength(float focalLength) {
		this.focalLength = focalLength;
	}

	public final void setFieldOfView(float fieldOfView) {
		this.fieldOfView = fieldOfView;
	}

	public final void setSubjectDistance(float subjectDistance) {
		this.subjectDistance = subjectDistance;
	}

	@Override
	protected final float getMinValue() {
		return computeZoomValue(1.0f);
	}

	@Override
	protected final float getMaxValue() {
		return computeZoomValue(focalLength);
	}

	@Override
	protected final String getMinLabel() {
		return String.format("%d",
				Math.round(computeZoomValue(1)));
	}

	@Override
	protected final String getMaxLabel() {
		return String.format("%d", Math.round(getMaxValue()));
	}

	private void initPaints() {
		setZoomFactor(1);

		focalLength = 0;
		subjectDistance = 0;
		fieldOfView = 0;
	}

	/**
	 * Gives factor x 36 / (2 tan(fieldOfView / 2)), with the angle read in degrees, because
	 * subjectDistance cancels out. For example, 90 degrees and factor 2 give 2 x 36 / 2 = 36. The
	 * result is 0 while either input is 0.
	 */
	private float computeZoomValue(float factor) {
		float result = 0;
		if (fieldOfView != 0 && subjectDistance != 0) {
			result = (subjectDistance * 36)
					/ (float) ((Math.tan(fieldOfView / 360.0f * Math.PI) * 2.0 * subjectDistance));
			result = factor * result;
		}

		return result;
	}

	@Override
	protected final int getMinIconRes() {
		return 0;
	}

	@Override
	protected final int getMaxIconRes() {
		return 0;
	}
}
