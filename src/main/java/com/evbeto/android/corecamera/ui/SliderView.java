/*
 * Draws a horizontal slider: a bound marker at each end, a track between them, a filled segment
 * and a round thumb with a halo at the current value. Subclasses supply the value, the numeric
 * range and the end markers. When both bound labels are non-null they are drawn as text; otherwise
 * the two drawable resources are drawn as bitmaps inside ovals. Paints and rects are built once in
 * the constructor and reused by every onDraw pass, which recomputes all geometry from the current
 * view size.
 */
package com.evbeto.android.corecamera.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import app.support.ColorResources;

public abstract class SliderView extends View {
  /**
   * When true the highlighted part of the track runs from the left end to the thumb, otherwise
   * from the right end; initPaints sets it to true.
   */
  private boolean drawFromLeft;
  private RectF thumbHaloRect;
  private RectF thumbRect;
  private Paint thumbHaloPaint;
  private Paint thumbPaint;
  private Paint labelPaint;
  private Paint boundPaint;
  protected abstract float getValue();
  protected abstract float getLowerBound();
  protected abstract float getUpperBound();
  protected abstract String getLowerBoundLabel();
  protected abstract String getUpperBoundLabel();
  protected abstract int getLowerBoundResource();
  protected abstract int getUpperBoundResource();
  private RectF trackRect;
  /**
   * Gap of 1 dp between each bound marker and the end of the track.
   */
  private int padding;
  private Paint trackPaint;
  /**
   * Base track color, put back on trackPaint at the start of each draw because the same paint is
   * switched to the thumb color for the filled segment.
   */
  private int trackColor;
  protected boolean getDrawFromLeft() {
    return drawFromLeft;
  }
  protected void setDrawFromLeft(boolean drawFromLeft) {
    this.drawFromLeft = drawFromLeft;
  }
  public SliderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }
  /**
   * Rounds to the nearest pixel by adding 0.5 before truncating; at density 1.5, 3 dp gives 4.5 +
   * 0.5 = 5 px.
   */
  private int dpToPx(float dp) {
    Resources r = getResources();
    return (int) (dp * r.getDisplayMetrics().density + 0.5f);
  }
  /**
   * Width comes from the text advance, so leading and trailing spaces count; height comes from the
   * glyph bounds. The returned rect starts at the origin.
   */
  private Rect measureLabel(String label, Paint paint) {
    Rect r = new Rect();
    paint.getTextBounds(label, 0, label.length(), r);
    r.set(0, 0, (int) paint.measureText(label), r.height());
    return r;
  }
  /**
   * Builds every paint and the reusable rects; it runs from the constructor, so all fields are set
   * before the first draw. The halo uses the thumb color at alpha 128, so it shows as a
   * translucent ring behind the thumb.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void initPaints() {
    labelPaint = new Paint();
    labelPaint.setColor(Color.WHITE);
    labelPaint.setStyle(Paint.Style.FILL);
    labelPaint.setTextAlign(Paint.Align.LEFT);
    labelPaint.setShadowLayer(dpToPx(2), 0, 0, Color.BLACK);
    labelPaint.setAntiAlias(true);
    thumbPaint = new Paint();
    thumbPaint.setColor(getResources().getColor(ColorResources.thumbColor));
    thumbPaint.setStyle(Paint.Style.FILL);
    thumbPaint.setAntiAlias(true);
    thumbHaloPaint = new Paint();
    thumbHaloPaint.setColor(getResources().getColor(ColorResources.thumbColor));
    thumbHaloPaint.setAlpha(128);
    thumbHaloPaint.setAntiAlias(true);
    trackPaint = new Paint();
    trackPaint.setColor(Color.BLACK);
    trackPaint.setStyle(Paint.Style.STROKE);
    trackPaint.setStrokeWidth(dpToPx(3));
    thumbRect = new RectF();
    thumbHaloRect = new RectF();
    trackRect = new RectF();
    boundPaint = new Paint();
    boundPaint.setColor(this.getResources().getColor(ColorResources.boundColor));
    boundPaint.setStyle(Paint.Style.FILL);
    boundPaint.setAntiAlias(true);
    padding = dpToPx(1);
    trackColor = getResources().getColor(ColorResources.trackColor);
    setDrawFromLeft(true);
  }
  /**
   * Only an EXACTLY spec yields its size; AT_MOST takes min(0, size) and UNSPECIFIED leaves 0, so
   * the view gets zero height unless the layout fixes it.
   */
  private int measureHeight(int measureSpec) {
    int result = 0;
    int mode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (mode == MeasureSpec.EXACTLY)
      result = specSize;
    else if (mode == MeasureSpec.AT_MOST)
      result = Math.min(result, specSize);
    return result;
  }
  /**
   * Same rule as measureHeight, applied to the width.
   */
  private int measureWidth(int measureSpec) {
    int result = 0;
    int mode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (mode == MeasureSpec.EXACTLY)
      result = specSize;
    else if (mode == MeasureSpec.AT_MOST)
      result = Math.min(result, specSize);
    return result;
  }
  private void drawSlider(Canvas canvas) {
    // Text size is 12 dp, reduced to the view height when the view is shorter than that.
    labelPaint.setTextSize(Math.min(getHeight(), dpToPx(12)));
    String label1;
    String label2;
    float width1, width2;
    if((getLowerBoundLabel()!=null)&&(getUpperBoundLabel()!=null)) {
      label1 = String.format("%s ", getLowerBoundLabel());
      label2 = String.format(" %s",getUpperBoundLabel());
      // The reserved width is measured on the label plus one more space, so the track starts a
      // little past the visible text; for a lower label "0" the measured string is "0  ".
      Rect reserve1 = measureLabel(String.format("%s ", label1), labelPaint);
      Rect reserve2 = measureLabel(String.format("%s ", label2), labelPaint);
      width1 = reserve1.width();
      width2 = reserve2.width();
      // A baseline at mid-height plus half the glyph height centers the text vertically. The upper
      // label is right-aligned by starting it width2 before the right edge.
      canvas.drawText(label1, 0, getHeight()/2 + reserve1.height()/2, labelPaint);
      canvas.drawText(label2, getWidth() - width2, getHeight()/2 + reserve2.height()/2, labelPaint);
    } else  {
      BitmapDrawable image1 = (BitmapDrawable) getResources().getDrawable(getLowerBoundResource());
      BitmapDrawable image2 = (BitmapDrawable) getResources().getDrawable(getUpperBoundResource());
      // Each bitmap is scaled to the full view height with its aspect ratio kept: a 40x20 bitmap
      // in a 60 px view reserves 60 / 20 * 40 = 120 px.
      RectF reserve1 = new RectF(0, 0, (getHeight() / ((float)image1.getBitmap().getHeight())) * image1.getBitmap().getWidth(), getHeight());
      RectF reserve2 = new RectF(0, 0, (getHeight() / ((float)image2.getBitmap().getHeight())) * image2.getBitmap().getWidth(), getHeight());
      reserve2.offset(getWidth() - reserve2.width(), 0);
      canvas.drawOval(reserve1, boundPaint);
      canvas.drawOval(reserve2, boundPaint);
      width1 = reserve1.width();
      width2 = reserve2.width();
      // Both axes shrink by 10% of the width on each side, so the bitmap sits inside the oval
      // drawn just before; labelPaint serves here only as the bitmap paint.
      reserve1.inset(reserve1.width()*0.1f, reserve1.width()*0.1f);
      reserve2.inset(reserve2.width()*0.1f, reserve2.width()*0.1f);
      canvas.drawBitmap(image1.getBitmap(), new Rect(0, 0, image1.getBitmap().getWidth(), image1.getBitmap().getHeight()), reserve1, labelPaint);
      canvas.drawBitmap(image2.getBitmap(), new Rect(0, 0, image2.getBitmap().getWidth(), image2.getBitmap().getHeight()), reserve2, labelPaint);
    }
    // The track spans between the two reserved ends, with 1 dp of padding off each, and from 10%
    // to 90% of the height. The bar and the thumb are drawn on its center line.
    trackRect = new RectF(
        width1 + padding,
        getHeight()*0.1f,
        getWidth() - width2 - 1 - padding,
        getHeight()*0.9f
        );
    // Thumb diameter is half the track height, which is 40% of the view height.
    float thumbWidth = trackRect.height()/2;
    trackPaint.setColor(trackColor);
    canvas.drawLine(trackRect.left, trackRect.centerY(), trackRect.right, trackRect.centerY(), trackPaint);
    // A value outside [lower, upper] draws only the bare track, with no thumb and no filled
    // segment.
    if((getValue() >= getLowerBound()) && (getValue() <= getUpperBound())) {
      // Fraction of the range. The thumb's left edge moves from track.left to track.right minus
      // thumbWidth, so the thumb stays inside the track. Example: range 0..10, value 2.5, track
      // 200 px and thumb 20 px give position 0.25 and a left offset of 0.25 * 180 = 45 px.
      float position = (getValue() - getLowerBound()) / (getUpperBound() - getLowerBound());
      thumbRect.left = trackRect.left + position * ((trackRect.right - trackRect.left) - thumbWidth);
      thumbRect.right = thumbRect.left + thumbWidth;
      thumbRect.top = trackRect.centerY() - thumbWidth/2;
      thumbRect.bottom = trackRect.centerY() + thumbWidth/2;
      // The halo extends half a thumb beyond each side, so it is twice the thumb's size on the
      // same center.
      thumbHaloRect.left = thumbRect.left - thumbRect.width() / 2;
      thumbHaloRect.top = thumbRect.top - thumbRect.height() / 2;
      thumbHaloRect.right = thumbRect.right + thumbRect.width() / 2;
      thumbHaloRect.bottom = thumbRect.bottom + thumbRect.height() / 2;
      trackPaint.setColor(getResources().getColor(ColorResources.thumbColor));
      if (getDrawFromLeft())
        canvas.drawLine(trackRect.left, trackRect.centerY(), thumbRect.centerX(), thumbRect.centerY(), trackPaint);
      else
        canvas.drawLine(trackRect.right, trackRect.centerY(), thumbRect.centerX(), thumbRect.centerY(), trackPaint);
      // The halo is drawn first so the opaque thumb sits on top of it.
      canvas.drawOval(thumbHaloRect, thumbHaloPaint);
      canvas.drawOval(thumbRect, thumbPaint);
    }
  }
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawSlider(canvas);
  }
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
  }
}
