/*
 * Presents a horizontal or vertical scale for picking a value between an integer minimum and
 * maximum. The value is stored as a double, and a rounded integer is exposed alongside it. Layout
 * attributes are read once in the constructor and passed through setters to the ScaleRenderer,
 * which draws from that configuration on each onDraw, and to the TouchHandler, which receives the
 * value count, scale factor and snapping flag. A value change notifies the ValueChangedListener
 * and, after a 200 ms debounce, sends a selected accessibility event. Accessibility actions step
 * or set the value through the same path, and the value survives state saving through
 * ScrollerSavedState.
 */
package de.dalrinia.android.commonui.parameterscrollerview;

import label.ScaleLabel;
import resources.LayoutAttrIds;
import com.evbeto.android.cameraengine.CameraUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;





public class ParameterScrollerView extends View {
    /**
     * Created in a field initializer, which runs after the super constructor, so the renderer can
     * already turn dp into px through the view's resources while readAttributes runs.
     */
    private ScaleRenderer renderer = new ScaleRenderer(this);
    /**
     * applyDoubleValue stores only in-range values here; getValue rounds it for labels,
     * accessibility and the active-range colouring.
     */
    private double doubleValue;

    private ScrollStateListener onScrollStateChanged;
    private ValueChangedListener onValueChangedListener;
    private ValueDisplayCallback onValueDisplayCallback;
    private ValueSnapCallback onValueSnapCallback;
    private ValueStreamListener onValueStreamListener;
    private TouchHandler touchHandler = new TouchHandler(this);
    /**
     * When false, onTouchEvent returns false without consulting the touch handler, so the view
     * ignores touches.
     */
    private boolean touchActive;

    /**
     * Created lazily on the first announcement and then reused, so a pending post can be cancelled
     * by passing the same Runnable.
     */
    private AccessibilityAnnouncer announcer;


    public ParameterScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTouchActive(true);

        readAttributes(attrs);


