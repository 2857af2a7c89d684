/*
 * Supplies the setup used when a manual control panel is shown or preloaded. Given an Injector, it
 * binds the camera settings and capabilities captured at construction, then the owner's camera
 * controller and exposure mode controller, which are read only when it is invoked. Those two are
 * stored by the owner's bindControls, so invoking this before that call throws instead of binding
 * null.
 */
package com.evbeto.android.camera.controllers;

import app.inject.Injector;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraSettings2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ControlsConfigurator extends Lambda implements Function1 {
    final CameraSettings2 settings;
    final CameraCapabilities2 capabilities;
    final ManualControlsController owner;

    public final void configure(Injector inj) {
        Intrinsics.checkNotNullParameter(inj, "it");
        inj.bind(settings);
        inj.bind(capabilities);
        CameraController controller = ManualControlsController.getController(owner);
        CameraModeController modeController = null;
        if (controller == null) {
            // The Kotlin intrinsic throws UninitializedPropertyAccessException here, so the null
            // assignment after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("controller");
            controller = null;
        }
        inj.bind(controller);
        CameraModeController exposureController = ManualControlsController.getExposureModeController(owner);
        if (exposureController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exposureModeController");
        } else {
            modeController = exposureController;
        }
        inj.bind(modeController);
    }

    @Override
    public Object invoke(Object p1) {
        // The argument is cast to Injector, so any other type fails with ClassCastException; Unit
        // is returned as Function1 requires.
        configure((Injector)p1);
        return Unit.INSTANCE;
    }

    ControlsConfigurator(CameraSettings2 settings, CameraCapabilities2 capabilities, ManualControlsController controller) {
        super(1);

        this.settings = settings;
        this.capabilities = capabilities;
        this.owner = controller;
    }
}
