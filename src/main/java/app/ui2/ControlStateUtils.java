package app.ui2;

import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers that apply a state or an operation to control views.
 */
public final class ControlStateUtils {

    /** An action run on one view. */
    public interface Operation {
        void apply(View view);
    }

    private ControlStateUtils() {
    }

    /**
     * A shown control is visible; a hidden one keeps its place in the layout, so the controls
     * around it don't move, and is left out of touch and accessibility with its children.
     */
    public static void setState(View view, boolean enabled) {
        view.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /** Runs the operation on each direct child of the group, in order. */
    public static void applyOperation(ViewGroup group, Operation operation) {
        for (int i = 0; i < group.getChildCount(); i++) {
            operation.apply(group.getChildAt(i));
        }
    }
}