        // These are defaults that callers may replace: each labelled value gets a ScaleLabel built
        // from the integer, and snapping returns its input unchanged. The renderer calls the
        // display callback without a null check, so it must stay non-null.
        setOnValueDisplayCallback(ScaleLabel::new);
        setOnValueSnapCallback((value) -> value);

    }

    /**
     * Besides answering whether the value lies outside [min, max], this informs the touch handler
     * of every out-of-range value. animateToDoubleValue ignores the result and relies only on that
     * side effect.
     */
    private boolean isOutOfRange(double doubleValue) {
        boolean isOutOfBounds = (doubleValue > getMaxValue() || doubleValue < getMinValue());
        if (isOutOfBounds) {
            touchHandler.onValueOutOfRange();
        }
        return isOutOfBounds;
    }

    /**
     * setMaxValue and setMinValue each recompute the touch handler's value count, so the count is
     * right once both have run. With no attributes, the scale spans 0 to 20 (21 values), has major
     * marks every 5, and places the pointer at the middle.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, LayoutAttrIds.ParameterScrollerView);

        setNormalColor(a.getColor(LayoutAttrIds.ParameterScrollerView_normalColor, 0xFFFFFFFF));
        setActiveColor(a.getColor(LayoutAttrIds.ParameterScrollerView_activeColor, 0xFF54ACF0));

        touchHandler.setSnapToMarks(a.getBoolean(LayoutAttrIds.ParameterScrollerView_snapToMarks, true));

        setMaxValue(a.getInt(LayoutAttrIds.ParameterScrollerView_maxValue, 20));
        setMinValue(a.getInt(LayoutAttrIds.ParameterScrollerView_minValue, 0));
        setScaleFactor(a.getFloat(LayoutAttrIds.ParameterScrollerView_scaleFactor, 1.0f));
        setMajorMarkFrequency(a.getInt(LayoutAttrIds.ParameterScrollerView_majorMarkFrequency, 5));

        setActiveRangeOrigin(a.getInt(LayoutAttrIds.ParameterScrollerView_activeRangeOrigin, 0));
        setCenterOffset(a.getFloat(LayoutAttrIds.ParameterScrollerView_centerOffset, 0.5f));

        setVertical(a.getBoolean(LayoutAttrIds.ParameterScrollerView_vertical, false));

        setDisplayValueSize(a.getDimensionPixelSize(LayoutAttrIds.ParameterScrollerView_displayValueSize, renderer.dpToPx(12)));

        setPointerDrawable(a.getDrawable(LayoutAttrIds.ParameterScrollerView_pointerDrawable));
        setPointerDrawableSize(a.getDimensionPixelSize(LayoutAttrIds.ParameterScrollerView_pointerDrawableSize, renderer.dpToPx(6)));

        // The TypedArray must be recycled once all attributes are read and must not be used
        // afterwards.
        a.recycle();
    }

    /**
     * Converts the desired dp size to px and reconciles it with the parent's spec: EXACTLY takes
     * the parent size, AT_MOST takes the smaller of the two, and UNSPECIFIED takes the desired
     * size. At density 2, a desired 200 becomes 400 px, and under AT_MOST 300 it gives 300. The
     * result is repacked as an EXACTLY spec so View.onMeasure adopts it unchanged.
     */
    private int measureDimension(int desired, int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = CameraUtils.dpToPx(desired, getResources());
        if (mode == MeasureSpec.EXACTLY) {
            result = MeasureSpec.getSize(measureSpec);
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(size, MeasureSpec.getSize(measureSpec));
        } else {
            result = size;
        }
        return MeasureSpec.makeMeasureSpec(result, MeasureSpec.EXACTLY);
    }

    /**
     * Debounces announcements by cancelling any pending announcer and reposting it, so a burst of
     * changes yields one selected event 200 ms after the last one.
     */
    private void scheduleAccessibilityEvent() {
        if (announcer == null) {
            announcer = new AccessibilityAnnouncer();
        } else {
            removeCallbacks(announcer);
        }

        postDelayed(announcer, 200);
    }

    /**
     * Counts integer values inclusively: min 0 and max 20 give 21.
     */
    private void updateTouchRange() {
        touchHandler.setValueCount(getMaxValue() - getMinValue() + 1);
    }

    public boolean isTouchActive() {
        return touchActive;
    }

    public boolean isVertical() {
        return renderer.isVertical();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return ParameterScrollerView.class.getName();
    }

    public int getActiveRangeOrigin() {
        return renderer.getActiveRangeOrigin();
    }

    public float getCenterOffset() {
        return renderer.getCenterOffset();
    }

    public int getDisplayValueSize() {
        return renderer.getDisplayValueSize();
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public int getMajorMarkFrequency() {
        return renderer.getMajorMarkFrequency();
    }

    public int getMaxValue() {
        return renderer.getMaxValue();
    }

    public int getMinValue() {
        return renderer.getMinValue();
    }

    public ScrollStateListener getOnScrollStateChanged() {
        return onScrollStateChanged;
    }

    public ValueChangedListener getOnValueChangedListener() {
        return onValueChangedListener;
    }

    public ValueDisplayCallback getOnValueDisplayCallback() {
        return onValueDisplayCallback;
    }

    public ValueSnapCallback getOnValueSnapCallback() {
        return onValueSnapCallback;
    }

    public ValueStreamListener getOnValueStreamListener() {
        return onValueStreamListener;
    }

    public Drawable getPointerDrawable() {
        return renderer.getPointerDrawable();
    }

    public int getPointerDrawableSize() {
        return renderer.getPointerDrawableSize();
    }

    public float getScaleFactor() {
        return renderer.getScaleFactor();
    }

    public TouchHandler getTouchHandler() {
        return touchHandler;
    }

    /**
     * Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2; the long result is cast to
     * int.
     */
    public int getValue() {
        return (int) Math.round(getDoubleValue());
    }

    /**
     * An out-of-range value leaves the stored value as it was, while an in-range one is stored and
     * the view always redraws. The listener fires and an announcement is scheduled only when all
     * three hold: modifyCalledRemotely is true, a listener is set, and the requested value differs
     * from the previous one. That comparison is made before the range check.
     */
    public void applyDoubleValue(double doubleValue, boolean modifyCalledRemotely) {

        boolean changed = doubleValue != this.doubleValue;

        if (!isOutOfRange(doubleValue)) {
            this.doubleValue = androidx.core.math.MathUtils.clamp(doubleValue, getMinValue(), getMaxValue());
        }

        Log.d("ParameterScrollerView", "DoubleValue: " + doubleValue);
        invalidate();
        if (getOnValueChangedListener() != null && modifyCalledRemotely && changed) {
            getOnValueChangedListener().onValueChanged(getValue(), getDoubleValue());
            scheduleAccessibilityEvent();
        }
    }

    /**
     * The range check runs only to notify the touch handler. The animation itself is left to
     * TouchHandler.animateTo, which receives the unclamped target.
     */
    public void animateToDoubleValue(double doubleValue, boolean modifyCalledRemotely) {
        isOutOfRange(doubleValue);
        touchHandler.animateTo(doubleValue, modifyCalledRemotely);
    }

    /**
     * The int widens to double and goes through applyDoubleValue, where out-of-range values are
     * ignored.
     */
    public void setValueWithNotify(int value, boolean modifyCalledRemotely) {
        this.applyDoubleValue(value, modifyCalledRemotely);
    }

    /**
     * Cancels a pending announcement so that no accessibility event is sent after the view leaves
     * the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (announcer != null) {
            removeCallbacks(announcer);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.drawScale(canvas);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);

        // Reports the position as an item index counted from the minimum: min 0, max 20 and value
        // 7 give 21 items and index 7.
        event.setItemCount(getMaxValue() - getMinValue() + 1);
        event.setCurrentItemIndex(getValue() - getMinValue());
        event.setClassName(getClass().getName());
        event.setPackageName(getContext().getPackageName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        // Range type 0 is the integer range type, and the current value reported is the rounded
        // one.
        AccessibilityNodeInfoCompat.RangeInfoCompat rangeInfo = AccessibilityNodeInfoCompat.RangeInfoCompat.obtain(
                0,
                getMinValue(),
                getMaxValue(),
                getValue()
        );

        AccessibilityNodeInfoCompat navigationDelegate = AccessibilityNodeInfoCompat.wrap(info);
        navigationDelegate.setRangeInfo(rangeInfo);

        // A scroll action is offered only when a step in that direction is possible, so at the
        // minimum only forward scrolling appears.
        if (getValue() > getMinValue()) {
            navigationDelegate.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
        }
        if (getValue() < getMaxValue()) {
            navigationDelegate.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 200 by 32 dp when the parent leaves the size open.
        super.onMeasure(measureDimension(200, widthMeasureSpec),
                measureDimension(32, heightMeasureSpec));
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // Selected events come from AccessibilityAnnouncer, and they carry the value as text so
        // that it is spoken.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SELECTED) {
            event.setItemCount(getMaxValue() - getMinValue() + 1);
            event.setCurrentItemIndex(getValue() - getMinValue());
            event.getText().add(String.valueOf(getValue()));
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the state produced by onSaveInstanceState. The value is restored directly, with
        // no range check or listener call, and the view then redraws.
        ScrollerSavedState doubleValue = (ScrollerSavedState) state;
        super.onRestoreInstanceState(doubleValue.getSuperState());
        this.doubleValue = doubleValue.value;
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        // Wraps the superclass state so that onRestoreInstanceState can unwrap it before restoring
        // the value.
        ScrollerSavedState ss = new ScrollerSavedState(superState);
        ss.value = this.doubleValue;
        return ss;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        renderer.onResize();
        touchHandler.onSizeChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch inactive, the handler never sees the event, and false tells the parent the
        // event was not consumed.
        return isTouchActive() && touchHandler.onTouchEvent(event);
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("InlinedApi")
    @Override
    public boolean performAccessibilityAction(int action, Bundle args) {
        // Actions handled by the base View take precedence.
        if (super.performAccessibilityAction(action, args)) {
            return true;
        }

        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
                // The step is about one twentieth of the range, rounded, with a minimum of 1. A
                // range of 0..100 steps by 5 and 0..20 steps by 1; for 0..5, round(0.25) is 0,
                // which is raised to 1.
                int increment = Math.max(1, Math.round((getMaxValue() - getMinValue()) / 20.0f));
                if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                    increment = -increment;
                }
                // The target is not clamped here; if it passes a bound, applyDoubleValue ignores
                // it.
                setValueWithNotify(getValue() + increment, true);
                return true;
            }

            case android.R.id.accessibilityActionSetProgress: {
                if (args == null || !args.containsKey(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE)) {
                    return false;
                }
                // The progress float is truncated toward zero, so 7.9 becomes 7.
                setValueWithNotify((int) args.getFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE), true);
                return true;
            }
        }

        return false;
    }

    /**
     * Colour setters redraw at once, while the other renderer setters leave redrawing to the
     * caller.
     */
    public void setActiveColor(int value) {
        renderer.setActiveColor(value);
        invalidate();
    }

    public void setActiveRangeOrigin(int activeRangeOpposite) {
        renderer.setActiveRangeOrigin(activeRangeOpposite);
    }

    public void setCenterOffset(float centerOffset) {
        renderer.setCenterOffset(centerOffset);
    }

    public void setDisplayValueSize(int displayValueSize) {
        renderer.setDisplayValueSize(displayValueSize);
    }

    /**
     * Passes true, so callers of this setter get a listener notification when the value changes.
     */
    public void setDoubleValue(double value) {
        applyDoubleValue(value, true);
    }

    public void setDoubleValueWithAnimation(double value) {
        animateToDoubleValue(value, true);
    }

    public void setMajorMarkFrequency(int majorMarkFrequency) {
        renderer.setMajorMarkFrequency(majorMarkFrequency);
    }

    /**
     * Keeps the touch handler's value count in step with the renderer's range, and setMinValue
     * does the same.
     */
    public void setMaxValue(int maxValue) {
        renderer.setMaxValue(maxValue);
        updateTouchRange();
    }

    public void setMinValue(int minValue) {
        renderer.setMinValue(minValue);

        updateTouchRange();
    }

    public void setNormalColor(int value) {
        renderer.setInactiveColor(value);
        invalidate();
    }

    public void setOnScrollStateChanged(ScrollStateListener onScrollStateChanged) {
        this.onScrollStateChanged = onScrollStateChanged;
    }

    public void setOnValueChangedListener(ValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public void setOnValueDisplayCallback(ValueDisplayCallback onValueDisplayCallback) {
        this.onValueDisplayCallback = onValueDisplayCallback;
    }

    public void setOnValueSnapCallback(ValueSnapCallback onValueSnapCallback) {
        this.onValueSnapCallback = onValueSnapCallback;
    }

    public void setOnValueStreamListener(ValueStreamListener onValueStreamListener) {
        this.onValueStreamListener = onValueStreamListener;
    }

    public void setPointerDrawable(Drawable pointerDrawable) {
        renderer.setPointerDrawable(pointerDrawable);
    }

    public void setPointerDrawableSize(int pointerDrawableSize) {
        renderer.setPointerDrawableSize(pointerDrawableSize);
    }

    /**
     * The factor goes both to the renderer, which uses it for pixels per value, and to the touch
     * handler.
     */
    public void setScaleFactor(float scaleFactor) {
        renderer.setScaleFactor(scaleFactor);
        touchHandler.setScaleFactor(scaleFactor);
    }

    public void setSnapToMarks(boolean value) {
        touchHandler.setSnapToMarks(value);
    }

    public void setTouchActive(boolean touchActive) {
        this.touchActive = touchActive;
    }

    public void setValue(int value) {
        setDoubleValue(value);
    }

    public void setVertical(boolean vertical) {
        renderer.setVertical(vertical);
    }

    /**
     * The constructor's default is the identity, which returns its input.
     */
    public interface ValueSnapCallback {
        double snapValue(double value);
    }

    public interface ScrollStateListener {
        void onScrollState(int scrollState);
    }

    public interface ValueStreamListener {
        void onValueStream(int value, double doubleValue, int streamState);
    }

    public interface ValueChangedListener {
        void onValueChanged(int parameter, double doubleValue);
    }

    /**
     * Called by the renderer for every major mark and for both range ends. A null label, an empty
     * text, or a label with neither text nor drawable draws nothing.
     */
    public interface ValueDisplayCallback {
        ScaleLabel getDisplayLabel(int value);
    }

    /**
     * Runs on the UI thread after the debounce delay, and onPopulateAccessibilityEvent fills in
     * the resulting selected event.
     */
    private class AccessibilityAnnouncer implements Runnable {
        @Override
        public void run() {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }
    }
}
