/*
 * Supplies one shared transition whose apply does nothing, and one shared factory that always
 * builds it. A single untyped instance serves every type parameter, so the accessors cast it
 * unchecked.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public class Transitions<R> implements Transition2<R> {
    private static final TransitionFactory<?> FACTORY = new NoOpFactory<Object>();
    static final Transitions<?> INSTANCE = new Transitions<>();

    @SuppressWarnings("unchecked")
    public static <R> Transition2<R> noOpTransition() {
        return (Transition2<R>) INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> noOpFactory() {
        return (TransitionFactory<R>) FACTORY;
    }

    @Override
    public boolean apply(R current, TransitionTarget adapter) {
        // Returning false reports that the target's view was not changed.
        return false;
    }

    public static class NoOpFactory<R> implements TransitionFactory<R> {
        @Override
        public Transition2<R> build(DataSource dataSource, boolean isFirstResource) {
            return Transitions.noOpTransition();
        }
    }
}
