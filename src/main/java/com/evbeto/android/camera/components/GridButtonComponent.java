/*
 * Creates a GridButtonController inside the tertiary controls view group and destroys it on
 * release. getTertiaryControls throws UninitializedPropertyAccessException until tertiaryControls
 * is set.
 */
package com.evbeto.android.camera.components;

import android.view.ViewGroup;

import com.evbeto.android.camera.controllers.GridButtonController;

import kotlin.jvm.internal.Intrinsics;

public final class GridButtonComponent {
    public ViewGroup tertiaryControls;

    public final void releaseController(GridButtonController gridButtonController) {
        Intrinsics.checkNotNullParameter(gridButtonController, "controller");
        gridButtonController.destroy();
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
     * Returns the controller with no extra setup; the constructor is the only place that receives
     * the view group.
     */
    public final GridButtonController createController() {
        return new GridButtonController(getTertiaryControls());
    }
}
