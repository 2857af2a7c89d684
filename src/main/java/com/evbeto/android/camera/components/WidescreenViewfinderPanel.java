/*
 * Creates the widescreen viewfinder button controller inside the tertiary controls group,
 * announces each toggle with a short toast, and binds the controller through PreferenceBinder;
 * releaseController unbinds and releases it. tertiaryControls must be set before createController,
 * since both the controller and the toast context come from it.
 */
package com.evbeto.android.camera.components;

import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.controllers.WidescreenViewfinderButtonController;
import com.evbeto.android.camera.lite.R;

import kotlin.Unit;

import me.denley.preferencebinder.PreferenceBinder;


/**
 * Encapsulates the widescreen-viewfinder button.
 */
public final class WidescreenViewfinderPanel {

    public ViewGroup tertiaryControls;

    /**
     * Creates the {@link WidescreenViewfinderButtonController} and shows a brief toast
     * on each toggle to indicate the new viewfinder mode.
     */
    public WidescreenViewfinderButtonController createController() {
        final WidescreenViewfinderButtonController wideViewfinderButtonController = new WidescreenViewfinderButtonController(tertiaryControls);
        wideViewfinderButtonController.setChangeListener((enabled) -> {
            // enabled true picks the enabled message and false the disabled one; the listener only
            // shows the toast and returns Unit.
            final int messageId = enabled ? R.string.widescreen_viewfinder_enabled : R.string.widescreen_viewfinder_disabled;
            Toast.makeText(tertiaryControls.getContext(), messageId, Toast.LENGTH_SHORT).show();
            return Unit.INSTANCE;
        });
        PreferenceBinder.bind(tertiaryControls.getContext(), wideViewfinderButtonController);
        return wideViewfinderButtonController;
    }

    /** Unbinds and releases a controller. */
    public void releaseController(@NonNull WidescreenViewfinderButtonController controller) {
        // Unbinds before release so the binder no longer holds a controller that has been
        // released.
        PreferenceBinder.unbind(controller);
        controller.release();
    }

    public ViewGroup getTertiaryControls() {
        return tertiaryControls;
    }

}
