/*
 * A custom View that paints a camera viewfinder overlay: shading outside a chosen crop area, a
 * composition grid inside that area, outlines for detected faces, a rotatable vertical slider and
 * a darkening shutter flash. onDraw calls drawOverlay. While the flash is active, drawOverlay
 * paints only the darkening and stops. Otherwise the crop helper picked by cropGuides shades the
 * view and returns the framed rectangle, and the grid helper picked by grid draws inside it. Faces
 * and the slider are drawn last, on top. Both slider images must be set before the slider is made
 * visible, because drawVerticalSlider draws them unconditionally.
 */
package com.evbeto.android.corecamera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.List;

import device.compat.SdkLevels;
import interpolator.ShutterInterpolator;
import app.support.CameraUtils;
import app.support.ColorResources;
import app.ui.DimensionConverter;

public class CameraOverlay extends View {

    /**
     * Grid style selector read by drawOverlay: 0 draws no grid, 1 to 9 pick a grid, and any other
     * value draws nothing.
     */
    private int grid;
    private Paint gridPaint;

    /**
     * Crop selector read by drawOverlay: 0 leaves the whole view as the grid area, and 2 to 14
     * pick a crop. Any other nonzero value, including 1, falls through to the square crop.
     */
    private int cropGuides;
    private Paint shadePaint;

    private Paint facePaint;
    private Paint faceBorderPaint;
    private float faceStrokeWidth;
    /**
     * Face areas in camera focus coordinates. Null draws no faces, and each call to
     * setDetectedFaces replaces the whole list.
     */
    private List<CameraFocusController.FaceInfo> detectedFaces = null;

    private AnimatorSet shutterAnimatorSet;
    private ObjectAnimator shutterAnimatorOut;
    private ObjectAnimator shutterAnimatorIn;
    /**
     * 0 means no flash. It is driven through setShutterProgress by the shutter animators, which
     * move it between 0 and 1.
     */
    private float shutterProgress = 0.0f;

    private Paint sliderPaint;
    private Paint sliderCirclePaint;
    private Bitmap sliderTopBitmap;
    private Rect sliderTopBitmapRect;
    private Bitmap sliderBottomBitmap;
    private Rect sliderBottomBitmapRect;
    private int verticalSliderPositionX;
    private int verticalSliderPositionY;
    /**
     * Fraction of verticalSliderLength that the track extends above the slider's centre point.
     */
    private float verticalSliderPosition;
    private int verticalSliderLength;
    private int sliderLowerColor;
    private int sliderUpperColor;
    private Paint sliderCenterPaint;
    private Paint sliderHaloPaint;
    /**
     * Pixel distance (64 dp) left of verticalSliderPositionX at which the track is drawn, measured
     * before rotation.
     */
    private int sliderOffset;
    /**
     * Degrees by which the slider is rotated about (verticalSliderPositionX, view centre Y). It
     * affects nothing else.
     */
    private int overlayRotation;
    /**
     * Knob rectangles are refilled on every draw rather than allocated there.
     */
    private Rect sliderTopRect;
    private Rect sliderBottomRect;
    /**
     * Knob diameter in pixels (24 dp). It also scales the halo, the centre dot and the track
     * overhang.
     */
    private int sliderKnobSize;
    private boolean verticalSliderVisible = false;

