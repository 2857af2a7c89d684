/*
 * Creates and attaches an IndicatorShadeControllerImpl for the camera view and detaches it on
 * release. cameraView must be set before createController, since getCameraView throws
 * UninitializedPropertyAccessException on null.
 */
package com.evbeto.android.camera.components;

import app.camera.indicator.IndicatorShadeController;
import app.camera.indicator.IndicatorShadeControllerImpl;

import com.evbeto.android.cameraengine.CameraView;

import kotlin.jvm.internal.Intrinsics;

public final class PreviewComponent {
    public CameraView cameraView;

    public final void releaseController(IndicatorShadeController indicatorShadeController) {
        Intrinsics.checkNotNullParameter(indicatorShadeController, "controller");
        indicatorShadeController.detach();
    }

    public final CameraView getCameraView() {
        CameraView cameraView2 = this.cameraView;
        if (cameraView2 != null) {
            return cameraView2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraView");
        return null;
    }

    public final IndicatorShadeController createController() {
        // Callers receive the IndicatorShadeController interface, and releaseController uses only
        // its detach, so the concrete class is named in this one place.
        IndicatorShadeControllerImpl indicatorShadeControllerImpl = new IndicatorShadeControllerImpl(getCameraView());
        indicatorShadeControllerImpl.attach();
        return indicatorShadeControllerImpl;
    }
}
