/*
 * Fades an ImageView in with three parallel animations started together. The view's alpha goes
 * from 0 to 1 over half the duration, and saturation goes from gray to full over the whole
 * duration. A brightness offset on red, green and blue falls from 255 to 0 over three quarters of
 * the duration. Both value animators write into one shared saturationMatrix, and if the
 * SoftReference to the view is cleared, either update cancels both animators.
 */
package app.util2;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Fades an image in while restoring its color saturation and brightness.
 */
public class ImageFadeAnimator {

    /**
     * A 4x5 color matrix. Indices 4, 9 and 14 are the red, green and blue offsets that applyFade
     * overwrites, while the alpha offset at 19 stays 0.
     */
    private final float[] grayscaleValues = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };
    private final SoftReference<ImageView> imageRef;
    private final ColorMatrix saturationMatrix;
    private final ColorMatrix alphaMatrix;
    private final Interpolator interpolator;

    public ImageFadeAnimator(ImageView view) {
        imageRef = new SoftReference<>(view);
        saturationMatrix = new ColorMatrix();
        alphaMatrix = new ColorMatrix();
        interpolator = new AccelerateDecelerateInterpolator();
    }

    private void applySaturation(ValueAnimator saturationAnimator, ValueAnimator fadeAnimator, ValueAnimator animation) {
        // fraction 0.0 is grayscale, 1.0 is the original saturation
        float fraction = animation.getAnimatedFraction();
        // setSaturation replaces the whole matrix, so any offset that applyFade concatenated
        // earlier is gone after the next saturation frame.
        saturationMatrix.setSaturation(fraction);
        if (imageRef.get() != null) {
            imageRef.get().setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
        } else {
            saturationAnimator.cancel();
            fadeAnimator.cancel();
        }
    }

    private void applyFade(ValueAnimator saturationAnimator, ValueAnimator fadeAnimator, ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // An interpolated fraction of 0.5 gives an offset of 127.5 added to each color channel.
        float val = 255 * (1f - fraction);
        grayscaleValues[4] = val;
        grayscaleValues[9] = val;
        grayscaleValues[14] = val;
        alphaMatrix.set(grayscaleValues);
        saturationMatrix.postConcat(alphaMatrix);

        if (imageRef.get() != null) {
            imageRef.get().setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
        } else {
            saturationAnimator.cancel();
            fadeAnimator.cancel();
        }
    }

    public void startAnimation(int duration) {
        ValueAnimator animator1 = ValueAnimator.ofFloat(0, 1);
        ValueAnimator animator2 = ValueAnimator.ofFloat(0, 1);

        animator1.setInterpolator(interpolator);
        animator1.setDuration(duration);
        animator1.addUpdateListener(animation -> applySaturation(animator1, animator2, animation));

        animator2.setInterpolator(interpolator);
        // Truncated to int: a duration of 1000 gives 750, and 1001 also gives 750.
        animator2.setDuration((int) (duration * 0.75));
        animator2.addUpdateListener(animation -> applyFade(animator1, animator2, animation));

        // If the view is already gone, nothing starts.
        if (imageRef.get() != null) {
            imageRef.get().setAlpha(0f);

            imageRef.get().animate().alpha(1f).setDuration(duration / 2);
            animator1.start();
            animator2.start();

        }
    }
}
