/*
 * Draws the scale of a ParameterScrollerView: circular marks along one axis, text or drawable
 * labels at major marks and at both ends, and an optional pointer drawable at the center offset.
 * The view forwards its attributes through the setters and calls drawScale from onDraw. Each draw
 * reads the view's current value, size and padding afresh, so no geometry is kept between frames.
 * Marks are positioned so that the current value sits at the center offset, and both marks and
 * labels fade near the ends of the axis.
 */
package de.dalrinia.android.commonui.parameterscrollerview;

import label.ScaleLabel;
import com.evbeto.android.cameraengine.CameraUtils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;


class ScaleRenderer {
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int activeRangeOrigin;
    private float centerOffset;
    private int displayValueSize;
    private int majorMarkFrequency;
    /**
     * Mark diameters in px, set from dp in initDimensions. The major length also fixes the marks'
     * distance from the padding edge and the gap before vertical labels.
     */
    private int majorMarkLength;
    private int maxValue;
    private int minValue;
    private int minorMarkLength;
    private Drawable pointerDrawable;
    private int pointerDrawableSize;
    private float scaleFactor;
    private boolean vertical;
    private int activeColor;
    private int inactiveColor;

    /**
     * Read on every draw for the value, size, padding, resources and the label callback.
     */
    private ParameterScrollerView view;

    ScaleRenderer(ParameterScrollerView view) {
        this.view = view;
        // Center alignment suits horizontal labels; setVertical switches to right alignment.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        initDimensions();
    }

    private void initDimensions() {
        majorMarkLength = dpToPx(6);
        minorMarkLength = dpToPx(3.5f);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        // With right alignment, drawText's x is the right end of each vertical label, so labels
        // end just left of the marks.
        labelPaint.setTextAlign(vertical ? Paint.Align.RIGHT : Paint.Align.CENTER);
    }

    public int dpToPx(float dp) {
        return CameraUtils.dpToPx(dp, view.getResources());
    }

    public int getActiveRangeOrigin() {
        return activeRangeOrigin;
    }

    public float getCenterOffset() {
        return centerOffset;
    }

    public int getDisplayValueSize() {
        return displayValueSize;
    }

