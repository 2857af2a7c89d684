/*
 * Implements a swipe-in box. A touch that starts within the paging touch slop of the left edge
 * arms a drag, and once the finger moves right by more than the touch slop, the box follows the
 * finger's x and fades in. If the release is past a quarter of the width and the view is enabled,
 * the box moves to the centre while a circle of the same colour grows to cover the view; otherwise
 * the box slides back. Listener callbacks report expanded, rejected or reset. ObjectAnimator
 * drives position and expansion through setSwipePosition and setExpandProgress. Handled touches
 * are also passed to the first sibling view in the parent.
 */
package com.evbeto.android.corecamera.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.animation.RectEvaluator;
import app.support.ColorResources;
import com.evbeto.android.cameraengine.CameraUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * This view implements a swipe-to-toggle interaction.
 */
public class SwipeToggleView extends View {

    private Paint boxPaint;
    private Rect boxRect;
    private Rect startRect;
    private Rect containerRect;
    private Rect targetRect;

    private SwipeToggleListener switchListener; // callback to obey

    private RectEvaluator rectEvaluator;
    private ValueAnimator animator;

    private float touchStartX;
    private float maxRadius;
    private float radius;
    private float centerX;
    private float centerY;
    private float startRadius;
    private int startAlpha;

    private int touchSlop;
    private int pagingTouchSlop;
    /**
     * True while the finger, or a swipe-back or hint animation, is moving the box; onDraw rebuilds
     * boxRect only in this state.
     */
    private boolean isSwiping = false;
    /**
     * Set by a down event near the left edge; a swipe can begin only from this state.
     */
    private boolean isArmed = false;
    /**
     * Set when expansion starts and never cleared in this class, so the box and the circle keep
     * being drawn after that.
     */
    private boolean isExpanded = false;
    /**
     * Box displacement in pixels; the box's left edge sits at swipeOffset minus a quarter of the
     * width.
     */
    private float swipeOffset = 0;
    /**
     * During hint animations the paint alpha is left unchanged instead of following swipeOffset.
     */
    private boolean isHinting = false;

    private View otherView; // the other view that we want to get the motion events

    private Drawable boxDrawable = null;
    private float boxDrawableRotation = 0f;

    private int padding;

    private boolean enabled = true;

    public SwipeToggleView(Context context) {
        super(context);
        init();
    }

