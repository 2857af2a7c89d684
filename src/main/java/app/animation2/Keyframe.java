/*
 * Represents one animated segment from startValue to endValue between two frames, and places it on
 * the composition's 0-to-1 progress scale. getStartProgress and getEndProgress compute their
 * results lazily and cache them, and getEndProgress builds on getStartProgress. containsProgress
 * tests the range between the two. A keyframe built from a single value has no composition, so it
 * always reports progress 0 to 1.
 */
package app.animation2;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    private final LottieComposition composition;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number; here it marks a cache
     * that has not been filled yet.
     */
    private float startProgressCache = Float.MIN_VALUE;
    private float endProgressCache = Float.MIN_VALUE;
    @Nullable public PointF pathCp1 = null;
    @Nullable public PointF pathCp2 = null;

    public final float startFrame;
    @Nullable public Float endFrame;
    @Nullable public final Interpolator interpolator;
    public final T startValue;
    public final T endValue;

    public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
                 @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Makes a constant keyframe: start and end values are the same, and isHold is true because the
     * interpolator is null.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public boolean containsProgress(float progress) {
        // The start is inclusive and the end exclusive, so at a boundary shared by two keyframes
        // only the later one matches.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (endProgressCache == Float.MIN_VALUE) {
            // A null endFrame stretches this keyframe to progress 1. The result is cached once, so
            // assigning endFrame afterwards does not change it.
            if (endFrame == null) {
                endProgressCache = 1f;
            } else {
                // Example: the composition is 100 frames long, startFrame is 20 and endFrame is
                // 50, so the duration is 30/100 = 0.3 and the end progress is 0.2 + 0.3 = 0.5.
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgressCache = getStartProgress() + durationProgress;
            }
        }

        return endProgressCache;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0;
        } else if (startProgressCache == Float.MIN_VALUE) {
            // Measured from the composition's own start frame. With a start frame of 0, a
            // 100-frame duration and startFrame 20, this gives 0.2.
            startProgressCache = (startFrame - composition.getStartFrame())/composition.getDurationFrames();
        }
        return startProgressCache;
    }

    public boolean isHold() {
        return interpolator == null;
    }

    @Override public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
