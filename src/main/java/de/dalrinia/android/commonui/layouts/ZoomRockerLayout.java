/*
 * Turns the first child into a rocker handle that drives a continuously changing position while it
 * is held off centre. Dragging along the long axis past a quarter of the handle's size makes
 * onInterceptTouchEvent claim the gesture, which starts a worker thread; onTouch then moves the
 * handle and sets speed, and the thread steps the position between 0 and range and reports each
 * step to the move listener. On release the handle springs back and the animator fades the arrows
 * in and the dashed track out. onDraw and the touch handlers use the first child without a null
 * check, so one must be added before the rocker is enabled or touched.
 */
package de.dalrinia.android.commonui.layouts;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import device.compat.SdkLevels;
import androidx.core.math.MathUtils;
import res.DrawableIds;
import res.RockerDimenIds;

/**
 * Layout providing continuous zoom / progress control. The position of the child view is used to control zoom or
 * seeking speed. It also draws directional arrows.
 */
public class ZoomRockerLayout extends FrameLayout implements View.OnTouchListener {
  /**
   * origin is copied into currentPosition when a drag starts; range is the upper clamp bound and
   * also scales the step size.
   */
  private float origin, range;

  /**
   * Runs from 0 (arrows opaque, no dashes) to 1 (arrows hidden, dashed line at full length).
   */
  private float animationPosition;

  /**
   * Starts false, so nothing is drawn and no drag can start until setRockerEnabled(true).
   */
  private boolean enabled;

  private boolean vertical;

  /**
   * The threshold is recomputed on each ACTION_DOWN as a quarter of the handle's length along the
   * drag axis.
   */
  private float dragStartPosition;
  private int dragThreshold;

  private Paint dashPaint;

  private Drawable topArrow;
  private Drawable bottomArrow;
  private Drawable leftArrow;
  private Drawable rightArrow;

  private View rockerView;

  private ObjectAnimator positionAnimator;
  private Interpolator overshootInterpolator;

  /**
   * Written on the UI thread and read by the scroll loop, so clearing it ends that loop.
   */
  private volatile boolean dragging;

  /**
   * Set before the worker starts, then written only by the worker while dragging lasts.
   */
  private float currentPosition;

  /**
   * Ranges from -1 to 1; written by onTouch and read by the worker on each step.
   */
  private volatile float speed;

  private long lastTickTime;

  private Thread scrollThread;

  private Runnable scrollRunnable = new Runnable() {
    @Override
    public void run() {
      // There is no pause between passes; each step uses the time elapsed since the previous one,
      // so the distance covered per second does not depend on how often the loop runs.
      while (dragging) {
        advanceScroll();
      }
    }
  };

  private OnZoomRockerStartListener startListener;
  private OnZoomRockerFinishListener finishListener;
  private OnZoomRockerMoveListener moveListener;

  public interface OnZoomRockerStartListener {
    void onStart();
  }

  public interface OnZoomRockerFinishListener {
    void onFinish();
  }

  public interface OnZoomRockerMoveListener {
    /**
     * Called from the scroll thread, not the UI thread.
     */
    void onMove(float origin, float currentPosition);
  }

