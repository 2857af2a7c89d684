/*
 * Holds the camera interface, switch UI listener, camera controller, camera view and root view in
 * public fields, and hands them to a new CameraSwitchController built around the cSwitchCamera
 * image view. The fields must be assigned before createSwitchController runs, because it reads
 * them through the getters and looks the button up in view. The click listener is bound at
 * creation, while activate only asks an existing controller to refresh its switch state, so a
 * caller creates first and activates afterwards.
 */
package com.evbeto.android.camera.components;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.camera.api.CameraManager2;
import app.camera.events.MessageListener;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.CameraSwitchController;
import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraView;

/**
 * Wires up the camera-switch button.
 */
public final class CameraSwitchPanel {

    public View view;

    public CameraManager2 cameraInterface;

    public MessageListener cameraSwitchUi;

    public CameraController controller;

    public CameraView cameraView;

    /**
     * Creates the {@link CameraSwitchController} for the view's
     * {@code cSwitchCamera} {@link ImageView} and initializes it.
     */
    public CameraSwitchController createSwitchController() {
        // The cast expects R.id.cSwitchCamera in view to be an ImageView; if view is null the
        // lookup throws before any controller exists.
        final CameraSwitchController cameraSwitchController = new CameraSwitchController(
                getCameraInterface(),
                getCameraSwitchUi(),
                getController(),
                getCameraView(),
                (ImageView) getView().findViewById(R.id.cSwitchCamera)
        );
        cameraSwitchController.bindClickListener();
        return cameraSwitchController;
    }

    /**
     * Neither creates nor binds anything, so the argument should come from createSwitchController.
     */
    public void activate(@NonNull CameraSwitchController controller) {
        controller.updateSwitchState();
    }

    public CameraManager2 getCameraInterface() {
        return cameraInterface;
    }

    public MessageListener getCameraSwitchUi() {
        return cameraSwitchUi;
    }

    public CameraController getController() {
        return controller;
    }

    public CameraView getCameraView() {
        return cameraView;
    }

    public View getView() {
        return view;
    }

}
