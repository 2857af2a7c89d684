/*
 * Lets a drawable schedule, cancel and trigger redraws through its host overlay.
 */
package com.evbeto.android.cameraengine.ui.overlays;

public interface OverlayHandler {
    abstract void postDelayed(int delayMillis, Runnable runnable);
    abstract void removeCallbacks(Runnable runnable);
    abstract void invalidate();
}
