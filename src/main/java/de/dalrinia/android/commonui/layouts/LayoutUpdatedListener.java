package de.dalrinia.android.commonui.layouts;

/**
 * Told after an {@link AutoOrientationFrameLayout} has inflated its layout again, so the new child
 * views can be bound.
 */
public interface LayoutUpdatedListener {
    void onLayoutUpdated(AutoOrientationFrameLayout layout);
}
