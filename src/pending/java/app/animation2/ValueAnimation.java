package app.animation2;

import keyframe.KeyframeAnimation;

/**
 * getValue ignores its argument here, so evaluate() returns the stored value unless a subclass
 * overrides getValue.
 */
public class ValueAnimation<T> {

    private final Evaluator<T> evaluator = new Evaluator<>();

    protected T value = null;

    public ValueAnimation() {

    }

    public ValueAnimation(T constantValue) {
        this.value = constantValue;
    }

    /**
     * Listeners are neither stored nor notified.
     */
    public final void addListener(KeyframeAnimation<?,?> listener) {
        // No-op
    }

    public T getValue(Evaluator<T> evaluator) {
        return value;
    }

    public final T evaluate(float startFrame, float endFrame,
                            T startValue, T endValue,
                            float linearKeyframeProgress, float interpolatedKeyframeProgress,
                            float overallProgress) {
        return getValue(
                evaluator.evaluate(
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
