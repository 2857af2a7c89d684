/*
 * Supplies a new ManualControlsController and binds it to the root view, camera controller, UI
 * controller and exposure mode controller held in public fields. Creation and binding are separate
 * calls, so the fields need only be set before attachExposureMode runs, and bindControls receives
 * whatever the getters return at that moment.
 */
package com.evbeto.android.camera.components;

import android.view.View;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.CameraModeController;
import com.evbeto.android.camera.controllers.ManualControlsController;
import com.evbeto.android.camera.controllers.UiController;

/**
 * Creates and attaches the {@link ManualControlsController}.
 */
public final class ExposureModePanel {

    public View view;

    public CameraController controller;

    public UiController uiController;

    public CameraModeController exposureModeController;

    /**
     * Creates the {@link ManualControlsController}.
     */
    public ManualControlsController createExposureModeController() {
        return new ManualControlsController();
    }

    /**
     * Attaches the {@link ManualControlsController} to the view, the camera controller,
     * the UI controller and the exposure mode controller.
     */
    public void attachExposureMode(@NonNull ManualControlsController controller) {
        // Each call binds with the current field values, so a field changed after an earlier
        // attach takes effect only on another call.
        controller.bindControls(
                getView(),
                getController(),
                getUiController(),
                getExposureModeController()
        );
    }

    public CameraController getController() {
        return controller;
    }

    public CameraModeController getExposureModeController() {
        return exposureModeController;
    }

    public UiController getUiController() {
        return uiController;
    }

    public View getView() {
        return view;
    }

}
