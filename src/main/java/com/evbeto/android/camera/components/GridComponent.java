/*
 * Creates a GridController over the camera view and binds its preferences with PreferenceBinder
 * through the view's context; unbindController undoes that binding. cameraView must be set before
 * createController, or the getter throws UninitializedPropertyAccessException.
 */
package com.evbeto.android.camera.components;

import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameralibrary.controllers.GridController;

import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.Intrinsics;

public final class GridComponent {

    public CameraView cameraView;

    public final void unbindController(GridController GridController) {
        Intrinsics.checkNotNullParameter(GridController, "gridController");
        PreferenceBinder.unbind(GridController);
    }

    public final CameraView getCameraView() {
        CameraView cameraView = this.cameraView;
        if (cameraView != null) {
            return cameraView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraView");
        return null;
    }

    public final GridController createController() {
        GridController GridController = new GridController(getCameraView());
        // Binding uses the camera view's own context, so this component needs no separate context
        // field.
        PreferenceBinder.bind(getCameraView().getContext(), GridController);
        return GridController;
    }
}
