/*
 * Darkens parts of the preview with a half-transparent black fill to mark a target framing, chosen
 * by an integer mode, and returns the rectangle left clear. Mode 0 draws nothing and returns the
 * full bounds. Modes 2 to 4 mark 16:9, 5 marks 2.35:1, 6 and 7 mark both, and 8 marks 3:2. Modes 9
 * to 11 shade inset margins on the full view, 12 to 14 shade inset margins inside a 2.35:1 band,
 * and every other mode leaves a centred square. Coordinates come from the width and height of the
 * bounds with the origin at (0, 0), and the result is kept in rectF.
 */
package com.evbeto.android.cameraengine.ui.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.overlay.OverlayRegistry;

public class LetterboxOverlay extends OverlayRegistry {
    private Paint paint;
    private int mode;
    /**
     * The last rectangle returned by draw; most modes replace it with a new object, while mode 0
     * overwrites it in place.
     */
    private RectF rectF;

    public LetterboxOverlay() {
        super();
        this.rectF = new RectF();
        this.paint = new Paint();
        this.paint.setColor(Color.BLACK);
        // Alpha 127 is about half opacity, so an area covered by two bands is drawn twice and ends
        // up darker.
        this.paint.setAlpha(127);
        this.paint.setStyle(Paint.Style.FILL);
    }

    private RectF drawBandsVertical(final Canvas canvas, RectF b, int modeBandsVertical) {
        float effTop;
        float effBottom;
        final float width = b.width();
        final float height = b.height();
        // The height of a 16:9 area spanning the full width. Example: a 1600 x 1200 view gives
        // 900, so the centred case shades 0 to 150 and 1050 to 1200.
        float effHeight = 9 * width / 16;
        switch (modeBandsVertical) {
            case 3:
                // 16:9 area aligned to the top
                effTop = 0;
                effBottom = effHeight;
                break;
            case 4:
                // 16:9 area aligned to the bottom
                effTop = height - effHeight;
                effBottom = height;
                break;
            default:
                effTop = height / 2 - effHeight / 2;
                effBottom = effHeight / 2 + height / 2;
                break;
        }
        // Draw the top band, if larger than position 0
        if (effTop > 0) {
            canvas.drawRect(0, 0, width, effTop, this.paint);
        }
        // Draw the bottom band, if smaller than the height
        if (effBottom < height) {
            canvas.drawRect(0, effBottom, width, height, this.paint);
        }
        return new RectF(0, effTop, width, effBottom);
    }

    private RectF drawRatioBars(final Canvas canvas, RectF b) {
        float effLeft, effTop;
        float effRight, effBottom;
        final float width = b.width();
        final float height = b.height();
        // Views wider than 3:2 get side bars and the rest get top and bottom bars, so the clear
        // area is the largest centred 3:2 rectangle that fits. Example: 2000 x 1000 keeps x from
        // 250 to 1750, and 1200 x 1000 keeps y from 100 to 900.
        if (width / height > (3.0 / 2)) {
            // Opt for left and right bars
            final float centerX = width / 2;
            final float halfWidth = 1.5F * height / 2;
            effLeft = centerX - halfWidth;
            effRight = centerX + halfWidth;
            effTop = 0;
            effBottom = height;
            // Draw the left bar
            canvas.drawRect(0, 0, effLeft, height, this.paint);
            // Draw the right bar
            canvas.drawRect(effRight, 0, width, height, this.paint);
        } else {
            // Opt for top and bottom bars
            final float centerY = height / 2;
            final float halfHeight = width / 1.5F / 2;
            effLeft = 0;
            effRight = width;
            effTop = centerY - halfHeight;
            effBottom = centerY + halfHeight;
            // Draw the top band
            canvas.drawRect(0, 0, width, effTop, this.paint);
            // Draw the bottom band
            canvas.drawRect(0, effBottom, width, height, this.paint);
        }
        return new RectF(effLeft, effTop, effRight, effBottom);
    }

