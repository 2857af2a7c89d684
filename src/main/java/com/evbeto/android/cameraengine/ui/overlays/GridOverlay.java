/*
 * Draws composition guides over the preview, chosen by an integer type: 1 thirds, 2 quarters, 3
 * centre lines, 4 and 5 diagonals, and 6 to 9 golden spirals from one of four corners; 0 and
 * unknown values draw nothing. setType records the type together with whether it is a diagonal or
 * spiral kind, and that flag decides requiresRedraw. These are also the kinds whose drawing code
 * turns anti-aliasing on. setLineWidth picks a preset or raw stroke width, and all guides share
 * one paint.
 */
package com.evbeto.android.cameraengine.ui.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evbeto.android.cameraengine.CameraUtils;

import app.overlay.OverlayRegistry;

public class GridOverlay extends OverlayRegistry {
    private Paint paint;
    private int type;
    /**
     * True only for types 4 to 9; requiresRedraw returns it.
     */
    private boolean curved;
    /**
     * Preset stroke widths of 1, 2 and 4 dp are converted to pixels once in the constructor and
     * selected by setLineWidth with -1, -2 and -3.
     */
    private float thinWidth;
    private float mediumWidth;
    private float thickWidth;

    public GridOverlay(Context context) {
        this.paint = new Paint();
        this.paint.setColor(Color.BLACK);
        // The stroke width stays 1 px until setLineWidth is called.
        this.paint.setStrokeWidth(1);
        this.paint.setStyle(Paint.Style.STROKE);
        this.thinWidth = CameraUtils.dpToPx(1, context.getResources());
        this.mediumWidth = CameraUtils.dpToPx(2, context.getResources());
        this.thickWidth = CameraUtils.dpToPx(4, context.getResources());
    }

    private void drawCenterLines(final Canvas canvas, RectF b) {
        // Draw central horizontal line
        canvas.drawLine(b.left, (b.top + b.bottom) / 2, b.right, (b.top + b.bottom) / 2, this.paint);
        // Draw central vertical line
        canvas.drawLine((b.left + b.right) / 2, b.top, (b.left + b.right) / 2, b.bottom, this.paint);

    }

    private void drawQuadGrid(final Canvas canvas, RectF b) {
        // Find the three vertical and horizontal lines
        float width = b.width();
        float height = b.height();
        // Example: bounds 0..800 wide place the vertical lines at 200, 400 and 600.
        float vl2 = b.left + width / 4;
        float vl3 = b.left + width / 2;
        float vl4 = b.left + 3 * width / 4;
        float hl2 = b.top + height / 4;
        float hl3 = b.top + height / 2;
        float hl4 = b.top + 3 * height / 4;
        // Draw horizontal lines
        canvas.drawLine(b.left, hl2, b.right, hl2, this.paint);
        canvas.drawLine(b.left, hl3, b.right, hl3, this.paint);
        canvas.drawLine(b.left, hl4, b.right, hl4, this.paint);
        // Draw vertical lines
        canvas.drawLine(vl2, b.top, vl2, b.bottom, this.paint);
        canvas.drawLine(vl3, b.top, vl3, b.bottom, this.paint);
        canvas.drawLine(vl4, b.top, vl4, b.bottom, this.paint);
    }

    private void drawThirdsGrid(final Canvas canvas, RectF b) {
        // Find the two vertical and horizontal lines
        float width = b.width();
        float height = b.height();
        // Example: bounds 0..900 wide place the vertical lines at 300 and 600.
        float vl2 = b.left + width / 3;
        float vl3 = b.left + 2 * width / 3;
        float hl2 = b.top + height / 3;
        float hl3 = b.top + 2 * height / 3;
        // Draw horizontal lines
        canvas.drawLine(b.left, hl2, b.right, hl2, this.paint);
        canvas.drawLine(b.left, hl3, b.right, hl3, this.paint);
        // Draw vertical lines
        canvas.drawLine(vl2, b.top, vl2, b.bottom, this.paint);
        canvas.drawLine(vl3, b.top, vl3, b.bottom, this.paint);
    }