    public int getMajorMarkFrequency() {
        return majorMarkFrequency;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public Drawable getPointerDrawable() {
        return pointerDrawable;
    }

    public int getPointerDrawableSize() {
        return pointerDrawableSize;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public boolean isVertical() {
        return vertical;
    }

    void drawScale(Canvas canvas) {
        Log.d("drawer", "ID: " + view.getId());

        // Despite their names, these hold the full canvas width and height; dimension is the
        // length along the scale axis.
        int centerX = canvas.getWidth();
        int centerY = canvas.getHeight();
        int dimension = isVertical() ? centerY : centerX;

        int numValues = getMaxValue() - getMinValue() + 1;
        // Pixels per value: width 400, range 0 to 20 and factor 1 give 400 / 21 ≈ 19.05 px.
        float scale = getScaleFactor() * dimension / numValues;

        // In vertical mode values increase upward (signOf(false) is -1), so the space before the
        // pointer is measured from the bottom. An offset of 0.3 leaves 70% of the height below the
        // pointer.
        float absoluteCenterOffset = isVertical() ? (1.0f - getCenterOffset()) : getCenterOffset();

        // Number of values visible on each side of the pointer: 400 * 0.5 / 19.05 ≈ 10.5. Value 7
        // then draws from floor(-3.5) = -4, raised to min 0, up to ceil(17.5) = 18.
        float size = dimension * absoluteCenterOffset / scale;
        float size1 = dimension * (1.0f - absoluteCenterOffset) / scale;

        int currValue = (int) Math.floor(view.getValue() - size);
        if (currValue < getMinValue()) {
            currValue = getMinValue();
        }

        // This local maxValue shadows the field and holds the last value to draw.
        int maxValue = (int) Math.ceil(view.getValue() + size1);


        if(maxValue > getMaxValue()) {
            maxValue = getMaxValue();
        }

        labelPaint.setTextSize(getDisplayValueSize());

        if (getPointerDrawable() != null) {
            float imgSize;

            if (isVertical()) {
                imgSize = getPointerDrawableSize() / (getPointerDrawable().getIntrinsicWidth() / (float) getPointerDrawable().getIntrinsicHeight());
            } else {
                imgSize = (getPointerDrawable().getIntrinsicWidth() / (float) getPointerDrawable().getIntrinsicHeight()) * getPointerDrawableSize();
            }

            // The pointer is centered on the center offset and placed past the padding edge: below
            // the bottom edge horizontally, and right of the right edge vertically.
            if (isVertical()) {
                getPointerDrawable().setBounds(centerX - view.getPaddingRight(), (int) ((getCenterOffset() * centerY) - (imgSize / 2.0f)), centerX - view.getPaddingRight() + getPointerDrawableSize(), (int) ((getCenterOffset() * centerY) + (imgSize / 2.0f)));
            } else {
                getPointerDrawable().setBounds((int) ((getCenterOffset() * centerX) - (imgSize / 2.0f)), centerY - view.getPaddingBottom(), (int) ((getCenterOffset() * centerX) + (imgSize / 2.0f)), centerY - view.getPaddingBottom() + getPointerDrawableSize());
            }

            getPointerDrawable().draw(canvas);
        }


        while (currValue <= maxValue) {
            // Position of the mark along the scale axis, relative to the current value at the center offset
            int coordinate = (int) ((scale * (currValue - view.getDoubleValue()) * signOf(!isVertical())) + (dimension * getCenterOffset()));

            // majorMarkFrequency must be non-zero, since % by zero throws ArithmeticException.
            int markLength = (currValue % getMajorMarkFrequency()) == 0 ? majorMarkLength : minorMarkLength;


            // Marks between the range origin and the current value are drawn in the active color
            boolean isActiveRange = getActiveRangeOrigin() <= currValue && currValue <= view.getValue() || getActiveRangeOrigin() > currValue && currValue >= view.getValue();
            // Example using the rounded value: origin 0 and value 7 colour marks 0 to 7, while
            // origin 10 and value 4 colour marks 4 to 9 and, through this line, 10 itself.
            isActiveRange = isActiveRange || currValue == getActiveRangeOrigin();
            int colorToDraw = isActiveRange ? activeColor : inactiveColor;
            // setColor also replaces the paint's alpha, so the fades set below must come after it.
            markPaint.setColor(colorToDraw);
            labelPaint.setColor(colorToDraw);


            int alpha = 0;

            // Fade marks out towards both ends of the scale
            if (coordinate >= markLength && coordinate <= (dimension - markLength)) {
                // A mark within markLength of an end stays at alpha 0, then ramps up linearly over
                // the next 2 * markLength. With markLength 12, coordinate 24 gives 255 * 12 / 24 =
                // 127.
                if (coordinate < 3 * markLength) {
                    alpha = (int) (255.0f * ((coordinate - markLength) / (float) (2 * markLength)));
                } else if (coordinate > (dimension - (3 * markLength))) {
                    alpha = (int) (255.0f * ((dimension - coordinate - markLength) / (float) (2 * markLength)));
                } else {
                    alpha = 255;
                }
            }

            markPaint.setAlpha(alpha);

            // Labels go on major marks and also on both range ends, even when those are minor
            // marks.
            if ((currValue % getMajorMarkFrequency()) == 0 || currValue == getMaxValue() || currValue == getMinValue()) {
                ScaleLabel label = view.getOnValueDisplayCallback().getDisplayLabel(currValue);
                if (label != null) {
                    // A non-null text takes precedence even when it is empty, in which case
                    // nothing is drawn; the drawable is used only when the text is null.
                    if (label.getText() != null) {
                        if (label.getText().length() > 0) {
                            // The scale is reset before measuring so that the unsqueezed width is
                            // obtained.
                            labelPaint.setTextScaleX(1.0f);
                            float text_width = labelPaint.measureText(label.getText());

                            if (text_width > 0) {
                                // Horizontal labels fade within half their width of an edge, and
                                // vertical ones within the text size.
                                labelPaint.setAlpha(edgeAlpha(coordinate, isVertical() ? getDisplayValueSize() : text_width / 2, dimension));
                                if (isVertical()) {
                                    // Space left of the marks is the width minus both paddings
                                    // minus three major mark lengths; wider text is squeezed with
                                    // textScaleX to fit.
                                    float availableTextSpace = centerX - view.getPaddingLeft() - view.getPaddingRight() - (3 * majorMarkLength);

                                    if (text_width > availableTextSpace) {
                                        labelPaint.setTextScaleX(availableTextSpace / text_width);
                                    } else {
                                        labelPaint.setTextScaleX(1.0f);
                                    }

                                    // The right-aligned text ends at paddingLeft +
                                    // availableTextSpace, and adding half the text size to the
                                    // baseline roughly centers it on the mark.
                                    canvas.drawText(label.getText(), view.getPaddingLeft() + availableTextSpace, (getDisplayValueSize() / 2) + coordinate, labelPaint);
                                } else {
                                    // The baseline sits one text size below the top padding, so
                                    // horizontal labels occupy the top band.
                                    canvas.drawText(label.getText(), coordinate, view.getPaddingTop() + getDisplayValueSize(), labelPaint);
                                }
                            }
                        }

                    } else if (label.getDrawable() != null) {
                        // A drawable without a positive intrinsic size is skipped, which also
                        // avoids dividing by zero below.
                        if (label.getDrawable().getIntrinsicWidth() <= 0 || label.getDrawable().getIntrinsicHeight() <= 0) {
                        } else {
                            float imgWidth;

                            if (isVertical()) {
                                // imgWidth is the extent along the axis, with displayValueSize
                                // fixing the extent across it, as for the pointer.
                                imgWidth = getDisplayValueSize() / (label.getDrawable().getIntrinsicWidth() / (float) label.getDrawable().getIntrinsicHeight());
                            } else {
                                imgWidth = (label.getDrawable().getIntrinsicWidth() / (float) label.getDrawable().getIntrinsicHeight()) * getDisplayValueSize();
                            }

                            // Tinted with the mark colour so drawable labels follow the active
                            // range.
                            androidx.core.graphics.drawable.DrawableCompat.setTint(label.getDrawable(), colorToDraw);
                            label.getDrawable().setAlpha(edgeAlpha(coordinate, imgWidth, dimension));


                            if (isVertical()) {
                                // A vertical drawable label gets a box displayValueSize wide that
                                // ends three major mark lengths left of the right padding edge,
                                // the same end as the text labels.
                                label.getDrawable().setBounds(centerX - view.getPaddingRight() - (3 * majorMarkLength) - getDisplayValueSize(),
                                        (int) (coordinate - (imgWidth / 2)),
                                        centerX - view.getPaddingRight() - (3 * majorMarkLength),
                                        (int) (coordinate + (imgWidth / 2)));
                            } else {
                                label.getDrawable().setBounds((int) (coordinate - (imgWidth / 2)), view.getPaddingTop(), (int) (coordinate + (imgWidth / 2)), view.getPaddingTop() + getDisplayValueSize());
                            }

                            label.getDrawable().draw(canvas);
                        }
                    }
                }

            }

            if (isVertical()) {
                // Marks are circles of diameter markLength, whose radius uses integer halving.
                // They are centered one major mark length inside the right or bottom padding edge.
                canvas.drawCircle(centerX - majorMarkLength - view.getPaddingRight(), coordinate, markLength / 2, markPaint);
            } else {
                canvas.drawCircle(coordinate, centerY - majorMarkLength - view.getPaddingBottom(), markLength / 2, markPaint);
            }

            currValue++;
        }
    }

    void onResize() {
        int barHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    void setActiveColor(int value) {
        this.activeColor = value;
    }

    public void setActiveRangeOrigin(int origin) {
        activeRangeOrigin = origin;
    }

    public void setCenterOffset(float centerOffset) {
        this.centerOffset = centerOffset;
    }

    public void setDisplayValueSize(int displayValueSize) {
        this.displayValueSize = displayValueSize;
    }

    public void setMajorMarkFrequency(int majorMarkFrequency) {
        this.majorMarkFrequency = majorMarkFrequency;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    void setInactiveColor(int value) {
        this.inactiveColor = value;
    }

    public void setPointerDrawable(Drawable pointerDrawable) {
        this.pointerDrawable = pointerDrawable;
    }

    public void setPointerDrawableSize(int pointerDrawableSize) {
        this.pointerDrawableSize = pointerDrawableSize;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Maps true to 1 and false to -1; drawScale uses it to flip the axis in vertical mode.
     */
    public static int signOf(boolean sign) {
        return sign ? 1 : -1;
    }

    // Alpha for a label that fades out within half its size before reaching either edge
    private int edgeAlpha(int coordinate, float elementSize, int dimension) {
        // Example with elementSize 20 on a 400 px axis: coordinate 10 gives 0, 25 gives 255 * 5 /
        // 10 = 127, 200 gives 255, and 385 gives 0.
        if (coordinate < elementSize || coordinate > (dimension - elementSize)) {
            return 0;
        } else {
            if (coordinate < 1.5f * elementSize) {
                return (int) (255.0f *((coordinate - elementSize) / (elementSize * 0.5f))) ;
            } else {
                if(coordinate > (dimension - 1.5f * elementSize)) {
                    return (int) (255.0f * ((dimension - coordinate - elementSize) / (elementSize * 0.5f)));
                }
            }

            return 255;
        }
    }
}