    private RectF drawCinemascope(final Canvas canvas, RectF b) {
        float effLeft, effTop;
        float effRight, effBottom;
        final float width = b.width();
        final float height = b.height();
        final float centerY = height / 2;
        // Example: a 1600 px wide view gives a band about 681 px tall, so on a 1200 px tall view
        // the shading ends near 260 and starts again near 940.
        final float halfHeight = width / 2.35F / 2;
        effLeft = 0;
        effRight = width;
        effTop = centerY - halfHeight;
        effBottom = centerY + halfHeight;
        // Draw the top band
        canvas.drawRect(0, 0, width, effTop, this.paint);
        // Draw the bottom band
        canvas.drawRect(0, effBottom, width, height, this.paint);
        return new RectF(effLeft, effTop, effRight, effBottom);
    }

    /**
     * The frames and bands all use the same translucent paint, so the layers stack and the shading
     * deepens step by step toward the edges.
     */
    private RectF drawInsetFrames(final Canvas canvas, RectF b, int mode) {
        float effLeft, effTop, effRight, effBottom;
        float innerLeft, innerTop, innerRight, innerBottom;
        final float width = b.width();
        final float height = b.height();
        // 2.35:1 band, with outer and inner frames inset by 5% and 10%
        final float bandHeight = width / 2.35F;
        final float centerY = height / 2;
        final float halfBand = bandHeight / 2;
        final float bandTop = centerY - halfBand;
        final float bandBottom = centerY + halfBand;
        // The outer margin is 5% of the width at the sides and 5% of the band height below the
        // band top. effBottom mirrors effTop about the view, so the top and bottom margins match.
        // Example: 1600 x 1200 gives a band from about 259.6 to 940.4, effLeft 80 and effTop about
        // 293.6.
        effLeft = width * 0.05F;
        effTop = bandTop + 0.05F * bandHeight;
        innerLeft = width * 0.1F;
        innerTop = bandTop + bandHeight * 0.1F;
        // Draw the outer frame
        canvas.drawRect(0, 0, effLeft, height, this.paint);
        canvas.drawRect(effLeft, 0, width, effTop, this.paint);
        effRight = width - effLeft;
        canvas.drawRect(effRight, effTop, width, height, this.paint);
        effBottom = height - effTop;
        canvas.drawRect(effLeft, effBottom, effRight, height, this.paint);
        // Draw the inner frame
        canvas.drawRect(0, 0, innerLeft, height, this.paint);
        canvas.drawRect(innerLeft, 0, width, innerTop, this.paint);
        innerRight = width - innerLeft;
        canvas.drawRect(innerRight, innerTop, width, height, this.paint);
        innerBottom = height - innerTop;
        canvas.drawRect(innerLeft, innerBottom, innerRight, height, this.paint);
        // Draw the top band
        canvas.drawRect(0, 0, width, bandTop, this.paint);
        // Draw the bottom band
        canvas.drawRect(0, bandBottom, width, height, this.paint);
        // 13 returns the outer frame, 14 the inner frame, and 12 the whole 2.35:1 band.
        switch (mode) {
            case 13:
                return new RectF(effLeft, effTop, effRight, effBottom);
            case 14:
                return new RectF(innerLeft, innerTop, innerRight, innerBottom);
            default:
                return new RectF(0, bandTop, width, bandBottom);
        }
    }

