package app.ui;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

import android.animation.ValueAnimator;

/**
 * Animates an {@link ImageView} by (from a black background):
 * 1. Fading out the background by animating the color matrix from a black to an empty filter (opacity 0).
 * 2. Fading in the image from alpha 0 to alpha 1;
 * 3. Increasing saturation from 0.0 to 1.0.
 **/
public class ImageFadeAnimator {
    /**
     * A 4x5 colour matrix that starts as the identity. Indices 4, 9 and 14 hold the red, green and
     * blue offsets that the lightening step rewrites.
     */
    final float[] matrixValues = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};
    final SoftReference<ImageView> imageRef;
    final ColorMatrix saturationMatrix;
    final ColorMatrix tempMatrix;
    final Interpolator interpolator;

    public ImageFadeAnimator(final ImageView imageView) {
        // A soft reference means the animator does not keep the view alive. Once the reference is
        // cleared, either update listener cancels both animators.
        this.imageRef = new SoftReference(imageView);
        this.saturationMatrix = new ColorMatrix();
        this.tempMatrix = new ColorMatrix();
        this.interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * Fades an image in starting from a black background.
     *
     * @param duration The total time of image fade in.
     */
    public void animateFadeIn(int duration) {
        final ValueAnimator saturationAnim = ValueAnimator.ofFloat(0.0F, 1.0F);
        final ValueAnimator matrixAnim = ValueAnimator.ofFloat(0.0F, 1.0F);
        // Animate saturation
        saturationAnim.setInterpolator(interpolator);
        saturationAnim.setDuration(duration);
        saturationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                saturationMatrix.setSaturation(animator.getAnimatedFraction());
                if (imageRef.get() != null) {
                    imageRef.get().setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
                } else {
                    saturationAnim.cancel();
                    matrixAnim.cancel();
                }
            }
        });

        // Animate lightening the image
        matrixAnim.setInterpolator(interpolator);
        // The lightening runs for three quarters of the total: 1000 ms gives 750 ms, while the
        // alpha fade gets 500 ms.
        matrixAnim.setDuration((int) (duration * 0.75));
        matrixAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Offset red, green and blue; alpha is left untouched.
                float scale = (1f - animator.getAnimatedFraction()) * 255f;
                // At fraction 0 the offset is 255, at 0.5 it is 127.5, and at 1 it is 0.
                matrixValues[4] = scale;
                matrixValues[9] = scale;
                matrixValues[14] = scale;
                tempMatrix.set(matrixValues);
                // postConcat folds this frame's offset into saturationMatrix, which the saturation
                // listener also sets each frame.
                saturationMatrix.postConcat(tempMatrix);
                if (imageRef.get() != null) {
                    imageRef.get().setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
                } else {
                    saturationAnim.cancel();
                    matrixAnim.cancel();
                }
            }
        });

        // Nothing starts if the view is already gone. Alpha is set to 0 before the fade and both
        // matrix animators begin.
        if (imageRef.get() != null) {
            imageRef.get().setAlpha(0.0F);
            imageRef.get().animate().alpha(1.0F).setDuration(duration / 2);
            saturationAnim.start();
            matrixAnim.start();
        }
    }
}