    /**
     * Draws golden-ratio spiraling arcs starting from a given corner of the bounds
     *
     * @param canvas The Canvas to draw to
     * @param b      The bounding rectangle
     * @param corner The corner index (0 to 3) from which the spiral is drawn
     */
    private void drawCornerArcs(final Canvas canvas, RectF b, final int corner) {
        if (corner < 0 || corner > 3) return; // nothing to do for invalid corners
        int count = 12; // number of iterations
        // A copy, so the caller's bounds are not changed as the loop shrinks bnd.
        RectF bnd = new RectF(b);
        RectF arc = new RectF();
        RectF nextBnd = new RectF();
        float startAngle;
        Path path = new Path();
        int direction; // side of the bounds that is split off next
        // The start angle fixes which quarter of each ellipse is traced, and direction fixes which
        // side of bnd is split off first; together they set the corner the spiral winds toward.
        switch (corner) {
            case 0:
                startAngle = 0; // start with 0 degree angle
                direction = 0;
                break;
            case 1:
                startAngle = -90; // start with -90 degree angle
                direction = 0;
                break;
            case 2:
                startAngle = 90; // start with 90 degree angle
                direction = 2;
                break;
            case 3:
                startAngle = 180; // start with 180 degree angle
                direction = 2;
                break;
            // Unreachable after the range check above; it only gives both variables a value.
            default:
                startAngle = 0;
                direction = 0;
        }
        // Each pass splits bnd in the golden ratio into a 61.8% region that gets one quarter arc
        // and a 38.2% remainder that becomes the next bnd, over twelve passes. Example: a 1000 px
        // wide bnd with direction 0 gives an arc region from x = 381.97 to 1000 and a next bnd
        // 381.97 px wide on the left.
        do {
            count--;
            switch (direction) {
                // Directions 0 and 2 split the width, and 1 and 3 split the height. 0 and 1 put
                // the 61.8% part at the right or bottom, while 2 and 3 put it at the left or top.
                case 0:
                    arc.set(bnd.right - bnd.width() * 0.61803f, bnd.top, bnd.right, bnd.bottom);
                    nextBnd.set(bnd.left, bnd.top, bnd.right - bnd.width() * 0.61803f, bnd.bottom);
                    break;
                case 1:
                    arc.set(bnd.left, bnd.bottom - bnd.height() * 0.61803f, bnd.right, bnd.bottom);
                    nextBnd.set(bnd.left, bnd.top, bnd.right, bnd.bottom - bnd.height() * 0.61803f);
                    break;
                case 2:
                    arc.set(bnd.left, bnd.top, bnd.right - bnd.width() * 0.38197f, bnd.bottom);
                    nextBnd.set(bnd.right - bnd.width() * 0.38197f, bnd.top, bnd.right, bnd.bottom);
                    break;
                case 3:
                    arc.set(bnd.left, bnd.top, bnd.right, bnd.bottom - bnd.height() * 0.38197f);
                    nextBnd.set(bnd.left, bnd.bottom - bnd.height() * 0.38197f, bnd.right, bnd.bottom);
                    break;

            }
            // Doubling the region away from one corner puts that corner at the ellipse centre, so
            // a 90 degree sweep from startAngle runs between the two opposite corners of the
            // region. Example: for 0 the centre is the region's top-left, and the arc runs from
            // its top-right to its bottom-left.
            switch ((int) startAngle) {
                case 0:
                    // move circle bounds up and left
                    arc.top -= arc.height();
                    arc.left -= arc.width();
                    break;
                case 90:
                    // move circle bounds up and right
                    arc.right += arc.width();
                    arc.top -= arc.height();
                    break;
                case -90:
                    // move circle bounds down and left
                    arc.left -= arc.width();
                    arc.bottom += arc.height();
                    break;
                case 180:
                    // move circle bounds down and right
                    arc.right += arc.width();
                    arc.bottom += arc.height();
                    break;
            }
            path.addArc(arc, startAngle, 90.0f);
            // Corners 0 and 3 step clockwise and 1 and 2 counter-clockwise. Wrapping keeps
            // startAngle in -90, 0, 90 or 180, so the switch above always matches. Example for
            // corner 0: (0, dir 0), (90, 1), (180, 2), (-90, 3), then back to (0, 0).
            switch (corner) {
                case 0:
                case 3:
                    startAngle += 90;
                    if (startAngle > 180) startAngle -= 360;
                    direction++;
                    if (direction > 3) direction = 0;
                    break;
                case 1:
                case 2:
                    startAngle -= 90;
                    if (startAngle <= -180) startAngle += 360;
                    direction--;
                    if (direction < 0) direction = 3;
                    break;
            }
            bnd.set(nextBnd);
        } while (count > 0);
        // Anti-aliasing is on only for this curve and off again afterwards, so the straight grids
        // keep drawing without it.
        this.paint.setAntiAlias(true);
        canvas.drawPath(path, this.paint);
        this.paint.setAntiAlias(false);
    }

