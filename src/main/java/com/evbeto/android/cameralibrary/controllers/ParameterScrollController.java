/*
 * Turns a drag over the camera preview into an integer value, shown on a ParameterScrollerView
 * overlay that is inflated into the preview container. The drag runs along X in portrait and along
 * Y in landscape. attach inflates the overlay and registers for touches. onTouch waits until a
 * drag passes the touch slop, then places and fades in the overlay and forwards the gesture to the
 * scroller's touch handler. Values come back through onValueStream, which relays them on a
 * single-thread executor, reports scroll stops and vibrates when the value returns to zero. Labels
 * are cached per integer from min to max, so changes to min, max or step rebuild them.
 */
package com.evbeto.android.cameralibrary.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameraengine.CameraUtils;
import device.compat.SdkLevels;
import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;
import de.dalrinia.android.commonui.parameterscrollerview.TouchHandler;
import label.ScaleLabel;
import app.util.SingleThreadExecutor;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ParameterScrollController implements ParameterScrollerView.ScrollStateListener, View.OnTouchListener {

	public interface ValueChangeListener {
		void onValueChanged(int newValue);
	}
	
	public interface ValueAdjuster {
		int adjust(int currentValue);
	}

	public interface ScrollStopListener {
		void onScrollStopped();
	}

	public interface DragStartListener {
		void onDragStarted();
	}

	public interface ValueStreamListener {
		void onValueStream(int newValue);
	}
	
	private int scrollerViewId;
	private int layoutResId;

	private Drawable zeroLabelDrawable;
	/**
	 * Starts true so that a vibration happens only after the value has left zero and then comes
	 * back to it.
	 */
	private boolean atZero = true;
	private Vibrator vibrator;
	
	private DragStartListener dragStartListener;
	private ValueStreamListener valueStreamListener;

	private boolean disposed = false;

	private ParameterScrollerView scroller;

	private CameraView cameraView;
	private int drawableResId;

	private int minValue;
	private int maxValue;
	private float step;
	private ScaleLabel[] labels;
	private ScrollStopListener scrollStopListener;
	/**
	 * Last state reported by the scroller; 0 is treated as stopped, both here and in finishTouch.
	 */
	private int scrollState;
	/**
	 * True from the moment a drag passes the slop until up, cancel or a second pointer; while
	 * true, every event is forwarded to the scroller.
	 */
	private boolean touchConsumed;
	private boolean overlayShown;
	private int touchSlop;
	/**
	 * Coordinate along the drag axis at ACTION_DOWN: Y in landscape, X in portrait.
	 */
	private float touchDownPosition;
	private boolean landscape;

	private SingleThreadExecutor handler;
	private ValueChangeListener valueChangeListener;
	private NumberFormat numberFormat;

	public ParameterScrollController(CameraView cameraView, int layoutResId, int scrollerViewId, int zeroLabelDrawableResId) {
		this.cameraView = cameraView;
		this.layoutResId = layoutResId;
		this.scrollerViewId = scrollerViewId;
		this.drawableResId = zeroLabelDrawableResId;
		this.touchSlop = CameraUtils.dpToPx(24.0f, cameraView.getResources());
		// Labels show at most one decimal, e.g. value 3 with step 0.5 gives "1.5", and value 1
		// with step 0.33 gives "0.3".
		this.numberFormat = new DecimalFormat("#.#");

		// Get the vibrator for feedback
		this.vibrator = (Vibrator) cameraView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		this.handler = SingleThreadExecutor.create();
	}

	/**
	 * Builds one label per integer from min to max inclusive, at index value - min; e.g. min -3
	 * and max 3 give 7 labels, with -3 at index 0. Max must be at least min - 1, otherwise the
	 * array size is negative and this throws.
	 */
	private void rebuildLabels() {
		int maxValue = getMaxValue2();
		int minValue = getMinValue2();
		labels = new ScaleLabel[maxValue - minValue + 1];

		for (int i = minValue; i <= maxValue; i++) {
			labels[i - minValue] = createLabel(i);
		}
	}
	
	private void updateMaxValue() {
		if(this.scroller != null)
			this.scroller.setMaxValue(getMaxValue2());
	}

	private void updateMinValue() {
		if(this.scroller != null)
			this.scroller.setMinValue(getMinValue2());
	}
	
	private void updateMajorMarks() {
		if(this.scroller != null) {

			// Compute the frequency of major marks, which depends on the step
			if(getStep() <= 1 && getStep() != 0)
				this.scroller.setMajorMarkFrequency((int)(1 / getStep()));
		}
	}

	/**
	 * Short 16 ms pulse, using VibrationEffect where the API level allows it.
	 */
	private void vibrate() {
		if (vibrator.hasVibrator()) {
			if (SdkLevels.isAtLeastOreo())
				vibrator.vibrate(VibrationEffect.createOneShot(16, VibrationEffect.DEFAULT_AMPLITUDE));
			else
				vibrator.vibrate(16);
		}
	}

	/**
	 * Re-inflates the overlay so layout resources and the landscape flag match the new
	 * configuration.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		this.attachScroller();
	}

	private void removeScroller() {
		if (this.hasScroller()) {
			FrameLayout previewContainer = cameraView.getPreviewContainerFrame();
			previewContainer.removeView(this.findScroller());
		}
	}
	
	private void detachFromView() {
		this.cameraView.removeTouchListener(this);
	}

	/**
	 * atZero is set so that the next zero reported by the stream does not vibrate.
	 */
	public void reset() {
		if(this.scroller != null)
			this.scroller.setValueWithNotify(0, false);
		this.atZero = true;
	}

	public void setValueStreamListener(ValueStreamListener valueStreamListener) {
		this.valueStreamListener = valueStreamListener;
	}
	
	public void setScrollStopListener(ScrollStopListener scrollStopListener) {
		this.scrollStopListener = scrollStopListener;
	}

	public void setValue2(int value) {
		if(this.scroller != null)
			this.scroller.setValueWithNotify(value, false);
	}

	/**
	 * The value is pushed to the scroller only if one is attached, while labels are rebuilt only
	 * on a real change; setMinValue2 follows the same pattern.
	 */
	public void setMaxValue2(int maxValue) {
		boolean maxValueChanged = maxValue != this.maxValue;
		this.maxValue = maxValue;
		updateMaxValue();
		
		if(maxValueChanged)
			rebuildLabels();
	}

	public void setMinValue2(int minValue) {
		boolean minValueChanged = minValue != this.minValue;
		this.minValue = minValue;
		updateMinValue();
		
		if(minValueChanged)
			rebuildLabels();
	}

	public void setValueChangeListener(ValueChangeListener valueChangeListener) {
		this.valueChangeListener = valueChangeListener;
	}

	public void setDragStartListener(DragStartListener dragStartListener) {
		this.dragStartListener = dragStartListener;
	}

	public void setStep(float step) {
		boolean stepChanged = step != this.step;

		this.step = step;
		updateMajorMarks();
		
		if(stepChanged)
			rebuildLabels();
	}

	/**
	 * The scroller must exist before touches arrive, because onTouch uses it without null checks.
	 */
	public void attach() {
		this.attachScroller();
		this.cameraView.addTouchListener(this);
	}

	@SuppressLint("ClickableViewAccessibility")
	public void attachScroller() {
		FrameLayout previewContainer = cameraView.getPreviewContainerFrame();
		// Removing any existing overlay first keeps repeated calls, such as on configuration
		// change, from stacking two views with the same id.
		removeScroller();

		this.zeroLabelDrawable = cameraView.getResources().getDrawable(drawableResId);

		// Inflate the view
		LayoutInflater inflater = LayoutInflater.from(cameraView.getContext());
		inflater.inflate(layoutResId, previewContainer, true);

		scroller = findScroller();
		// The scroller takes no touches of its own; it only receives the events that onTouch
		// forwards to it.
		scroller.setTouchActive(false);
		scroller.setOnScrollStateChanged(this);
		scroller.setOnValueStreamListener(this::onValueStream);
		// Labels are rebuilt after the zero drawable is loaded, so the label for zero gets it.
		rebuildLabels();
		scroller.setOnValueDisplayCallback(this::getLabel);
		scroller.setOnValueSnapCallback(this::snapValue);
		this.updateMaxValue();
		this.updateMinValue();
		this.updateMajorMarks();

		landscape = cameraView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * When a fling settles after the finger has lifted, this hides the overlay; finishTouch covers
	 * the case where scrolling had already stopped at lift.
	 */
	@Override
	public void onScrollState(int scrollState) {
		Log.d("EvController", "State: " + scrollState);
		this.scrollState = scrollState;

		// If overlay is shown and not being dragged and the scroller stops, hide the
		// scroller
		if (scrollState == 0 && overlayShown && !touchConsumed)
			hideScroller();
	}

	/**
	 * After this, onValueStream ignores any values that still arrive.
	 */
	public void dispose() {
		this.disposed = true;
		
		this.removeScroller();
		this.detachFromView();
	}

	public ParameterScrollerView findScroller() {
		FrameLayout previewContainer = cameraView.getPreviewContainerFrame();
		return (ParameterScrollerView) previewContainer.findViewById(scrollerViewId);
	}

	public ValueStreamListener getValueStreamListener() {
		return valueStreamListener;
	}

	public ScrollStopListener getScrollStopListener() {
		return scrollStopListener;
	}

	/**
	 * Reports 0 while no scroller is attached.
	 */
	public int getValue2() {
		return this.scroller == null ? 0 : this.scroller.getValue();
	}

	public int getMaxValue2() {
		return this.maxValue;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				finishTouch(event);
				Log.d("EvTouch", "Up");
				break;

			case MotionEvent.ACTION_DOWN:
				touchDownPosition = landscape ? event.getY() : event.getX();
				Log.d("EvTouch", "Down");
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger ends the drag in the same way as lifting the finger.
				finishTouch(event);
				Log.d("EvTouch", "FINISH!");
				break;

			case MotionEvent.ACTION_MOVE:

				// If not showing the overlay yet: check if a drag must be detected
				if (!overlayShown) {
					float posDiff = landscape ? event.getY() - touchDownPosition : event.getX() - touchDownPosition;
					// Show the overlay when the user has dragged far enough
					if (Math.abs(posDiff) > touchSlop) {
						if (getDragStartListener() != null)
							getDragStartListener().onDragStarted();

						// From now on the events are passed to the scroller
						touchConsumed = true;

						// Place the scroller in the preview
						if (landscape) {
							// Places the overlay one and a half widths left of the finger; the
							// center offset is a fraction of the container, e.g. y 540 in a 1080
							// px tall container gives 0.5.
							scroller.setTranslationX(event.getX() - scroller.getWidth() * 1.5f);
							scroller.setTranslationY(0);
							scroller.setCenterOffset(event.getY() / cameraView.getPreviewContainerFrame().getHeight());
						} else {
							scroller.setTranslationY(event.getY() - scroller.getHeight() * 1.5f);
							scroller.setTranslationX(0);
							scroller.setCenterOffset(event.getX() / cameraView.getPreviewContainerFrame().getWidth());
						}

						// Redraw the scroller
						scroller.invalidate();

						// Show the overlay
						scroller.animate().alpha(1).setDuration(30);

						overlayShown = true;

						// Pass the down event at this point to allow the scroller to scroll
						MotionEvent downEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0);
						scroller.getTouchHandler().handleTouchEvent(downEvent);
						// The event came from obtain, so it is recycled once it has been handled.
						downEvent.recycle();
					}
				}

				break;
		}

		// Pass the event to the scroller while the touch is consumed
		if (touchConsumed)
			scroller.getTouchHandler().handleTouchEvent(event);

		// Consume the event if touch is consumed or if this is a down event
		return touchConsumed || event.getActionMasked() == MotionEvent.ACTION_DOWN;
	}

	public int getMinValue2() {
		return this.minValue;
	}

	public ValueChangeListener getValueChangeListener() {
		return valueChangeListener;
	}

	public DragStartListener getDragStartListener() {
		return dragStartListener;
	}

	public float getStep() {
		return this.step;
	}
	
	public boolean hasScroller() {

		// Find the scroller in the preview container
		return this.findScroller() != null;
	}

	/**
	 * Clears touchConsumed after forwarding, so the forwarding at the end of onTouch does not pass
	 * the same event a second time. If the scroller is still moving, hiding is left to
	 * onScrollState.
	 */
	private void finishTouch(MotionEvent event) {
		// Pass the event to the touch handler
		scroller.getTouchHandler().handleTouchEvent(event);
		touchConsumed = false;

		if (scrollState == 0)
			hideScroller();
	}

	/**
	 * Zero shows the drawable; any other value is scaled by the step, e.g. -4 with step 0.5 gives
	 * "-2".
	 */
	private ScaleLabel createLabel(int value) {
		if (value == 0)
			return new ScaleLabel(zeroLabelDrawable);
		else
			return new ScaleLabel(this.numberFormat.format(value * getStep()));
	}

	private void hideScroller() {
		this.overlayShown = false;
		this.scroller.animate().alpha(0).setDuration(200);
	}

	private void notifyValueStream(int value) {
		// Runs on the executor, and reads the listener when it runs rather than when it is queued.
		getValueStreamListener().onValueStream(value);
	}

	private void onValueStream(int value, double position, int state) {
		Log.d("EvController", "Value: " + value);

		if (!disposed) {
			// Notify the value stream listener
			if (getValueStreamListener() != null)
				handler.executeIfIdleOrForced(state == TouchHandler.STREAM_END, () -> ParameterScrollController.this.notifyValueStream(value));

			// If the scroller has stopped, notify
			if (getScrollStopListener() != null && state == TouchHandler.STREAM_END)
				getScrollStopListener().onScrollStopped();

			// Check if the value is zero and notify
			if (value == 0) {
				// Vibrates only on the transition into zero, not for each repeated zero value.
				if (!atZero) {
					vibrate();
					atZero = true;
				}
			} else
				atZero = false;
		}
	}

	private ScaleLabel getLabel(int index) {
		// Turns a value into a cache index; values outside min..max get no label (null).
		index -= getMinValue2();

		if (index >= 0 && index < labels.length)
			return labels[index];
		else
			return null;
	}

	private double snapValue(double value) {
		if (getStep() <= 0) return value;

		// Snaps to zero when the scaled value is under 0.2, e.g. with step 0.1 any |value| below 2
		// becomes 0.
		if (Math.abs(value) < .2 / getStep()) return 0;
		return value;
	}

	public void applyAdjuster(ValueAdjuster adjuster) {
		// The result is clamped into min..max, e.g. with max 6 a result of 9 becomes 6. The
		// listener gets the clamped value even when no scroller is attached.
		int newValue = adjuster.adjust(getValue2());

		// Ensure the parameter is within the bounds
		if (newValue > getMaxValue2()) newValue = getMaxValue2();
		if (newValue < getMinValue2()) newValue = getMinValue2();

		setValue2(newValue);

		// Call the value change listener
		if (getValueChangeListener() != null)
			getValueChangeListener().onValueChanged(newValue);
	}
}
