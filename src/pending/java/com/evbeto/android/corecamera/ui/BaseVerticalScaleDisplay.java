/*
 * Hosts a vertical scale inside a scroll view, shows the selected step by scrolling to it, and
 * shows a popup bubble while the scroller reports interaction. initViews inflates the layout and
 * wires the scroller to the scroll listener and to this view as its bubble host; onLayout then
 * sizes the two spacers and the scale. selectValue finds the step's index in the scale view and
 * posts a ScrollToValueTask with that step's position. setupBubble has to run before showBubble or
 * hideBubble, which use the popup it builds.
 */
package com.evbeto.android.corecamera.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbeto.android.corecamera.DisplayUtils;
import com.evbeto.android.corecamera.R;
import com.evbeto.android.corecamera.scale.ScaleSequence;
import com.evbeto.android.corecamera.scale.ScaleStep;
import com.evbeto.android.corecamera.ui.listener.ScaleChangeListener;

public class BaseVerticalScaleDisplay extends RelativeLayout implements BubbleHost {

	private ScaleChangeListener changeListener = null;

	ObservableVerticalScrollView scaleScroller; // Scroll view
	VerticalScaleDisplayView scaleView;
	private View topSpacer, bottomSpacer;

	private ImageView leftPointer;
	ScaleStep selectedValue;

	/**
	 * Multiplier for the scale's height relative to this view's height; it is 1 unless
	 * enlargeScale sets it to 2.
	 */
	private float zoomScale;

	// Used for setting the bubble orientation
	// without rotating the whole view
	private float bubbleRotation = 0.0f;

	private PopupWindow bubblePopup;

	TextView bubbleText;

	private int bubbleSize;

	/**
	 * Built at field initialisation, before the constructor body runs, so it exists when initViews
	 * registers it.
	 */
	private ScrollListener scrollListener = new BubbleScrollListener(this);

	public BaseVerticalScaleDisplay(Context context) {
		super(context);
		this.initViews(context);
	}

	public BaseVerticalScaleDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews(context);
	}

	private void initViews(Context context) {
		zoomScale = 1;

		LayoutInflater.from(context).inflate(R.layout.base_vertical_scale_display, this, true);

		scaleScroller = (ObservableVerticalScrollView) this
				.findViewById(R.id.scaleScroller);
		scaleScroller.setVerticalScrollBarEnabled(false);
		scaleScroller.setScrollListener(scrollListener);
		scaleScroller.setBubbleHost(this);

		this.findViewById(R.id.scrollerContainer);
		scaleView = (VerticalScaleDisplayView) this.findViewById(R.id.verticalScaleDisplay);

		topSpacer = this.findViewById(R.id.top_spacer);
		bottomSpacer = this.findViewById(R.id.bottom_spacer);

		leftPointer = (ImageView) this.findViewById(R.id.iPointerLeft);
		leftPointer.setColorFilter(getResources().getColor(
				R.color.preference_accent), PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Takes an Activity because showBubble casts the popup content's context to one to find the
	 * window's decor view. The bubble is a square of bubble_size.
	 */
	public final void setupBubble(Activity activity) {

		View layout = LayoutInflater.from(activity).inflate(R.layout.element_bubble, null);

		bubbleText = (TextView) layout.findViewById(R.id.bubbleText);

		this.bubblePopup = new PopupWindow(activity);
		bubblePopup.setContentView(layout);
		bubblePopup.setFocusable(true);

		bubbleSize = (int) this.getResources().getDimension(
				R.dimen.bubble_size);
		bubblePopup.setWidth(bubbleSize);
		bubblePopup.setHeight(bubbleSize);
		bubblePopup.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		bubblePopup.setAnimationStyle(R.style.Animations_GrowFromLeft);
	}

	public final void setBubbleRotation(float rotation) {
		bubbleRotation = rotation;
	}

	// Makes the scale twice as tall as this view
	public final void enlargeScale() {
		// onLayout reads the factor only when the bounds change, so a call made after layout shows
		// at the next such change.
		zoomScale = 2;
	}

	public final float getZoomScale() {
		return zoomScale;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (changed) {
			// Each spacer gets half this view's height, and the scale gets height x zoomScale; 400
			// px and zoom 2 give spacers of 200 and a scale of 800.
			int parentHeight = getHeight();

			ViewGroup.LayoutParams params = topSpacer.getLayoutParams();
			params.height = (parentHeight / 2);
			topSpacer.setLayoutParams(params);

			params = bottomSpacer.getLayoutParams();
			params.height = (parentHeight / 2);
			bottomSpacer.setLayoutParams(params);

			// The scale is taller than this view by the zoom scale factor
			int neededHeight = (int) (parentHeight * zoomScale);

			params = scaleView.getLayoutParams();
			params.height = neededHeight;
			scaleView.setLayoutParams(params);
		}
	}

	public final void setScaleSequence(ScaleSequence scaleSequence) {
		scaleView.setScaleSequence(scaleSequence);
		selectValue(scaleView.getScaleSequence().getDefaultStep());
	}

	public final void selectValue(ScaleStep value) {
		selectedValue = value;

		int resultIndex;
		int listIndex;

		// -1 marks a value not in the sequence. In that case nothing scrolls, although
		// selectedValue has already been replaced.
		resultIndex = -1;

		for (listIndex = 0; listIndex < scaleView.getScaleSequence().size(); listIndex++) {
			if (value.equals(scaleView.getScaleSequence().get(listIndex))) {
				resultIndex = listIndex;
				break;
			}
		}

		if (resultIndex != -1) {
			float offsetY = scaleView.getPositions()[resultIndex];
			// Posting defers the scroll to a later pass of the UI thread's message queue.
			this.post(new ScrollToValueTask(BaseVerticalScaleDisplay.this, offsetY));
		}
	}

	protected void onValueSelected(ScaleStep scaleStep) {

	}

	public final void setChangeListener(ScaleChangeListener listener) {
		this.changeListener = listener;
	}

	@Override
	public final void showBubble() {
		// View.setRotation needs Honeycomb; older platforms take the other branch.
		if (DisplayUtils.isHoneycombOrLater()) {
			bubbleText.setRotation(bubbleRotation);
		} else {
			com.d.c.a_2.a(bubbleText).a(bubbleRotation);
		}
		// Placed with top-left gravity at this view's right edge and vertical middle, both
		// measured in its parent's coordinates.
		bubblePopup.showAtLocation(((Activity) bubblePopup.getContentView().getContext())
				.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT,
				getRight(), getTop() + (getHeight() / 2));

		// The listener's start and end follow the bubble, not touch events.
		if (changeListener != null)
			changeListener.onInteractionStart();

	}

	@Override
	public final void hideBubble() {
		// The end callback fires even when the popup was not showing.
		if (bubblePopup.isShowing()) {
			bubblePopup.dismiss();
		}

		if (changeListener != null)
			changeListener.onInteractionEnd();

	}
}
