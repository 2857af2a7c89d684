package ui;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Display and window helpers of the camera screen.
 */
public final class ScreenHelper {
    private ScreenHelper() {
    }

    /**
     * Brings a display rotation into the range of the Surface.ROTATION_* constants (0 to 3).
     */
    public static int normalizeRotation(int rotation) {
        return ((rotation % 4) + 4) % 4;
    }

    /**
     * Surface.ROTATION_90 gives 90, ROTATION_270 gives 270.
     */
    public static int rotationToDegrees(int rotation) {
        return normalizeRotation(rotation) * 90;
    }

    /**
     * The window of a viewfinder rotates without the cross-fade animation and, where the display
     * has a cutout, lays out into the short edges. A null window is ignored.
     */
    public static void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        if (Build.VERSION.SDK_INT >= 28) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(attributes);
    }

    /**
     * Gives the views of currentLayout the layout parameters of the views with the same ids in
     * newLayout (for example the layout inflated for the new orientation). The views themselves,
     * and so the running preview, stay.
     */
    public static void replaceLayout(ViewGroup currentLayout, ViewGroup newLayout) {
        for (int i = 0; i < newLayout.getChildCount(); i++) {
            View newChild = newLayout.getChildAt(i);
            if (newChild.getId() != View.NO_ID) {
                View current = currentLayout.findViewById(newChild.getId());
                if (current != null) {
                    current.setLayoutParams(newChild.getLayoutParams());
                    if (current instanceof ViewGroup && newChild instanceof ViewGroup) {
                        replaceLayout((ViewGroup) current, (ViewGroup) newChild);
                    }
                }
            } else if (newChild instanceof ViewGroup) {
                replaceLayout(currentLayout, (ViewGroup) newChild);
            }
        }
        currentLayout.requestLayout();
    }
}
