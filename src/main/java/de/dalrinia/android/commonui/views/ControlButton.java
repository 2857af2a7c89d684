/*
 * Stacks exactly two children around the horizontal midline: child 0 is centered just above it and
 * child 1 just below, and both are measured during layout. A view state is shown through alpha,
 * scale and the enabled flag; the first state is applied at once and marked with a tag, and every
 * later one is animated with the view property animator.
 */
package de.dalrinia.android.commonui.views;

import app.ui2.ControlViewState;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import res.TagIds;

public class ControlButton extends ViewGroup {
    private ControlViewState viewState;

    public ControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
    }

    public View getBottomView() {
        return getChildAt(1);
    }

    public View getTopView() {
        return getChildAt(0);
    }

    public ControlViewState getViewState() {
        return viewState;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any other child count, including none, stops layout with an exception, since each half
        // needs a child.
        if (getChildCount() != 2) {
            throw new RuntimeException("Expected exactly 2 children.");
        }

        View topChild = getTopView();
        View bottomChild = getBottomView();

        int width = r - l;
        int height = b - t;

        int topSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int bottomSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST);

        topChild.measure(topSpec, bottomSpec);

        // A layout width of zero or more is used as given; negative values are the MATCH_PARENT
        // and WRAP_CONTENT markers and fall back to the measured size.
        int topChildWidth = topChild.getLayoutParams().width;
        if (topChildWidth < 0) {
            topChildWidth = topChild.getMeasuredWidth();
        }

        int topChildHeight = topChild.getLayoutParams().height;
        if (topChildHeight < 0) {
            topChildHeight = topChild.getMeasuredHeight();
        }

        topSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        bottomSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST);

        bottomChild.measure(topSpec, bottomSpec);

        int bottomChildWidth = bottomChild.getLayoutParams().width;
        if (bottomChildWidth < 0) {
            bottomChildWidth = bottomChild.getMeasuredWidth();
        }

        int bottomChildHeight = bottomChild.getLayoutParams().height;
        if (bottomChildHeight < 0) {
            bottomChildHeight = bottomChild.getMeasuredHeight();
        }

        int left = (width - topChildWidth) / 2;
        // Example: in a 200 high view, a 60 high top child gets top 40, so it ends at 100, where
        // the bottom child starts; a child wider than the view gets a negative left and overflows
        // evenly on both sides.
        int top = (height / 2) - topChildHeight;

        topChild.layout(left, top, left + topChildWidth, top + topChildHeight);

        left = (width - bottomChildWidth) / 2;
        top = height / 2;

        bottomChild.layout(left, top, left + bottomChildWidth, top + bottomChildHeight);
    }

    public void setViewState(ControlViewState viewState) {
        this.viewState = viewState;
        // The enum is kept for getViewState, and its int form drives the actual change.
        setViewState(ControlViewState.toValue(viewState));
    }

    public void setViewState(int viewState) {
        // The first state is applied directly, later ones are animated
        if (getTag(TagIds.viewStateTag) == null) {
            // The tag is set before the value is checked, so even an unmatched first value sends
            // every later call down the animated path.
            setTag(TagIds.viewStateTag, true);

            float scale = 0;
            switch (viewState) {
                case ControlViewState.VALUE_SHOWN:
                    scale = 1;
                    break;
                case ControlViewState.VALUE_DIMMED:
                    scale = .8f;
                    break;
                case 3:
                    scale = 1;
                    break;
            }

            // Scale stays 0 for hidden or unmatched values, and the current scale is then left
            // unchanged.
            if (scale != 0) {
                setScaleX(scale);
                setScaleY(scale);
            }

            switch (viewState) {
                case ControlViewState.VALUE_SHOWN:
                    setAlpha(1);
                    setEnabled(true);
                    break;
                case ControlViewState.VALUE_HIDDEN:
                    setAlpha(0);
                    setEnabled(false);
                    break;
                case ControlViewState.VALUE_DIMMED:
                    setAlpha(.6f);
                    setEnabled(true);
                    break;
                case 3:
                    setAlpha(.5f);
                    setEnabled(false);
                    break;
            }

            return;
        }

        // Cancelling stops a running transition, so the new one starts from the current alpha and
        // scale.
        animate().cancel();

        float scale;
        float alpha;

        switch (viewState) {
            case ControlViewState.VALUE_HIDDEN:
                scale = .85f;
                alpha = 0;
                setEnabled(false);
                break;
            case ControlViewState.VALUE_DIMMED:
                scale = .8f;
                alpha = .6f;
                setEnabled(true);
                break;
            case 3:
                scale = 1;
                alpha = .5f;
                setEnabled(false);
                break;
            // VALUE_SHOWN has no case here and lands in this default, as does any unknown value.
            default:
                scale = 1;
                alpha = 1;
                setEnabled(true);
                break;
        }

        // Enabled changes at once while alpha and scale animate, so a view fading to hidden stops
        // taking input immediately.
        animate().alpha(alpha).scaleX(scale).scaleY(scale);
    }
}
