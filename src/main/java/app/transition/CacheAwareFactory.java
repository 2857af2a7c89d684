/*
 * Gives a view transition only to the first resource of a load that did not come from the memory
 * cache. Every other load gets the shared no-op transition.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public class CacheAwareFactory<R> implements TransitionFactory<R> {
    private final ViewTransition.ViewCallback callback;
    /**
     * Created on the first qualifying build and returned by every later one.
     */
    private ViewTransition<R> transition;

    public CacheAwareFactory(ViewTransition.ViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public Transition2<R> build(DataSource dataSource, boolean isFirstResource) {
        if (dataSource != DataSource.MEMORY_CACHE && isFirstResource) {
            if (transition == null) {
                transition = new ViewTransition<>(callback);
            }
            return transition;
        } else {
            return Transitions.noOpTransition();
        }
    }
}