    /**
     * Slides the box back to offset 0, where half of the box lies past the left edge. isSwiping
     * stays true during the slide so onDraw keeps moving the box, and onSwitchReset fires at the
     * end.
     */
    private void animateSwipeBack() {
        int defaultPosition = 0;

        animator = ObjectAnimator.ofFloat(this, "swipePosition", swipeOffset, defaultPosition);
        animator.setInterpolator(new DecelerateInterpolator(4f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isSwiping = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isSwiping = false;

                invalidate();

                if (switchListener != null)
                    switchListener.onSwitchReset();
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    private void animateExpand() {
        // reset the box rect to current position
        updateBoxRect();

        // cache current and target rect
        startRect.set(boxRect);
        containerRect.set(0, 0, getWidth(), getHeight());
        // The target is the same-sized box centred in the view; for example, a 400x800 view gives
        // (100,200)-(300,600).
        targetRect.left = getWidth() / 4;
        targetRect.top = getHeight() / 4;
        targetRect.right = targetRect.left + boxRect.width();
        targetRect.bottom = targetRect.top + boxRect.height();
        // The expansion fades from whatever alpha the swipe left behind up to fully opaque.
        startAlpha = boxPaint.getAlpha();

        // compute initial circle radius and max
        startRadius = (float) (Math.min(boxRect.width(), boxRect.height()) / 2);
        // Example for the maximum below: a centre at (200,400) in a 400x800 view gives a
        // farthest-corner distance of about 447, so at progress 1 the circle covers the whole
        // view.
        centerX = boxRect.exactCenterX();
        centerY = boxRect.exactCenterY();
        // Max radius is the distance between the center and the farthest corner
        maxRadius =
                (float) Math.max(
                        Math.max(
                                Math.max(
                                        Math.hypot(centerX, centerY), Math.hypot(getWidth() - centerX, centerY)),
                                Math.hypot(getWidth() - centerX, getHeight() - centerY)),
                        Math.hypot(centerX, getHeight() - centerY));

        // Animates expandProgress from 0 to 1, and setExpandProgress turns that into radius, rect
        // and alpha.
        animator = ObjectAnimator.ofFloat(this, "expandProgress", 0, 1);
        animator.setInterpolator(new DecelerateInterpolator(4f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (switchListener != null) {
                    switchListener.onSwitchExpanded();
                }
            }
        });
        animator.setDuration(500);
        animator.start();
        // From here on, onDraw also draws the circle.
        isExpanded = true;
    }

    private void updateBoxRect() {
        // The box is half the view in each direction and vertically centred. Example: a 400x800
        // view at offset 100 gives (0,200)-(200,600).
        int height = getHeight() / 2;
        int width = getWidth() / 2;
        int left = (int) (-getWidth() / 4 + swipeOffset);
        int top = getHeight() / 4;
        boxRect.set(left, top, left + width, top + height);
    }

    /**
     * Keeps the first child of the parent that is not this view; otherView stays null if there is
     * no parent or no other child.
     */
    private void findOtherView() {
        // get the parent
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // find the other view
            for (int i = 0; i < parent.getChildCount(); i++) {
                View v = parent.getChildAt(i);
                if (v != this) {
                    otherView = v;
                    return;
                }
            }
        }
    }

    /**
     * Expands from the resting offset and does not check isEnabled.
     */
    public void resetAndExpand() {
        swipeOffset = 0;
        animateExpand();
    }

    public void playBounceHint() {
        // Runs from an offset of 0.15w - w/4 to -w/4. With width 400 that is -40 to -100, so the
        // box peeks in by 60px and then bounces out until its right edge meets the view's left
        // edge.
        animator = ObjectAnimator.ofFloat(this, "swipePosition", getWidth() * 0.15f - getWidth() / 4, -getWidth() / 4);
        animator.setInterpolator(new BounceInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isSwiping = true;
                isHinting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isSwiping = false;
                isHinting = false;

                invalidate();
            }
        });
        animator.setDuration(800);
        animator.start();

    }

    public float getBoxDrawableRotation() {
        return boxDrawableRotation;
    }

    /**
     * Runs from the constructor, when the view normally has no parent yet, so findOtherView
     * usually finds nothing here and onTouchEvent tries again later.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void init() {

        boxPaint = new Paint();
        boxPaint.setColor(getContext().getResources().getColor(
                ColorResources.accent));
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setAntiAlias(true);

        // touchSlop is the rightward travel needed to start a swipe; pagingTouchSlop is reused as
        // the width of the left-edge zone where a touch must start.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        pagingTouchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();

        boxRect = new Rect();
        startRect = new Rect();
        containerRect = new Rect();
        targetRect = new Rect();
        rectEvaluator = new RectEvaluator();

        padding = CameraUtils.dpToPx(32f, getResources());

        findOtherView();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void playSlowHint() {
        // Reverses playBounceHint, sliding from fully hidden to a peek of 15% of the width over
        // 1.5 s. When it ends, isSwiping clears, so onDraw stops drawing the box unless the view
        // has expanded.
        animator = ObjectAnimator.ofFloat(this, "swipePosition", -getWidth() / 4, getWidth() * 0.15f - getWidth() / 4);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isSwiping = true;
                isHinting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isSwiping = false;
                isHinting = false;

                invalidate();
            }
        });
        animator.setDuration(1500);
        animator.start();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn while idle, so after a swipe-back or a hint ends, the box disappears on
        // the next invalidate.
        if (isSwiping || isExpanded) {
            if (isSwiping) {
                if (!isHinting) {
                    // update the alpha value to fade in the layout
                    int alpha = (int) interpolateClamped(0f, 0f, getWidth() / 2, 255f, swipeOffset);
                    boxPaint.setAlpha(alpha);
                    if (boxDrawable != null) {
                        boxDrawable.setAlpha(alpha);
                    }
                }
                updateBoxRect();
            }

            canvas.drawRect(boxRect, boxPaint);


            if (isExpanded) {
                // draw the expanding circle
                canvas.drawCircle(centerX, centerY, radius, boxPaint);
            }

            if (boxDrawable != null) {
                // get max width and height in which the drawable can fit
                int boxDrawableWidth = boxDrawable.getIntrinsicWidth();
                int boxDrawableHeight = boxDrawable.getIntrinsicHeight();
                // One factor scales the drawable so it fits the box minus the padding in both
                // directions and keeps its aspect ratio. Example: a 200x400 box, padding 32 and an
                // 84x84 drawable give ratios 2 and about 4.38, so the drawable is drawn at
                // 168x168.
                double maxBoxDrawabbleWidth = boxRect.width() - padding;
                double widthRatio = maxBoxDrawabbleWidth / (double) boxDrawableWidth;
                double maxBoxDrawableHeight = boxRect.height() - padding;
                double heightRatio = maxBoxDrawableHeight / (double) boxDrawableHeight;
                double minRatio = Math.min(widthRatio, heightRatio);
                boxDrawableWidth *= minRatio;
                boxDrawableHeight *= minRatio;

                // Centres the drawable in the box; in the example above, left is box.left + 32 +
                // (200 - 168 - 64)/2 = box.left + 16, which puts its centre at box.left + 100.
                int boxDrawableOffsetLeft = boxRect.left + padding + (boxRect.width() - boxDrawableWidth - padding * 2) / 2;
                int boxDrawableOffsetTop = boxRect.top + padding + (boxRect.height() - boxDrawableHeight - padding * 2) / 2;

                // adjust drawable size and bounds
                boxDrawable.setBounds(-boxDrawableWidth / 2, -boxDrawableHeight / 2, boxDrawableWidth / 2, boxDrawableHeight / 2);

                // save the current state
                canvas.save();

                // translate coordinates to center on the box
                canvas.translate(boxDrawableOffsetLeft + boxDrawableWidth / 2, boxDrawableOffsetTop + boxDrawableHeight / 2);

                // add rotation in degrees
                canvas.rotate(boxDrawableRotation);

                // draw the resource
                boxDrawable.draw(canvas);

                // restore the canvas
                canvas.restore();

            }

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        int action = e.getAction();

        boolean processed = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                touchStartX = e.getX();

                // Only a down near the left edge is claimed; returning false for any other down
                // means the view gets no further events of that gesture.
                if (touchStartX < pagingTouchSlop) {
                    // starting a dragging operation
                    isArmed = true;
                    processed = true;
                }

                break;
            case MotionEvent.ACTION_MOVE:

                if (isSwiping) {
                    // The offset is the absolute finger x, not the distance moved, so the box
                    // stays horizontally centred under the finger.
                    swipeOffset = e.getX();
                    invalidate();
                } else if (isArmed && e.getX() - touchStartX > touchSlop) {
                    isSwiping = true;
                    swipeOffset = e.getX();
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_UP:

                isSwiping = false;
                isArmed = false;

                // A release past a quarter of the width commits. With width 400, an offset of 150
                // expands, or is rejected if the view is disabled, while 80 slides back.
                if (swipeOffset > getWidth() / 4) {
                    if (isEnabled()) {
                        animateExpand();
                    } else {
                        animateSwipeBack();
                        if (switchListener != null) {
                            switchListener.onSwitchRejected();
                        }
                    }
                } else {
                    animateSwipeBack();
                }

                break;

        }

        // The sibling gets the same event whenever this view claimed it or a swipe is in progress.
        // The lookup is retried here because at construction the view usually has no parent.
        if (processed || isSwiping) {
            if (otherView == null) {
                findOtherView();
            }

            if (otherView != null) {
                otherView.dispatchTouchEvent(e);
            }
        }

        return processed;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Called by the expand animator with values from 0 to 1. Example: startRadius 100 and
     * maxRadius 447 give a radius of about 273 at 0.5, and alpha moves from startAlpha to 255 the
     * same way.
     */
    public void setExpandProgress(float value) {
        this.radius = interpolateClamped(0f, startRadius, 1f, maxRadius, value);
        // boxRect takes the evaluator's result for this fraction between startRect and targetRect.
        this.boxRect = rectEvaluator.evaluate(value, startRect, targetRect);

        int alpha = (int) interpolateClamped(0f, startAlpha, 1f, 255f, value);
        boxPaint.setAlpha(alpha);

        if (boxDrawable != null) {
            boxDrawable.setAlpha(alpha);
        }

        invalidate();
    }

    public void setBoxDrawable(Drawable drawable) {
        this.boxDrawable = drawable;
    }

    public void setBoxDrawableRotation(float rad) {
        this.boxDrawableRotation = rad;
    }

    /**
     * Property setter for the swipe-back and hint animators; it moves the box only while isSwiping
     * is set, because onDraw rebuilds boxRect only then.
     */
    public void setSwipePosition(float value) {
        swipeOffset = value;
        invalidate();
    }

    public void setSwitchEventListener(SwipeToggleListener listener) {
        this.switchListener = listener;
    }

    /**
     * Maps val linearly from [decMin, accMax] onto [min, max] and clamps outside that range; for
     * example, (0, 0, 200, 255, 50) returns 63.75.
     */
    private static float interpolateClamped(
            float decMin, float min, float accMax, float max, float val) {
        if (val < decMin)
            return min;
        if (val > accMax)
            return max;
        return min + (max - min) * (val - decMin) / (accMax - decMin);
    }

    /**
     * Expanded fires when the expand animation ends, rejected when a committing swipe is released
     * while disabled, and reset when a swipe-back ends.
     */
    public interface SwipeToggleListener {

        void onSwitchExpanded();

        void onSwitchRejected();

        void onSwitchReset();
    }
}
