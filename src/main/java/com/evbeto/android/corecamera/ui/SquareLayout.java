package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that forces a square child area using the smaller measured side.
 *
 * <p>The layout does not change the container's position or expose custom
 * attributes, it simply measures children as if their parent were
 * square-bounded.</p>
 */
public class SquareLayout extends LinearLayout {

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Rewrites both measured dimensions to the same length before delegating to
	 * {@link LinearLayout}'s normal measurement pass.
	 *
	 * <p>The implementation uses the smaller incoming dimension so the
	 * resulting square still fits inside the parent's accepted bounds.</p>
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        int squareDimension = 0;
        // The side is the smaller of width and height. Equal sizes take the width branch with the
        // same result. Multiplying and dividing by 1 leaves the value unchanged.
        int size = (heightSize * 1) / 1;
        if (widthSize > size) {
            squareDimension = size;
        } else {
            size = (widthSize * 1) / 1;
            squareDimension = size;
        }
        
        // EXACTLY replaces the incoming modes. An unspecified spec with size 0 therefore gives a
        // 0×0 square.
        int newMeasureSpec = MeasureSpec.makeMeasureSpec(squareDimension, MeasureSpec.EXACTLY);
        super.onMeasure(newMeasureSpec, newMeasureSpec); 
	}
}
