/*
 * Plays a shutter effect. startShutterAnimation runs an ObjectAnimator that drives shutterProgress
 * from 0 to 1 and back, 200 ms each way. On each frame, draw fills the bounds with translucent
 * black except for a circular hole. The hole shrinks from half the diagonal to nothing as progress
 * rises, so the view closes and reopens like an iris, and at progress 0 nothing is drawn.
 */
package com.evbeto.android.cameraengine.ui.overlays;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Keep;

import app.overlay.OverlayRegistry;

public class ShutterAnimationOverlay extends OverlayRegistry {
    private float shutterProgress; // used for the shutter animation
    private Path shutterPath; // used for the shutter animation
    private Paint shutterPaint; // used for the shutter animation
    private ObjectAnimator shutterAnimator;

    public ShutterAnimationOverlay() {
        super();
        this.shutterProgress = 0;
        this.shutterPath = new Path();
        this.shutterPaint = new Paint();
        this.shutterPaint.setStyle(Paint.Style.FILL);
        this.shutterPaint.setColor(Color.BLACK);

        // The animator resolves the "shutterProgress" name to setShutterProgress by reflection.
        shutterAnimator = ObjectAnimator.ofFloat(this, "shutterProgress", 0, 1);
        shutterAnimator.setDuration(200);
    }

    private void drawShutter(final Canvas canvas, RectF b) {
        // return if progress is 0
        if (this.shutterProgress == 0) {
            return;
        }
        final float width = b.width();
        final float height = b.height();
        // Half the diagonal, so at small progress the hole still reaches every corner. Example:
        // 800 x 600 gives 500.
        final float radius = (float) Math.sqrt(width * width / 4 + height * height / 4);
        this.shutterPath.reset();
        // Add a rectangle covering the bounds
        this.shutterPath.moveTo(b.left, b.top);
        // The rectangle is traced clockwise and the circle counter-clockwise, so under the path's
        // default winding fill the circle cancels out and stays clear.
        this.shutterPath.lineTo(b.right, b.top);
        this.shutterPath.lineTo(b.right, b.bottom);
        this.shutterPath.lineTo(b.left, b.bottom);
        this.shutterPath.lineTo(b.left, b.top);
        // Add a circle to "cut" out the shape drawn above
        this.shutterPath.addCircle(b.centerX(), b.centerY(), (1 - this.shutterProgress) * radius, Path.Direction.CCW);
        this.shutterPath.close();
        // Alpha falls from 255 at progress 0 to 80 at progress 1, so the shade gets lighter as the
        // hole closes.
        this.shutterPaint.setAlpha((int) ((1 - this.shutterProgress) * 175 + 80));
        canvas.drawPath(this.shutterPath, this.shutterPaint);
    }

    @Override
    public RectF draw(final Canvas canvas, RectF b) {
        drawShutter(canvas, b);
        return b;
    }

    public void startShutterAnimation() {
        // start the animation
        this.shutterPaint.setAlpha(255);
        // One reverse repeat plays 0 to 1 and then 1 to 0, ending at progress 0 with nothing
        // drawn.
        this.shutterAnimator.setRepeatCount(1);
        this.shutterAnimator.setRepeatMode(ValueAnimator.REVERSE);
        this.shutterAnimator.start();
    }

    /**
     * Keep stops code shrinking from removing this setter, which the animator reaches by name.
     */
    @Keep
    public void setShutterProgress(float shutterProgress) {
        this.shutterProgress = shutterProgress;
        this.invalidate();
    }
}
