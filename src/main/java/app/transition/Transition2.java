/*
 * Applies a transition to a resource through a target that exposes its view.
 */
package app.transition;

import android.view.View;

public interface Transition2<R> {
    public boolean apply(R current, TransitionTarget adapter);

    public interface TransitionTarget
    {
        public View getView();
    }
}
