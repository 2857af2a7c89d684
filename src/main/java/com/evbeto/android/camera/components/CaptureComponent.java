/*
 * Builds and wires a TouchMeteringController for the capture screen. createController makes a bare
 * instance, configureController attaches it to the camera view and camera controller held in the
 * public fields, and releaseController clears its long-press listener. Both fields must be
 * assigned before configureController runs, because each getter throws
 * UninitializedPropertyAccessException when its field is null.
 */
package com.evbeto.android.camera.components;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.TouchMeteringController;
import com.evbeto.android.cameraengine.CameraView;

import kotlin.jvm.internal.Intrinsics;

public final class CaptureComponent {
    public CameraView cameraView;
    public CameraController controller;

    /**
     * Undoes only the long-press listener. checkNotNullParameter throws for a null argument before
     * that call is reached.
     */
    public final void releaseController(TouchMeteringController touchMeteringController) {
        Intrinsics.checkNotNullParameter(touchMeteringController, "controller");
        touchMeteringController.clearLongPressListener();
    }

    /**
     * Returns the field, or throws UninitializedPropertyAccessException naming cameraView when it
     * was never set; getController follows the same pattern for its field.
     */
    public final CameraView getCameraView() {
        CameraView cameraView2 = this.cameraView;
        if (cameraView2 != null) {
            return cameraView2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraView");
        return null;
    }

    public final CameraController getController() {
        CameraController cameraController = this.controller;
        if (cameraController != null) {
            return cameraController;
        }
        Intrinsics.throwUninitializedPropertyAccessException("controller");
        return null;
    }

    public final TouchMeteringController createController() {
        return new TouchMeteringController();
    }

    public final void configureController(TouchMeteringController touchMeteringController) {
        Intrinsics.checkNotNullParameter(touchMeteringController, "controller");
        touchMeteringController.attach(getCameraView(), getController());
    }
}