    private RectF drawInsetSquares(final Canvas canvas, RectF b, int mode) {
        float effLeft, effTop, effRight, effBottom;
        float innerLeft, innerTop, innerRight, innerBottom;
        final float width = b.width();
        final float height = b.height();
        // Effective outer and inner rectangles assuming padding by 5 or 10%
        effLeft = width * 0.05F;
        effTop = height * 0.05F;
        innerLeft = width * 0.1F;
        innerTop = height * 0.1F;
        // Draw the outer frame
        canvas.drawRect(0, 0, effLeft, height, this.paint);
        canvas.drawRect(effLeft, 0, width, effTop, this.paint);
        effRight = width - effLeft;
        canvas.drawRect(effRight, effTop, width, height, this.paint);
        effBottom = height - effTop;
        canvas.drawRect(effLeft, effBottom, effRight, height, this.paint);
        // Draw the inner frame
        canvas.drawRect(0, 0, innerLeft, height, this.paint);
        canvas.drawRect(innerLeft, 0, width, innerTop, this.paint);
        innerRight = width - innerLeft;
        canvas.drawRect(innerRight, innerTop, width, height, this.paint);
        innerBottom = height - innerTop;
        canvas.drawRect(innerLeft, innerBottom, innerRight, height, this.paint);
        // 10 returns the outer frame and 11 the inner frame, while 9 returns the full view even
        // though both frames are shaded.
        switch (mode) {
            case 10:
                return new RectF(effLeft, effTop, effRight, effBottom);
            case 11:
                return new RectF(innerLeft, innerTop, innerRight, innerBottom);
            default:
                return new RectF(0, 0, width, height);
        }
    }

    private RectF drawSquareBars(final Canvas canvas, RectF b) {
        float effLeft, effTop;
        float effRight, effBottom;
        final float width = b.width();
        final float height = b.height();
        final float centerX = width / 2;
        // The clear area is a centred square whose sides equal the view height. Example: 1600 x
        // 1200 keeps x from 200 to 1400.
        final float halfWidth = height / 2;
        // Opt for left and right bars
        effLeft = centerX - halfWidth;
        effRight = centerX + halfWidth;
        effTop = 0;
        effBottom = height;
        // Draw the left bar
        canvas.drawRect(0, 0, effLeft, height, this.paint);
        // Draw the right bar
        canvas.drawRect(effRight, 0, width, height, this.paint);
        return new RectF(effLeft, effTop, effRight, effBottom);
    }

    /**
     * Both band sets are shaded; the returned rectangle comes from the second call, here the 16:9
     * area.
     */
    private RectF drawCinemaAndSixteenNine(final Canvas canvas, RectF b) {
        // Draw cinemascope bands first, then 16:9 bands over the same bounds
        drawCinemascope(canvas, b);
        return drawBandsVertical(canvas, b, 2);
    }

    /**
     * The returned rectangle comes from the second call, here the 2.35:1 area.
     */
    private RectF draw16x9AndCinemascope(final Canvas canvas, RectF b) {
        // Draw 16:9 bands first, then cinemascope bands over the same bounds
        drawBandsVertical(canvas, b, 2);
        return drawCinemascope(canvas, b);
    }

    @Override
    public RectF draw(final Canvas canvas, RectF b) {
        if (this.getMode() != 0) {
            switch (this.getMode()) {
                case 2:
                case 3:
                case 4:
                    rectF = drawBandsVertical(canvas, b, this.getMode());
                    break;
                case 5:
                    rectF = drawCinemascope(canvas, b);
                    break;
                case 6:
                    rectF = draw16x9AndCinemascope(canvas, b);
                    break;
                case 7:
                    rectF = drawCinemaAndSixteenNine(canvas, b);
                    break;
                case 8:
                    rectF = drawRatioBars(canvas, b);
                    break;
                case 9:
                case 10:
                case 11:
                    rectF = drawInsetSquares(canvas, b, this.getMode());
                    break;
                case 12:
                case 13:
                case 14:
                    rectF = drawInsetFrames(canvas, b, this.getMode());
                    break;
                // Mode 1, negative modes and modes above 14 all land here and get the square bars.
                default:
                    rectF = drawSquareBars(canvas, b);
                    break;
            }
        } else {
            // Mode 0 copies the bounds into the existing rectF rather than allocating a new one.
            this.rectF.set(b);
        }
        return rectF;
    }

    @Override
    public boolean requiresRedraw() {
        return true;
    }

    public int getMode() {
        return mode;
    }

    /**
     * rectF is only recomputed in draw, so the new clear area is available once draw has run
     * again.
     */
    public void setMode(int mode) {
        this.mode = mode;
        this.invalidate();
    }
}
