package interpolator;

import android.animation.TimeInterpolator;

/**
 * Curve of the shutter re-opening after a shot: starts slowly and speeds up (quadratic ease-in),
 * so the shutter stays closed a moment before it snaps open.
 */
public class ShutterInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input;
    }
}
