/*
 * Shows a value from 0 to 1 on the inherited range bar. Both labels are null, so the far icon is
 * drawn on the left and the macro icon on the right, and the accent line runs from the right end
 * to the pointer.
 */
package com.evbeto.android.corecamera;

import android.content.Context;
import android.util.AttributeSet;

public class FocusDistanceDisplay extends TwoValueRangeDisplay {

	private float value = 0;

	public FocusDistanceDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.invalidate();
		setDrawFromRight();
	}

	@Override
	protected final float getMinValue() {
		return 0;
	}

	@Override
	protected final float getMaxValue() {
		return 1.0f;
	}

	@Override
	protected final String getMinLabel() {
		return null;
	}

	@Override
	protected final String getMaxLabel() {
		return null;
	}

	public final void setValue(float value) {
		this.value = value;
		this.invalidate();
	}

	@Override
	protected final float getValue() {
		return value;
	}

	@Override
	protected final int getMinIconRes() {
		return R.drawable.ic_far;
	}

	@Override
	protected final int getMaxIconRes() {
		return R.drawable.ic_macro;
	}
}