    /**
     * phi is the main diagonal's angle to the horizontal. height and width locate the foot of the
     * perpendicular dropped from the top-left corner onto that diagonal, which simplifies to
     * height = w²h / (w² + h²) and width = w·h² / (w² + h²). Example: 400 x 300 gives height 192
     * and width 144, and (144, 192) lies on the diagonal, meeting it at a right angle.
     */
    private void drawDiagonals(final Canvas canvas, RectF b) {
        // Get lengths for diagonal lines
        final double phi = Math.atan(b.height() / b.width());
        final double theta = Math.PI / 2 - phi;
        final double height = b.width() / (1 / Math.tan(theta) + 1 / Math.tan(phi));
        final double width = height / Math.tan(theta);
        // Draw diagonal lines
        this.paint.setAntiAlias(true);
        canvas.drawLine(b.left, b.bottom, b.right, b.top, this.paint);
        canvas.drawLine(b.left, b.top, b.left + (float) width, b.top + (float) height, this.paint);
        // The bottom-right line mirrors the top-left one and meets the diagonal at a right angle
        // too.
        canvas.drawLine(b.right, b.bottom, b.right - (float) width, b.bottom - (float) height, this.paint);
        this.paint.setAntiAlias(false);
    }

    /**
     * Uses the same perpendicular lengths as drawDiagonals, but the main diagonal runs top-left to
     * bottom-right and the short lines start from the other two corners. Example: 400 x 300 gives
     * a line from the bottom-left corner to (144, 108).
     */
    private void drawReverseDiagonals(final Canvas canvas, RectF b) {
        // Get lengths for diagonal lines
        final double phi = Math.atan(b.height() / b.width());
        final double theta = Math.PI / 2 - phi;
        final double height = b.width() / (1 / Math.tan(theta) + 1 / Math.tan(phi));
        final double width = height / Math.tan(theta);
        // Draw diagonal lines
        this.paint.setAntiAlias(true);
        canvas.drawLine(b.left, b.top, b.right, b.bottom, this.paint);
        canvas.drawLine(b.left, b.bottom, b.left + (float) width, b.bottom - (float) height, this.paint);
        canvas.drawLine(b.right, b.top, b.right - (float) width, b.top + (float) height, this.paint);
        this.paint.setAntiAlias(false);
    }

    @Override
    public RectF draw(final Canvas canvas, RectF b) {
        if (this.getType() != 0) {
            switch (this.getType()) {
                case 1:
                    this.drawThirdsGrid(canvas, b);
                    break;
                case 2:
                    this.drawQuadGrid(canvas, b);
                    break;
                case 3:
                    this.drawCenterLines(canvas, b);
                    break;
                case 4:
                    this.drawReverseDiagonals(canvas, b);
                    break;
                case 5:
                    this.drawDiagonals(canvas, b);
                    break;
                case 6:
                    this.drawCornerArcs(canvas, b, 0);
                    break;
                case 7:
                    this.drawCornerArcs(canvas, b, 1);
                    break;
                case 8:
                    this.drawCornerArcs(canvas, b, 2);
                    break;
                case 9:
                    this.drawCornerArcs(canvas, b, 3);
                    break;
                default:
                    break;
            }
        }
        return b;
    }

    @Override
    public boolean alignsToPreview() {
        return true;
    }

    /**
     * Only diagonal and spiral types ask for a redraw; straight grids return false.
     */
    @Override
    public boolean requiresRedraw() {
        return this.curved;
    }

    public int getType() {
        return type;
    }

    /**
     * The curved flag must be updated together with type, because requiresRedraw reads the flag
     * rather than the type.
     */
    public void setType(int type) {
        this.type = type;
        // diagonal and spiral grids are drawn with anti-aliasing
        this.curved = type == 5 ||
                type == 4 ||
                type == 6 ||
                type == 7 ||
                type == 8 ||
                type == 9;
        this.invalidate();
    }

    public void setLineWidth(int linewidth) {
        // -1, -2 and -3 select preset widths; other values are used directly
        switch (linewidth) {
            case -1:
                this.paint.setStrokeWidth(this.thinWidth);
                break;
            case -2:
                this.paint.setStrokeWidth(this.mediumWidth);
                break;
            case -3:
                this.paint.setStrokeWidth(this.thickWidth);
                break;
            default:
                this.paint.setStrokeWidth(linewidth);
                break;
        }
        this.invalidate();
    }
}
