package com.evbeto.android.corecamera.ui.listener;

/**
 * Told when the user starts and stops dragging a scale (BaseScaleDisplay).
 */
public interface ScaleChangeListener {
    void onInteractionStart();

    void onInteractionEnd();
}
