/*
 * Covers the whole bounds with a black fill whose opacity is animated. fadeIn and fadeOut run an
 * ObjectAnimator that calls setFadeProgress by name, turning progress 0..1 into paint alpha
 * 0..255. Before any fade the paint is opaque black, so the bounds start fully covered.
 */
package com.evbeto.android.cameraengine.ui.overlays;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.Keep;

import app.overlay.OverlayRegistry;

public class CameraSwitchOverlay extends OverlayRegistry {
    private Paint fadePaint;
    private ObjectAnimator fadeAnimator;

    public CameraSwitchOverlay() {
        super();
        this.fadePaint = new Paint();
        this.fadePaint.setColor(Color.BLACK);
        this.fadePaint.setStyle(Paint.Style.FILL);
        // The animator resolves the "fadeProgress" property to setFadeProgress by name.
        fadeAnimator = new ObjectAnimator();
        fadeAnimator.setPropertyName("fadeProgress");
        fadeAnimator.setTarget(this);
    }

    @Override
    public RectF draw(final Canvas canvas, RectF b) {
        canvas.drawRect(b, fadePaint);
        return b;
    }

    public void fadeOut() {
        // Cancelling first stops a fade that is still running from writing alpha after the new one
        // starts.
        fadeAnimator.cancel();
        fadeAnimator.setFloatValues(1, 0);
        fadeAnimator.start();
    }

    public void fadeIn() {
        fadeAnimator.cancel();
        fadeAnimator.setFloatValues(0, 1);
        fadeAnimator.start();
    }

    /**
     * Keep stops code shrinking from removing or renaming this setter, which the animator reaches
     * by name.
     */
    @Keep
    protected void setFadeProgress(float p) {
        // Example: p = 0.5 gives alpha 127, and p = 1 gives opaque black.
        this.fadePaint.setAlpha((int) (p * 255));
        this.invalidate();
    }
}