    public CameraOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initPaints reads resources, so it runs only after the View superclass is constructed.
        initPaints();
    }

    /**
     * Shades the view outside a full-width 16:9 band and returns the band. Example: w=1080, h=1920
     * gives rH=607.5, so a centred band has top=656.25 and bottom=1263.75. When rH exceeds h, top
     * becomes negative and bottom exceeds h, so nothing is shaded and the returned band reaches
     * past the view.
     */
    private RectF drawBandCrop(Canvas canvas, int ratio) {
        float w = (float) getWidth();
        float h = (float) getHeight();
        float rH = w * 9 / 16;
        float top;
        float bottom;
        switch (ratio) {
            case 3: // 16:9 band at the top
                top = 0;
                bottom = rH;
                break;
            case 4: // 16:9 band at the bottom
                top = h - rH;
                bottom = h;
                break;
            default: // Centered 16:9 band
                top = h / 2 - rH / 2;
                bottom = rH / 2 + h / 2;
                break;
        }
        // The guards skip a shade strip with no height, which happens when the band touches an
        // edge in cases 3 and 4.
        if (top > 0)
            canvas.drawRect(0, 0, w, top, shadePaint);
        if (bottom < h)
            canvas.drawRect(0, bottom, w, h, shadePaint);
        return new RectF(0, top, w, bottom);
    }

    /**
     * Pillarboxes a view that is wider than 3:2, and letterboxes any other view. Example:
     * 1920x1080 has a ratio of 1.78, above 1.5, so the usable width is 1620, left=150 and
     * right=1770.
     */
    private RectF drawCrop3by2(Canvas canvas) {
        float w = (float) getWidth();
        float h = (float) getHeight();

        if (w / h > 3f / 2f) {
            float left = (w - h * 3f / 2f) / 2f;
            float right = w - left;
            canvas.drawRect(0, 0, left, h, shadePaint);
            canvas.drawRect(right, 0, w, h, shadePaint);
            return new RectF(left, 0, right, h);
        } else {
            float top = (h - w * 2f / 3f) / 2f;
            float bottom = h - top;
            canvas.drawRect(0, 0, w, top, shadePaint);
            canvas.drawRect(0, bottom, w, h, shadePaint);
            return new RectF(0, top, w, bottom);
        }
    }

    /**
     * Centres a full-width band of height w/2.35 and shades above and below it, with no check that
     * the band fits. Example: 1920x1080 gives rH≈817, top≈131.5 and bottom≈948.5.
     */
    private RectF drawCrop235(Canvas canvas) {
        float w = (float) getWidth();
        float h = (float) getHeight();
        float rH = w / 2.35f;
        float top = h / 2 - rH / 2;
        float bottom = top + rH;
        canvas.drawRect(0, 0, w, top, shadePaint);
        canvas.drawRect(0, bottom, w, h, shadePaint);
        return new RectF(0, top, w, bottom);
    }

    /**
     * Shades a 5% frame and a 10% frame measured from the centred 2.35 band, and then the areas
     * outside the band itself. Each strip is painted with the half-transparent shade, so regions
     * covered by several strips come out darker. Ratio 13 returns the 5% frame, 14 returns the 10%
     * frame, and any other value (12 from drawOverlay) returns the whole band.
     */
    private RectF drawCropInset235(Canvas canvas, int ratio) {
        float w = (float) getWidth();
        float h = (float) getHeight();
        float rH = w / 2.35f;
        float top = h / 2 - rH / 2;
        float bottom = top + rH;
        float hMargin = w * 0.05f;
        float innerTop = top + rH * 0.05f;
        float whMargin = w * 0.1f;

        canvas.drawRect(0, 0, hMargin, h, shadePaint);
        canvas.drawRect(hMargin, 0, w, innerTop, shadePaint);
        canvas.drawRect(w - hMargin, innerTop, w, h, shadePaint);
        // h - innerTop mirrors innerTop about the view centre, which holds because the band is
        // vertically centred.
        canvas.drawRect(hMargin, h - innerTop, w - hMargin, h, shadePaint);

        canvas.drawRect(0, 0, whMargin, h, shadePaint);
        canvas.drawRect(whMargin, 0, w, top + rH * 0.1f, shadePaint);
        canvas.drawRect(w - whMargin, top + rH * 0.1f, w, h, shadePaint);
        canvas.drawRect(whMargin, h - (top + rH * 0.1f), w - whMargin, h, shadePaint);

        canvas.drawRect(0, 0, w, top, shadePaint);
        canvas.drawRect(0, bottom, w, h, shadePaint);

        switch (ratio) {
            case 13:
                return new RectF(hMargin, innerTop, w - hMargin, h - innerTop);
            case 14:
                return new RectF(whMargin, top + rH * 0.1f, w - whMargin, h - (top + rH * 0.1f));
        }
        return new RectF(0, top, w, bottom);
    }

    /**
     * Shades two frames inset by 5% and 10% of each view dimension, the outer one darker where
     * they overlap. Example: w=1000, h=2000 gives insets of 50/100 and 100/200. Inset 11 then
     * returns (100, 200, 900, 1800), inset 10 returns the 5% frame, and any other value (9)
     * returns the full view.
     */
    private RectF drawCropInsetFrame(Canvas canvas, int inset) {
        float w = (float) getWidth();
        float h = (float) getHeight();

        float hINSET = w * 0.05f;
        float vINSET = h * 0.05f;

        float hHalfINSET = w * 0.1f;
        float vHalfINSET = h * 0.1f;

        canvas.drawRect(0, 0, hINSET, h, shadePaint);
        canvas.drawRect(hINSET, 0, w, vINSET, shadePaint);
        canvas.drawRect(w - hINSET, vINSET, w, h, shadePaint);
        canvas.drawRect(hINSET, h - vINSET, w - hINSET, h, shadePaint);

        canvas.drawRect(0, 0, hHalfINSET, h, shadePaint);
        canvas.drawRect(hHalfINSET, 0, w, vHalfINSET, shadePaint);
        canvas.drawRect(w - hHalfINSET, vHalfINSET, w, h, shadePaint);
        canvas.drawRect(hHalfINSET, h - vHalfINSET, w - hHalfINSET, h, shadePaint);

        switch (inset) {
            case 10:
                return new RectF(hINSET, vINSET, w - hINSET, h - vINSET);
            case 11:
                return new RectF(hHalfINSET, vHalfINSET, w - hHalfINSET, h - vHalfINSET);
        }
        return new RectF(0, 0, w, h);
    }

    /**
     * Returns a centred square whose side equals the view height and shades both sides. Example:
     * 1920x1080 gives left=420 and right=1500.
     */
    private RectF drawCropSquare(Canvas canvas) {
        float w = (float) getWidth();
        float h = (float) getHeight();
        float left = w / 2 - h / 2;
        float right = left + h;
        canvas.drawRect(0, 0, left, h, shadePaint);
        canvas.drawRect(right, 0, w, h, shadePaint);
        return new RectF(left, 0, right, h);
    }

    /**
     * Stacks the 2.35 and centred 16:9 shadings, and grids the 16:9 band because its rectangle is
     * returned last.
     */
    private RectF drawCropCombined(Canvas canvas) {
        drawCrop235(canvas);
        return drawBandCrop(canvas, 2);
    }

    /**
     * Same two shadings in the other order, so here the grid area is the 2.35 band.
     */
    private RectF drawCropCombinedAlt(Canvas canvas) {
        drawBandCrop(canvas, 2);
        return drawCrop235(canvas);
    }

    /**
     * Maps each face area into view pixels with CameraUtils.mapFocusRect. A green stroke of
     * faceStrokeWidth is centred on that rectangle's edge, so half of it lies on each side. The
     * two hairline black rectangles, inset and outset by half that width, trace the stroke's inner
     * and outer edges.
     */
    private void drawDetectedFaces(Canvas canvas) {
        if (detectedFaces != null) {
            for (CameraFocusController.FaceInfo faceInfo : detectedFaces) {
                Rect rect = CameraUtils.mapFocusRect(faceInfo.area, getWidth(), getHeight());

                Rect insetRect = new Rect(rect);
                insetRect.inset((int) (faceStrokeWidth / 2f), (int) (faceStrokeWidth / 2f));

                Rect fatterRect = new Rect(rect);
                fatterRect.inset((int) -(faceStrokeWidth / 2f), (int) -(faceStrokeWidth / 2f));

                canvas.drawRect(rect, facePaint);
                canvas.drawRect(insetRect, faceBorderPaint);
                canvas.drawRect(fatterRect, faceBorderPaint);
            }
        }
    }

    /**
     * Draws one horizontal and one vertical line through the rectangle's midpoint.
     */
    private void drawCenterCross(Canvas canvas, RectF rect) {
        canvas.drawLine(rect.left, (rect.top + rect.bottom) / 2, rect.right, (rect.top + rect.bottom) / 2, gridPaint);
        canvas.drawLine((rect.left + rect.right) / 2, rect.top, (rect.left + rect.right) / 2, rect.bottom, gridPaint);
    }

    /**
     * Splits the rectangle into a 4x4 grid at 1/4, 1/2 and 3/4 of each side.
     */
    private void drawQuarterGrid(Canvas canvas, RectF rect) {
        float w = rect.width();
        float h = rect.height();
        float x1 = rect.left + (w / 4);
        float x2 = rect.left + (w / 2);
        float x3 = rect.left + (3 * w / 4);
        float y1 = rect.top + (h / 4);
        float y2 = rect.top + (h / 2);
        float y3 = rect.top + (3 * h / 4);

        // Draw 3 horizontal lines
        canvas.drawLine(rect.left, y1, rect.right, y1, gridPaint);
        canvas.drawLine(rect.left, y2, rect.right, y2, gridPaint);
        canvas.drawLine(rect.left, y3, rect.right, y3, gridPaint);

        // Draw 3 vertical lines
        canvas.drawLine(x1, rect.top, x1, rect.bottom, gridPaint);
        canvas.drawLine(x2, rect.top, x2, rect.bottom, gridPaint);
        canvas.drawLine(x3, rect.top, x3, rect.bottom, gridPaint);
    }

    /**
     * Rule-of-thirds grid: two lines at 1/3 and 2/3 in each direction, offset by the rectangle's
     * origin.
     */
    private void drawThirdsGrid(Canvas canvas, RectF rect) {
        float w = rect.width();
        float h = rect.height();
        float x1 = rect.left + (w / 3);
        float x2 = rect.left + (2 * w / 3);
        float y1 = rect.top + (h / 3);
        float y2 = rect.top + (2 * h / 3);

        // Draw 2 horizontal lines
        canvas.drawLine(rect.left, y1, rect.right, y1, gridPaint);
        canvas.drawLine(rect.left, y2, rect.right, y2, gridPaint);

        // Draw 2 vertical lines
        canvas.drawLine(x1, rect.top, x1, rect.bottom, gridPaint);
        canvas.drawLine(x2, rect.top, x2, rect.bottom, gridPaint);
    }

    /**
     * Builds a spiral of quarter arcs inside rect. Each pass cuts the current rectangle into a
     * 61.8% part and a remainder, and draws a 90° arc across the part. The remainder becomes the
     * next rectangle. Position 0 to 3 selects the starting edge and the turning direction, and any
     * other value draws nothing.
     */
    private void drawGoldenSpiral(Canvas canvas, RectF rect, int position) {
        if (position < 0 || position > 3)
            return;

        RectF mainRect = new RectF(rect);
        RectF restRect = new RectF();

        RectF arcRect = new RectF();
        Path path = new Path();

        int section = 0;
        float sweepAngle = 0;

        // sweepAngle actually holds the start angle passed to addArc, and every arc sweeps 90°.
        // The section picks which side of the rectangle the arc part is cut from.
        switch (position) {
            case 0:
                sweepAngle = 0;
                section = 0;
                break;
            case 1:
                sweepAngle = -90;
                section = 0;
                break;
            case 2:
                sweepAngle = 90;
                section = 2;
                break;
            case 3:
                sweepAngle = 180;
                section = 2;
                break;
        }

        // Number of quarter arcs in the spiral
        int c = 12;
        do {
            c--;

            // Split mainRect by the golden ratio into the arc's part and the rest
            switch (section) {
                case 0:
                    // Sections 0 and 1 take the 61.8% part on the right or bottom. Sections 2 and
                    // 3 leave the 38.2% remainder on the right or bottom, so their arc part is
                    // also 61.8%, on the left or top.
                    arcRect.set(mainRect.right - mainRect.width() * 0.61803f, mainRect.top, mainRect.right, mainRect.bottom);
                    restRect.set(mainRect.left, mainRect.top, mainRect.right - mainRect.width() * 0.61803f, mainRect.bottom);
                    break;
                case 1:
                    arcRect.set(mainRect.left, mainRect.bottom - mainRect.height() * 0.61803f, mainRect.right, mainRect.bottom);
                    restRect.set(mainRect.left, mainRect.top, mainRect.right, mainRect.bottom - mainRect.height() * 0.61803f);
                    break;
                case 2:
                    arcRect.set(mainRect.left, mainRect.top, mainRect.right - mainRect.width() * 0.38197f, mainRect.bottom);
                    restRect.set(mainRect.right - mainRect.width() * 0.38197f, mainRect.top, mainRect.right, mainRect.bottom);
                    break;
                case 3:
                    arcRect.set(mainRect.left, mainRect.top, mainRect.right, mainRect.bottom - mainRect.height() * 0.38197f);
                    restRect.set(mainRect.left, mainRect.bottom - mainRect.height() * 0.38197f, mainRect.right, mainRect.bottom);
                    break;
            }

            // Extend the part to the full oval of the quarter arc
            switch ((int) sweepAngle) {
                case -90:
                    arcRect.left -= arcRect.width();
                    arcRect.bottom += arcRect.height();
                    break;
                case 0:
                    arcRect.top -= arcRect.height();
                    arcRect.left -= arcRect.width();
                    break;
                case 90:
                    arcRect.right += arcRect.width();
                    arcRect.top -= arcRect.height();
                    break;
                case 180:
                    arcRect.right += arcRect.width();
                    arcRect.bottom += arcRect.height();
                    break;
            }

            path.addArc(arcRect, sweepAngle, 90);

            // Positions 0 and 3 turn clockwise, adding 90° and advancing the section. Positions 1
            // and 2 turn the other way.
            if (position == 0 || position == 3) {
                sweepAngle += 90;
                // Wrapping keeps the angle within {-90, 0, 90, 180}: 180+90=270 becomes -90. If it
                // left that set, no case above would match and the oval would stay unenlarged.
                if (sweepAngle > 180) sweepAngle = sweepAngle - 360;
                section++;
                if (section > 3) section = 0;
            } else {
                sweepAngle -= 90;
                // Example: -90-90=-180 becomes 180, which keeps the angle in the same four values.
                if (sweepAngle <= -180) sweepAngle = sweepAngle + 360;
                section--;
                if (section < 0) section = 3;
            }

            mainRect.set(restRect);
        } while (c > 0);

        // Anti-aliasing is switched on only for the curve and then off again, since gridPaint is
        // shared with the straight grids.
        gridPaint.setAntiAlias(true);
        canvas.drawPath(path, gridPaint);
        gridPaint.setAntiAlias(false);
    }

    /**
     * Draws the bottom-left to top-right diagonal and the perpendiculars dropped onto it from the
     * other two corners. The grid splits the rectangle into four right triangles.
     */
    private void drawTriangleGridUp(Canvas canvas, RectF rect) {

        // Offsets of the foot of the perpendicular from a corner to the diagonal
        double oldAngle = Math.atan(rect.height() / rect.width());
        // With a = atan(h/w), newSide = w/(tan a + cot a) = w²h/(w²+h²) is the foot's vertical
        // distance, and offset = newSide·tan a = wh²/(w²+h²) is its horizontal distance. Example:
        // w=400, h=300 gives offset 144 and newSide 192, and 144/400 + 192/300 = 1, so the foot
        // lies on the diagonal.
        double newSide = rect.width() * (1 / (1 / Math.tan((Math.PI / 2.0 - oldAngle)) +
                1 / Math.tan(oldAngle)));
        double newAngle = Math.PI / 2 - oldAngle;
        double offset = newSide / Math.tan(newAngle);

        gridPaint.setAntiAlias(true);

        // Draw diagonal from the bottom left to the top right
        canvas.drawLine(rect.left, rect.bottom, rect.right, rect.top, gridPaint);
        // Draw perpendiculars from the other two corners to the diagonal
        canvas.drawLine(rect.left, rect.top, rect.left + (float) offset, rect.top + (float) newSide, gridPaint);
        canvas.drawLine(rect.right, rect.bottom, rect.right - (float) offset, rect.bottom - (float) newSide, gridPaint);

        gridPaint.setAntiAlias(false);
    }

    /**
     * Mirror image of drawTriangleGridUp, using the top-left to bottom-right diagonal. The same
     * offset and newSide place the feet, with their vertical direction flipped.
     */
    private void drawTriangleGridDown(Canvas canvas, RectF rect) {

        // Offsets of the foot of the perpendicular from a corner to the diagonal
        double oldAngle = Math.atan(rect.height() / rect.width());
        double newSide = rect.width() * (1 / (1 / Math.tan((Math.PI / 2.0 - oldAngle)) +
                1 / Math.tan(oldAngle)));
        double newAngle = Math.PI / 2 - oldAngle;
        double offset = newSide / Math.tan(newAngle);

        gridPaint.setAntiAlias(true);

        // Draw diagonal from the top left to the bottom right
        canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, gridPaint);
        // Draw perpendiculars from the other two corners to the diagonal
        canvas.drawLine(rect.left, rect.bottom, rect.left + (float) offset, rect.bottom - (float) newSide, gridPaint);
        canvas.drawLine(rect.right, rect.top, rect.right - (float) offset, rect.top + (float) newSide, gridPaint);

        gridPaint.setAntiAlias(false);
    }

    /**
     * Paints in order: the shade crop, then the grid in the rectangle the crop returned, then
     * faces, then the slider. Each later layer draws over the earlier ones.
     */
    private void drawOverlay(Canvas canvas) {

        // While the shutter flash runs, everything else is skipped for that frame.
        if (drawShutterFlash(canvas)) {
            return;
        }

        RectF gridRect;

        // Draw crop if required
        if (getCropGuides() != 0) {
            switch (getCropGuides()) {
                case 2:
                case 3:
                case 4:
                    gridRect = drawBandCrop(canvas, getCropGuides());
                    break;
                case 5:
                    gridRect = drawCrop235(canvas);
                    break;
                case 6:
                    gridRect = drawCropCombinedAlt(canvas);
                    break;
                case 7:
                    gridRect = drawCropCombined(canvas);
                    break;
                case 8:
                    gridRect = drawCrop3by2(canvas);
                    break;
                case 9:
                case 10:
                case 11:
                    gridRect = drawCropInsetFrame(canvas, getCropGuides());
                    break;
                case 12:
                case 13:
                case 14:
                    gridRect = drawCropInset235(canvas, getCropGuides());
                    break;
                default:
                    gridRect = drawCropSquare(canvas);
                    break;
            }
        } else {
            // With no crop the grid covers the whole view.
            gridRect = new RectF(0, 0, getWidth(), getHeight());
        }

        // Draw grid if required
        if (getGrid() != 0) {
            switch (getGrid()) {
                case 1:
                    drawThirdsGrid(canvas, gridRect);
                    break;
                case 2:
                    drawQuarterGrid(canvas, gridRect);
                    break;
                case 3:
                    drawCenterCross(canvas, gridRect);
                    break;
                case 4:
                    drawTriangleGridDown(canvas, gridRect);
                    break;
                case 5:
                    drawTriangleGridUp(canvas, gridRect);
                    break;
                case 6:
                    drawGoldenSpiral(canvas, gridRect, 0);
                    break;
                case 7:
                    drawGoldenSpiral(canvas, gridRect, 1);
                    break;
                case 8:
                    drawGoldenSpiral(canvas, gridRect, 2);
                    break;
                case 9:
                    drawGoldenSpiral(canvas, gridRect, 3);
                    break;
            }
        }

        // Draw face outlines if required
        drawDetectedFaces(canvas);

        // Draw vertical slider if required
        drawVerticalSlider(canvas);
    }

    /**
     * Darkens the whole canvas with black at alpha 200·progress, so 0.5 gives alpha 100. It
     * returns whether it drew, and at progress 0 it draws nothing.
     */
    private boolean drawShutterFlash(Canvas canvas) {
        if (shutterProgress == 0)
            return false;
        canvas.drawColor(Color.argb((int) (200f * shutterProgress), 0, 0, 0));
        return true;
    }

    private void initPaints() {
        final DimensionConverter dc = new DimensionConverter(getResources());

        // Grid paint
        gridPaint = new Paint();
        gridPaint.setColor(Color.BLACK);
        gridPaint.setStrokeWidth(1);
        gridPaint.setStyle(Paint.Style.STROKE);

        // Shade paint
        shadePaint = new Paint();
        shadePaint.setColor(Color.BLACK);
        shadePaint.setAlpha(127);
        shadePaint.setStyle(Paint.Style.FILL);

        // Converted once here, because facePaint and drawDetectedFaces both depend on this width.
        faceStrokeWidth = dc.toPixels(4.0f);

        // Faces paint
        facePaint = new Paint();
        facePaint.setColor(Color.GREEN);
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setStrokeWidth(faceStrokeWidth);

        faceBorderPaint = new Paint();
        faceBorderPaint.setColor(Color.BLACK);
        faceBorderPaint.setStyle(Paint.Style.STROKE);
        // Width 0 makes the border a one-pixel hairline at any scale.
        faceBorderPaint.setStrokeWidth(0);

        // Shutter effect
        shutterAnimatorIn = ObjectAnimator.ofFloat(this, "shutterProgress", 0.0f, 1.0f);
        shutterAnimatorIn.setDuration(70);
        shutterAnimatorIn.setInterpolator(new DecelerateInterpolator());
        shutterAnimatorOut = ObjectAnimator.ofFloat(this, "shutterProgress", 1.0f, 0.0f);
        shutterAnimatorOut.setDuration(100);
        shutterAnimatorOut.setInterpolator(new ShutterInterpolator());
        shutterAnimatorSet = new AnimatorSet();
        // Darkens over 70 ms, then clears over 100 ms, ending with shutterProgress back at 0.
        shutterAnimatorSet.playSequentially(shutterAnimatorIn, shutterAnimatorOut);


        // Vertical slider
        sliderLowerColor = getResources().getColor(ColorResources.sliderLower);
        sliderUpperColor = getResources().getColor(ColorResources.sliderUpper);
        sliderPaint = new Paint();
        sliderPaint.setColor(sliderUpperColor);
        sliderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        sliderPaint.setStrokeWidth(dc.toPixels(3.0f));

        sliderCirclePaint = new Paint();
        sliderCirclePaint.setColor(sliderLowerColor);
        sliderCirclePaint.setStyle(Paint.Style.FILL);
        sliderCirclePaint.setAntiAlias(true);

        sliderTopRect = new Rect();
        sliderBottomRect = new Rect();
        // Slider sizes are fixed in dp here and converted to pixels once.
        sliderKnobSize = dc.toPixels(24.0f);
        sliderOffset = dc.toPixels(64.0f);

        sliderCenterPaint = new Paint();
        sliderCenterPaint.setColor(getResources().getColor(ColorResources.sliderUpper));
        sliderCenterPaint.setStyle(Paint.Style.FILL);
        sliderCenterPaint.setAntiAlias(true);

        sliderHaloPaint = new Paint();
        sliderHaloPaint.setColor(getResources().getColor(ColorResources.sliderUpper));
        sliderHaloPaint.setAlpha(128);
        sliderHaloPaint.setStyle(Paint.Style.FILL);
        sliderHaloPaint.setAntiAlias(true);

        // Initialize to no overlay
        setGrid(0);
        setCropGuides(0);
    }

    public int getCropGuides() {
        return cropGuides;
    }

    public int getGrid() {
        return grid;
    }

    public int getOverlayRotation() {
        return overlayRotation;
    }

    public int getVerticalSliderLength() {
        return verticalSliderLength;
    }

    public float getVerticalSliderPosition() {
        return verticalSliderPosition;
    }

    public int getVerticalSliderPositionX() {
        return verticalSliderPositionX;
    }

    public int getVerticalSliderPositionY() {
        return verticalSliderPositionY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawOverlay(canvas);
        super.onDraw(canvas);
    }

    /**
     * Draws the track, two image knobs and a centre marker, rotated by overlayRotation about
     * (verticalSliderPositionX, view centre). save and restore keep that rotation from affecting
     * later drawing.
     */
    public void drawVerticalSlider(Canvas canvas) {
        if (!isVerticalSliderVisible()) return;

        int x = getVerticalSliderPositionX() - sliderOffset;
        int y = getHeight() / 2;
        canvas.save();
        canvas.rotate(overlayRotation, getVerticalSliderPositionX(), y);

        // The track's total length stays verticalSliderLength, and the fixed centre marker sits
        // position×length from its top. Example: length 400, position 0.25, knob 72 and y 960 give
        // startY = (int)(960-100-21.6) = 838 and endY = (int)(960+300+21.6) = 1281.
        int positionY = (int) (getVerticalSliderLength() * getVerticalSliderPosition());
        int startY = (int) (y - positionY - sliderKnobSize / 2.0 * 0.6f);
        int endY = (int) (y + getVerticalSliderLength() - positionY + sliderKnobSize / 2.0 * 0.6f);

        // The track is drawn in the lower colour above the centre and in the upper colour below
        // it. The paint colour is reset each time because the bitmap draws below reuse this paint.
        sliderPaint.setColor(sliderLowerColor);
        canvas.drawLine(x, startY, x, y, sliderPaint);
        sliderPaint.setColor(sliderUpperColor);
        canvas.drawLine(x, y, x, endY, sliderPaint);

        // The top knob sits just above startY and the bottom knob just below endY, each
        // sliderKnobSize square.
        sliderTopRect.set(x - sliderKnobSize / 2, startY - sliderKnobSize, x + sliderKnobSize / 2, startY);
        sliderBottomRect.set(sliderTopRect.left, endY, sliderTopRect.right, sliderKnobSize + endY);

        canvas.drawCircle(sliderTopRect.centerX(), sliderTopRect.centerY(), sliderKnobSize / 2, sliderCirclePaint);
        // The source rectangle covers the whole bitmap, so the image is scaled into the knob
        // square.
        canvas.drawBitmap(sliderTopBitmap, sliderTopBitmapRect, sliderTopRect, sliderPaint);

        canvas.drawCircle(sliderBottomRect.centerX(), sliderBottomRect.centerY(), sliderKnobSize / 2, sliderCirclePaint);
        canvas.drawBitmap(sliderBottomBitmap, sliderBottomBitmapRect, sliderBottomRect, sliderPaint);

        // The halo has radius 0.6 of the knob size, and the solid dot inside it half that radius.
        canvas.drawCircle(x, y, sliderKnobSize * 0.6f, sliderHaloPaint);
        canvas.drawCircle(x, y, sliderKnobSize * 0.6f / 2, sliderCenterPaint);
        canvas.restore();
    }

    public void setCropGuides(int crop) {
        this.cropGuides = crop;
        invalidate();
    }

    public void setDetectedFaces(List<CameraFocusController.FaceInfo> faces) {
        this.detectedFaces = faces;
        invalidate();
    }

    public void setGrid(int grid) {
        this.grid = grid;
        invalidate();
    }

    public void setGridColor(int gridColor) {
        gridPaint.setColor(gridColor);
        invalidate();
    }

    /**
     * -1, -2 and -3 select 1, 2 and 4 dp, converted to pixels. Any other value is used as a raw
     * pixel width. This setter does not invalidate, so the change shows on the next redraw.
     */
    public void setGridThickness(int thickness) {
        switch (thickness) {
            case -1:
                gridPaint.setStrokeWidth(CameraUtils.dpToPx(1.0f, getResources()));
                break;
            case -2:
                gridPaint.setStrokeWidth(CameraUtils.dpToPx(2.0f, getResources()));
                break;
            case -3:
                gridPaint.setStrokeWidth(CameraUtils.dpToPx(4.0f, getResources()));
                break;
            default:
                gridPaint.setStrokeWidth(thickness);
        }
    }

    /**
     * Like the slider setters below, this does not invalidate, so the value takes effect on the
     * next draw.
     */
    public void setOverlayRotation(int overlayRotation) {
        this.overlayRotation = overlayRotation;
    }

    /**
     * From Jelly Bean onward, the redraw is posted for the next animation frame to match the
     * animator's timing. Older releases fall back to invalidate.
     */
    public void setShutterProgress(float shutterProgress) {
        this.shutterProgress = shutterProgress;
        if (SdkLevels.isAtLeastJellyBean()) {
            postInvalidateOnAnimation();
        } else {
            invalidate();
        }
    }

    /**
     * Only a BitmapDrawable is used. Any other drawable leaves the previous bitmap and rectangle
     * in place, which is null before the first successful call.
     */
    public void setVerticalSliderImageBottom(int resource) {
        Drawable bottom = getResources().getDrawable(resource);
        if (bottom instanceof BitmapDrawable) {
            sliderBottomBitmap = ((BitmapDrawable) bottom).getBitmap();
            sliderBottomBitmapRect = new Rect(0, 0, sliderBottomBitmap.getWidth(), sliderBottomBitmap.getHeight());
        }
    }

    /**
     * Same rule as the bottom image: a non-bitmap drawable is ignored.
     */
    public void setVerticalSliderImageTop(int resource) {
        Drawable top = getResources().getDrawable(resource);
        if (top instanceof BitmapDrawable) {
            sliderTopBitmap = ((BitmapDrawable) top).getBitmap();
            sliderTopBitmapRect = new Rect(0, 0, sliderTopBitmap.getWidth(), sliderTopBitmap.getHeight());
        }
    }

    public void setVerticalSliderLength(int verticalSliderLength) {
        this.verticalSliderLength = verticalSliderLength;
    }

    public void setVerticalSliderPosition(float verticalSliderPosition) {
        this.verticalSliderPosition = verticalSliderPosition;
    }

    public void setVerticalSliderPositionX(int verticalSliderPositionX) {
        this.verticalSliderPositionX = verticalSliderPositionX;
    }

    public void setVerticalSliderPositionY(int verticalSliderPositionY) {
        this.verticalSliderPositionY = verticalSliderPositionY;
    }

    /**
     * Visibility is read on each draw, and the setter does not force a redraw.
     */
    public void setVerticalSliderVisible(boolean visible) {
        verticalSliderVisible = visible;
    }

    public boolean isVerticalSliderVisible() {
        return verticalSliderVisible;
    }

    /**
     * Runs the full darken-then-clear sequence.
     */
    public void startShutterAnimation() {
        shutterAnimatorSet.start();
    }

    /**
     * Leaves shutterProgress at 1, so the overlay stays dark until the out animation runs.
     */
    public void startShutterInAnimation() {
        shutterAnimatorIn.start();
    }

    /**
     * Clears from 1 back to 0, ending the short-circuit in drawOverlay.
     */
    public void startShutterOutAnimation() {
        shutterAnimatorOut.start();
    }

}
