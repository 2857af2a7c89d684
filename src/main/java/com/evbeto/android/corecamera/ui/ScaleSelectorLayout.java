/*
 * Hosts a vertical scroll view holding the VerticalScaleDisplayView between two spacers, turns the
 * scroll offset into a selected display element, and shows that element's label in a popup while
 * the user scrolls. The scroll listener reads the scale view's relative positions to pick the
 * element and posts onCurrentElementChanged; setCurrentElement does the reverse and scrolls to an
 * element's position. createValuePopup must run before the first scroll starts, and
 * setDisplayElements before setCurrentElement, because each path uses the objects those calls
 * create.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import app.support.CameraUtils;
import app.support.ColorResources;
import app.support.LayoutIds;
import app.support.PopupGravity;
import app.support.ResIdsC;
import app.support.ViewIds;
import listeners.FadeListener;
import model.DisplayElement;
import model.DisplayElementList;

public class ScaleSelectorLayout extends RelativeLayout implements
		ObservableVerticalScrollView.OnScrollEventListener {

	private DisplayElement currentElement;
	private VerticalScaleDisplayView scaleView;
	private ObservableVerticalScrollView scrollView;
	private View topSpacer;
	private View bottomSpacer;
	private PopupWindow valuePopup;
	private float scaleFactor;
	private TextView popupText;
	private FadeListener slideListener = null;
	private float orientation = 0;
	private int popupSize;
	private ImageView arrowImage;

	public ScaleSelectorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Requires createValuePopup to have been called, since valuePopup is only created there.
	 */
	private void dismissPopup() {
		if (valuePopup.isShowing()) {
			valuePopup.dismiss();
		}
	}

	private ObservableVerticalScrollView.OnScrollChangedListener scrollChangedListener = new ObservableVerticalScrollView.OnScrollChangedListener() {

		@Override
		public void onScrollChanged2(ObservableVerticalScrollView scrollView,
				int x, int y) {
			// The scroll offset as a fraction of the maximum, divided by twice the scale factor.
			// Example: scale factor 1, maximum 500 and y 250 give 0.25, and the first element
			// whose position is at least 0.25 becomes current; if none is, nothing changes.
			float scrollPosition = (float) y / scrollView.getMaxScrollAmount() / (getScaleFactor() * 2);

			float[] positions = scaleView.getRelativePositions();
			for (int i = 0; i < positions.length; i++) {
				if (positions[i] >= scrollPosition) {
					currentElement = scaleView.getDisplayElements().get(i);
					if (popupText != null) {
						popupText.setText(currentElement.getLabel());
					}

					// The callback is posted, so it runs after this scroll callback returns and
					// sees currentElement as it stands at that time.
					post(new Runnable() {

						@Override
						public void run() {
							onCurrentElementChanged(currentElement);
						}
					});
					break;
				}
			}
		}
	};

	/**
	 * Inflates the layout into this view; each id looked up afterwards must exist in that layout,
	 * and the arrow is tinted by multiplying it with a colour resource.
	 */
	private void initViews(Context context) {
		scaleFactor = 1.0f;
		LayoutInflater.from(context).inflate(LayoutIds.scaleSelector, this, true);
		scrollView = (ObservableVerticalScrollView) findViewById(ViewIds.scaleScrollView);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setOnScrollChangedListener(scrollChangedListener);
		scrollView.setOnScrollEventListener(this);
		LinearLayout content = (LinearLayout) findViewById(ViewIds.scaleContent);
		scaleView = (VerticalScaleDisplayView) findViewById(ViewIds.scaleDisplay);
		topSpacer = findViewById(ViewIds.topSpacer);
		bottomSpacer = findViewById(ViewIds.bottomSpacer);
		arrowImage = (ImageView) findViewById(ViewIds.arrowImage);
		arrowImage.setColorFilter(getResources().getColor(ColorResources.arrowTint), PorterDuff.Mode.MULTIPLY);
	}

	protected void onCurrentElementChanged(DisplayElement currentElement) {
		// override
	}

	@Override
	public void onScrollStarted(ObservableVerticalScrollView view) {
		showPopup();
		if (slideListener != null) {
			slideListener.onSlideStarted();
		}
	}

	/**
	 * The text rotation follows the value given to setOrientation, and older platforms use the
	 * compatibility animator for it. The popup is placed on the activity's decor view at this
	 * layout's right edge and vertical middle, in its parent's coordinates, so the content view's
	 * context must be an Activity.
	 */
	private void showPopup() {

		if (CameraUtils.isHoneycombOrLater()) {
			popupText.setRotation(this.orientation);
		} else {
			ViewPropertyAnimator.animate(popupText).rotation(orientation);
		}

		valuePopup.showAtLocation(
				((Activity) valuePopup.getContentView().getContext())
						.getWindow().getDecorView(), Gravity.TOP
						| Gravity.LEFT, getRight(),
				getTop() + getHeight() / 2);
	}

	@Override
	public void onScrollEnded(ObservableVerticalScrollView view) {
		dismissPopup();
		if (slideListener != null) {
			slideListener.onSlideEnded();
		}
	}

	public DisplayElement getCurrentElement() {
		return currentElement;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	/**
	 * The size comes from a dimension resource and applies to both width and height; the
	 * background is transparent.
	 */
	public void createValuePopup(Activity activity) {
		View contentView = LayoutInflater.from(activity).inflate(
                LayoutIds.valuePopup, null);
		popupText = (TextView) contentView.findViewById(ViewIds.popupText);
		valuePopup = new PopupWindow(activity);
		valuePopup.setContentView(contentView);
		valuePopup.setFocusable(true);
		popupSize = (int) getResources().getDimension(ResIdsC.popupSize);
		valuePopup.setWidth(popupSize);
		valuePopup.setHeight(popupSize);
		valuePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		valuePopup.setAnimationStyle(PopupGravity.popupAnimation);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// This runs only when size or position changes: each spacer is set to half this layout's
		// height and the scale to that height times the scale factor, e.g. height 800 and factor
		// 1.5 give spacers of 400 and a scale of 1200.
		if (changed) {
			int containerSize = getHeight();
			ViewGroup.LayoutParams topLayoutParams = topSpacer.getLayoutParams();
			topLayoutParams.height = containerSize / 2;
			topSpacer.setLayoutParams(topLayoutParams);

			ViewGroup.LayoutParams bottomLayoutParams = bottomSpacer.getLayoutParams();
			bottomLayoutParams.height = containerSize / 2;
			bottomSpacer.setLayoutParams(bottomLayoutParams);

			ViewGroup.LayoutParams scaleViewLayoutParams = scaleView.getLayoutParams();
			scaleViewLayoutParams.height = (int) (containerSize * getScaleFactor());
			scaleView.setLayoutParams(scaleViewLayoutParams);
		}
	}

	/**
	 * An element that is not found leaves currentElement set but does not scroll. The scroll is
	 * posted, so it reads the scale view's height on a later pass; y is the element's position
	 * times that height.
	 */
	public void setCurrentElement(DisplayElement element) {
		currentElement = element;
		final int index = scaleView.indexOfElement(element);
		if (index == -1)
			return;

		final float position = scaleView.getRelativePositions()[index];
		post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0,
						(int) (position * scaleView.getHeight()));
			}
		});
	}

	/**
	 * The scale view computes the positions first, then the list's default element is scrolled to.
	 */
	public void setDisplayElements(DisplayElementList elements) {
		scaleView.setDisplayElements(elements);
		setCurrentElement(scaleView.getDisplayElements().getDefaultElement());
	}

	public void setOnSlideListener(FadeListener slideListener) {
		this.slideListener = slideListener;
	}

	public void setOrientation(float orientation) {
		this.orientation = orientation;
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}
}
