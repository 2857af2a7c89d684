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
     * An enabled control is offered to accessibility services as usual; a disabled one is hidden
     * from them together with its children.
     */
    public static void setState(View view, boolean enabled) {
        view.setImportantForAccessibility(enabled
                ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    /** Runs the operation on each direct child of the group, in order. */
    public static void applyOperation(ViewGroup group, Operation operation) {
        for (int i = 0; i < group.getChildCount(); i++) {
            operation.apply(group.getChildAt(i));
        }
    }
}