  /**
   * Instantiates a new Zoom rocker layout.
   *
   * @param context the context to work in
   * @param attrs   the attrs
   */
  public ZoomRockerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setUp();
  }

  private void advanceScroll() {
    // Full speed covers half the range per second. With range 100, speed 1 and 20 ms elapsed, the
    // position drops by 100 * 1 * 0.5 * 20 / 1000 = 1. Positive speed lowers the position, and the
    // result stays within 0 to range.
    currentPosition = MathUtils.clamp(currentPosition - range * speed * 0.5f * (System.currentTimeMillis() - lastTickTime) / 1000, 0, range);
    lastTickTime = System.currentTimeMillis();
    if (getOnZoomRockerMoveListener() != null) {
      getOnZoomRockerMoveListener().onMove(origin, currentPosition);
    }
  }

  private void setUp() {
    setOnTouchListener(this);
    dragThreshold = 0;
    overshootInterpolator = new OvershootInterpolator(2.0f);
    // The animator finds setAnimationPosition by this property name through reflection, among
    // the public methods. That setter is @Keep and must keep its name.
    positionAnimator = ObjectAnimator.ofFloat(this, "animationPosition", 0.0f, 1.0f);
    topArrow = ContextCompat.getDrawable(getContext(), DrawableIds.TOP_ARROW);
    bottomArrow = ContextCompat.getDrawable(getContext(), DrawableIds.BOTTOM_ARROW);
    leftArrow = ContextCompat.getDrawable(getContext(), DrawableIds.LEFT_ARROW);
    rightArrow = ContextCompat.getDrawable(getContext(), DrawableIds.RIGHT_ARROW);
    dashPaint = new Paint();
    dashPaint.setColor(0xFF808080);
    dashPaint.setStrokeWidth(getResources().getDimension(RockerDimenIds.STROKE_WIDTH));
    dashPaint.setStyle(Paint.Style.STROKE);
    Path dashPath = new Path();
    int dashSize = getResources().getDimensionPixelSize(RockerDimenIds.DASH_SIZE);
    dashPath.addCircle(0, 0, dashSize, Path.Direction.CCW);
    // Stamps a circle of radius dashSize every 4 * dashSize pixels along the line; with dashSize 3
    // that gives 6-pixel dots every 12 pixels.
    dashPaint.setPathEffect(new PathDashPathEffect(dashPath, dashSize * 4, 0, PathDashPathEffect.Style.TRANSLATE));
    dashPaint.setAntiAlias(true);
    // A FrameLayout skips onDraw unless this flag is cleared, so without this call neither arrows
    // nor dashes would appear.
    setWillNotDraw(false);
    // Draws into a software layer so the path dash effect above is rendered.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  private View getRockerView() {
    return rockerView;
  }

  @Keep
  public void setAnimationPosition(float animationPosition) {
    this.animationPosition = animationPosition;
    // Either call can be made from any thread; postInvalidateOnAnimation waits for the next
    // animation frame.
    if (SdkLevels.isAtLeastJellyBean()) {
      postInvalidateOnAnimation();
    } else {
      postInvalidate();
    }
  }

  /**
   * Checks whether this {@link ZoomRockerLayout} draws and reacts to dragging.
   *
   * @return the rocker enabled
   */
  public boolean isRockerEnabled() {
    return enabled;
  }

  /**
   * Sets the starting position and the range of the progress/zoom control.
   *
   * @param origin position to start from
   * @param range  the range for the progress/zoom
   */
  public void setRange(float origin, float range) {
    // Not checked; with a range of 0 every step clamps the position to 0.
    this.origin = origin;
    this.range = range;
  }

  /**
   * Animates the drawing of the directional arrows.
   *
   * @param forward           <code>true</code> to forward, <code>false</code> to reverse
   */
  public void animateRocker(boolean forward) {
    // Forward moves 0 to 1, hiding the arrows and growing the dashed line; reverse does the
    // opposite. Each call restarts the animator from the new start value.
    if (forward) {
      positionAnimator.setFloatValues(0.0f, 1.0f);
    } else {
      positionAnimator.setFloatValues(1.0f, 0.0f);
    }
    positionAnimator.start();
  }

  /**
   * Gets on zoom rocker finish listener.
   *
   * @return the on zoom rocker finish listener
   */
  public OnZoomRockerFinishListener getOnZoomRockerFinishListener() {
    return finishListener;
  }

  public OnZoomRockerMoveListener getOnZoomRockerMoveListener() {
    return moveListener;
  }

  public OnZoomRockerStartListener getOnZoomRockerStartListener() {
    return startListener;
  }

  /* (non-Javadoc)
   * @see android.view.View#onDraw(android.graphics.Canvas)
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (isRockerEnabled() == false) {
      return;
    }
    // At animationPosition 0.25 the arrows get alpha 191; they are skipped once the alpha reaches
    // 0.
    int alpha = (int) (255 * (1.0f - animationPosition));
    if (alpha > 0) {
      if (vertical) {
        // The arrows sit directly against the handle's current edges, so they follow it while it
        // is translated.
        topArrow.setBounds(getWidth() / 2 - topArrow.getIntrinsicWidth() / 2, getRockerView().getTop() - topArrow.getIntrinsicHeight(),
            getWidth() / 2 + topArrow.getIntrinsicWidth() / 2, getRockerView().getTop());
        bottomArrow.setBounds(getWidth() / 2 - bottomArrow.getIntrinsicWidth() / 2, getRockerView().getBottom(),
            getWidth() / 2 + bottomArrow.getIntrinsicWidth() / 2, getRockerView().getBottom() + bottomArrow.getIntrinsicHeight());
        topArrow.setAlpha(alpha);
        bottomArrow.setAlpha(alpha);
        topArrow.draw(canvas);
        bottomArrow.draw(canvas);
      } else {
        rightArrow.setBounds(getRockerView().getRight(), getHeight() / 2 - rightArrow.getIntrinsicHeight() / 2, getRockerView().getRight()
            + rightArrow.getIntrinsicWidth(), getHeight() / 2 + rightArrow.getIntrinsicHeight() / 2);
        leftArrow.setBounds(getRockerView().getLeft() - leftArrow.getIntrinsicWidth(), getHeight() / 2 - rightArrow.getIntrinsicHeight() / 2,
            getRockerView().getLeft(), getHeight() / 2 + rightArrow.getIntrinsicHeight() / 2);
        leftArrow.setAlpha(alpha);
        rightArrow.setAlpha(alpha);
        leftArrow.draw(canvas);
        rightArrow.draw(canvas);
      }
    }
    if (animationPosition > 0) {
      float dashLimit;
      if (vertical) {
        // Half the free space beside the handle. For a height of 400 and a handle 100 high, that
        // is 150; at animationPosition 0.5 the line reaches 75 pixels each side of centre.
        dashLimit = (getHeight() / 2 - getRockerView().getHeight() / 2);
      } else {
        dashLimit = (getWidth() / 2 - getRockerView().getWidth() / 2);
      }
      float dashPosition = dashLimit * animationPosition;
      dashPaint.setAlpha((int) (255 * animationPosition));
      if (vertical) {
        canvas.drawLine(getWidth() / 2, getHeight() / 2 - dashPosition, getWidth() / 2, getHeight() / 2 + dashPosition, dashPaint);
      } else {
        canvas.drawLine(getWidth() / 2 - dashPosition, getHeight() / 2, getWidth() / 2 + dashPosition, getHeight() / 2, dashPaint);
      }
    }
  }

  /* (non-Javadoc)
   * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true takes the gesture from the child, so the following events reach onTouch;
    // returning false leaves it with the child.
    int action = MotionEventCompat.getActionMasked(ev);
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        dragStartPosition = vertical ? ev.getY() : ev.getX();
        dragThreshold = (vertical ? getRockerView().getHeight() : getRockerView().getWidth()) / 4;
        break;
      case MotionEvent.ACTION_MOVE:
        // Once a drag is running, every further move is claimed at once.
        if (dragging) {
          return true;
        }
        float dragCurrentPosition = vertical ? ev.getY() : ev.getX();
        int dragDelta = (int) Math.abs(dragStartPosition - dragCurrentPosition);
        if (dragDelta > dragThreshold && isRockerEnabled()) {
          dragging = true;
          animateRocker(true);
          if (getOnZoomRockerStartListener() != null) {
            getOnZoomRockerStartListener().onStart();
          }
          // Reset before the thread starts, so the first step measures time from the start of the
          // drag.
          currentPosition = origin;
          lastTickTime = System.currentTimeMillis();
          scrollThread = new Thread(scrollRunnable);
          scrollThread.start();
          return true;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Falls through to default, which does nothing.
        dragging = false;
      default:
    }
    return false;
  }

  /* (non-Javadoc)
   * @see android.view.View#onSizeChanged(int, int, int, int)
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A square view counts as horizontal.
    vertical = h > w;
  }

  /* (non-Javadoc)
   * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        if (dragging) {
          if (vertical) {
            // speedLimit is the largest offset the handle may take from centre before reaching the
            // edge.
            float speedLimit = getHeight() / 2 - getRockerView().getHeight() / 2;
            float ty = MathUtils.clamp(event.getY() - getHeight() / 2, -speedLimit, speedLimit);
            // Dragging down gives positive speed, which lowers the position.
            speed = ty / speedLimit;
            getRockerView().setTranslationY(ty);
          } else {
            float speedLimit = getWidth() / 2 - getRockerView().getWidth() / 2;
            float tx = MathUtils.clamp(event.getX() - getWidth() / 2, -speedLimit, speedLimit);
            // Negated so that dragging right raises the position. For a width of 400 and a handle
            // 100 wide, the limit is 150; a finger at x = 275 gives tx = 75 and speed = -0.5.
            speed = -tx / speedLimit;
            getRockerView().setTranslationX(tx);
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // The overshoot interpolator makes the handle pass centre slightly before settling.
        if (vertical) {
          this.getRockerView().animate().translationY(0.0f).setInterpolator(overshootInterpolator);
        } else {
          this.getRockerView().animate().translationX(0.0f).setInterpolator(overshootInterpolator);
        }
        // Ends the worker's loop; the finish listener is called even if no drag had started.
        dragging = false;
        animateRocker(false);
        if (getOnZoomRockerFinishListener() != null) {
          getOnZoomRockerFinishListener().onFinish();
        }
        break;
      default:
    }
    // Returns false, so the event is not consumed here.
    return false;
  }

  /* (non-Javadoc)
   * @see android.view.ViewGroup#onViewAdded(android.view.View)
   */
  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);
    // Only the first child ever becomes the handle; children added later are laid out but never
    // moved.
    if (rockerView == null) {
      rockerView = child;
    }
  }

  /**
   * Sets on zoom rocker finish listener.
   *
   * @param finishListener the on zoom rocker finish listener
   */
  public void setOnZoomRockerFinishListener(OnZoomRockerFinishListener finishListener) {
    this.finishListener = finishListener;
  }

  public void setOnZoomRockerMoveListener(OnZoomRockerMoveListener moveListener) {
    this.moveListener = moveListener;
  }

  public void setOnZoomRockerStartListener(OnZoomRockerStartListener startListener) {
    this.startListener = startListener;
  }

  /**
   * Sets the rocker enabled.
   *
   * @param enabled the rocker enabled
   */
  public void setRockerEnabled(boolean enabled) {
    this.enabled = enabled;
    // Redraws so the arrows appear or disappear at once.
    postInvalidate();
  }
}
