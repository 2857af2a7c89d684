/*
 * Supplies a value for each animation frame. evaluate packs the frame bounds, endpoint values and
 * three progress figures into one LottieFrameInfo owned by this object, then passes it to
 * getValue. The base getValue ignores that info and returns the constant given at construction, or
 * null. The same info object is reused, so each evaluate call overwrites what the previous call
 * set.
 */
package app.animation2;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class ValueAnimation<T> {

    private final LottieFrameInfo<T> evaluator = new LottieFrameInfo<>();

    protected T value = null;

    public ValueAnimation() {

    }

    public ValueAnimation(T constantValue) {
        this.value = constantValue;
    }

    public final void addListener(BaseKeyframeAnimation<?,?> listener) {
        // No-op
    }

    public T getValue(LottieFrameInfo<T> evaluator) {
        return value;
    }

    public final T evaluate(float startFrame, float endFrame,
                            T startValue, T endValue,
                            float linearKeyframeProgress, float interpolatedKeyframeProgress,
                            float overallProgress) {
        return getValue(
                evaluator.set(
                        startFrame,
                        endFrame,
                        startValue,
                        endValue,
                        linearKeyframeProgress,
                        interpolatedKeyframeProgress,
                        overallProgress
                )
        );
    }

}
