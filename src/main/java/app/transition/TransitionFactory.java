package app.transition;

import com.bumptech.glide.load.DataSource;

/**
 * Picks the transition for a loaded resource from where it came from and whether it is the first
 * one of its request.
 */
public interface TransitionFactory<R> {
    Transition2<R> build(DataSource dataSource, boolean isFirstResource);
}
