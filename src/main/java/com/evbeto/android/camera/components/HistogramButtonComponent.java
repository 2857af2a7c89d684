/*
 * Creates a HistogramButtonController inside the tertiary controls view group and destroys it on
 * release. tertiaryControls must be set before createController, since the getter throws
 * UninitializedPropertyAccessException on null.
 */
package com.evbeto.android.camera.components;

import android.view.ViewGroup;

import com.evbeto.android.camera.controllers.HistogramButtonController;

import kotlin.jvm.internal.Intrinsics;

public final class HistogramButtonComponent {
    public ViewGroup tertiaryControls;

    public final void releaseController(HistogramButtonController HistogramButtonController) {
        Intrinsics.checkNotNullParameter(HistogramButtonController, "controller");
        HistogramButtonController.destroy();
    }

    public final ViewGroup getTertiaryControls() {
        ViewGroup viewGroup = this.tertiaryControls;
        if (viewGroup != null) {
            return viewGroup;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tertiaryControls");
        return null;
    }

    /**
     * No setup follows construction, so the constructor alone receives the view group and destroy
     * is the only teardown.
     */
    public final HistogramButtonController createController() {
        return new HistogramButtonController(getTertiaryControls());
    }
}
