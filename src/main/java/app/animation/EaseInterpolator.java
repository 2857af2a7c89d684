package app.animation;

import android.view.animation.Interpolator;

/**
 * Ease-in-out curve (cubic): slow start, fast middle, slow end. 0 maps to 0, 0.5 to 0.5, 1 to 1.
 */
public class EaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        if (t < 0.5f) {
            return 4 * t * t * t;
        }
        float f = -2 * t + 2;
        return 1 - f * f * f / 2;
    }
}
