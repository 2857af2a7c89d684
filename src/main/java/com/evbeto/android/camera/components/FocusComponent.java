/*
 * Creates, configures and unbinds the FocusController that turns touch focus into camera view
 * calls. createController registers two listeners, one forwarding a focus rectangle and one
 * forwarding a reset to the camera view, and binds the controller's preferences through
 * PreferenceBinder using the context field. configureController then hands the controller the
 * camera settings and capabilities and leaves focus disabled. unbindController reverses the
 * preference binding. Every getter throws UninitializedPropertyAccessException while its field is
 * null, so each field must be assigned before the method that reads it.
 */
package com.evbeto.android.camera.components;

import android.content.Context;

import com.evbeto.android.camera.controllers.FocusController;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraSettings2;
import com.evbeto.android.cameraengine.CameraView;

import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.Intrinsics;

public final class FocusComponent {
    public CameraCapabilities2 capabilities;
    public CameraView cameraView;
    public Context context;
    public CameraSettings2 settings;

    /**
     * Pass the same instance that createController bound, since only the preference binding is
     * undone here.
     */
    public final void unbindController(FocusController focusController) {
        Intrinsics.checkNotNullParameter(focusController, "controller");
        PreferenceBinder.unbind(focusController);
    }

    public final CameraView getCameraView() {
        CameraView cameraView2 = this.cameraView;
        if (cameraView2 != null) {
            return cameraView2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraView");
        return null;
    }

    public final CameraCapabilities2 getCapabilities() {
        CameraCapabilities2 cameraCapabilities2 = this.capabilities;
        if (cameraCapabilities2 != null) {
            return cameraCapabilities2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("capabilities");
        return null;
    }

    public final Context getContext() {
        Context context2 = this.context;
        if (context2 != null) {
            return context2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        return null;
    }

    public final CameraSettings2 getSettings() {
        CameraSettings2 cameraSettings2 = this.settings;
        if (cameraSettings2 != null) {
            return cameraSettings2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("settings");
        return null;
    }

    public final FocusController createController() {
        FocusController focusController = new FocusController();
        // Forward touch focus changes to the camera view
        focusController.setFocusRectSetListener2((left, top, right, bottom) -> getCameraView().setTouchFocusRectPixels(left, top, right, bottom));
        // The camera view is fetched when a listener fires, not when it is registered, so
        // createController itself only needs context; cameraView must be set before the first
        // focus event.
        focusController.setFocusResetListener(() -> getCameraView().resetTouchFocusRect());
        PreferenceBinder.bind(getContext(), focusController);
        return focusController;
    }

    /**
     * Call after createController. settings and capabilities must be assigned by then or their
     * getters throw.
     */
    public final void configureController(FocusController focusController) {
        Intrinsics.checkNotNullParameter(focusController, "focusController");
        focusController.setCamera(getSettings());
        focusController.setCapabilities(getCapabilities());
        // Configuration ends with focus disabled, so anything that enables it must run after this
        // method.
        focusController.setFocusEnabled(false);
    }
}
