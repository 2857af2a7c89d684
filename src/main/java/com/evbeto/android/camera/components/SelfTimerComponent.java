/*
 * Creates a SelfTimerButtonController from the tertiary controls group and the camera controller,
 * and detaches it on release. Both fields must be assigned before createController, because each
 * getter throws UninitializedPropertyAccessException when its field is null.
 */
package com.evbeto.android.camera.components;

import android.view.ViewGroup;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.SelfTimerButtonController;

import kotlin.jvm.internal.Intrinsics;

public final class SelfTimerComponent {
    public CameraController controller;
    public ViewGroup tertiaryControls;

    /**
     * Only the detach call is made, after the null check on the argument.
     */
    public final void releaseController(SelfTimerButtonController SelfTimerButtonController) {
        Intrinsics.checkNotNullParameter(SelfTimerButtonController, "controller");
        SelfTimerButtonController.detach();
    }

    public final CameraController getController() {
        CameraController cameraController = this.controller;
        if (cameraController != null) {
            return cameraController;
        }
        Intrinsics.throwUninitializedPropertyAccessException("controller");
        return null;
    }

    public final ViewGroup getTertiaryControls() {
        ViewGroup viewGroup = this.tertiaryControls;
        if (viewGroup != null) {
            return viewGroup;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tertiaryControls");
        return null;
    }

    public final SelfTimerButtonController createController() {
        // Construction is the only setup step, and releaseController's detach is the only teardown
        // step.
        return new SelfTimerButtonController(getTertiaryControls(), getController());
    }
}
