/*
 * Passes the target's view to a callback when applied, and skips targets with no view. It always
 * reports false.
 */
package app.transition;

import android.view.View;

public class ViewTransition<R> implements Transition2<R> {
    private final ViewCallback callback;

    public ViewTransition(ViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean apply(R current, Transition2.TransitionTarget adapter) {
        // When getView() returns null, the callback is not run.
        if (adapter.getView() != null) {
            callback.onView(adapter.getView());
        }

        // We made no changes to the view.
        return false;
    }

    public interface ViewCallback {
        public void onView(View view);
    }
}
