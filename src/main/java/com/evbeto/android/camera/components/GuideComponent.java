/*
 * Creates a GuideController over the camera view and binds its preferences with PreferenceBinder
 * through the view's context; unbindController removes that binding. cameraView must be assigned
 * before createController, or the getter throws UninitializedPropertyAccessException.
 */
package com.evbeto.android.camera.components;

import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameralibrary.controllers.GuideController;

import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.Intrinsics;

public final class GuideComponent {
    public CameraView cameraView;

    public final void unbindController(GuideController guideController) {
        Intrinsics.checkNotNullParameter(guideController, "guideController");
        PreferenceBinder.unbind(guideController);
    }

    public final CameraView getCameraView() {
        CameraView cameraView = this.cameraView;
        if (cameraView != null) {
            return cameraView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraView");
        return null;
    }

    public final GuideController createController() {
        GuideController guideController = new GuideController(getCameraView());
        // The context comes from the camera view, so one field is enough for both construction and
        // binding.
        PreferenceBinder.bind(getCameraView().getContext(), guideController);
        return guideController;
    }
}
