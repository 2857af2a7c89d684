/*
 * Builds the MultiCameraSwitchController for the cMultiCameraSwitch image view from the camera
 * manager, the camera switch message listener, the camera controller and the camera view.
 * createController reads all five fields through getters that throw
 * UninitializedPropertyAccessException on null, constructs the controller and sets up its
 * listeners. activateController later calls refreshSwitch on the controller it is given.
 */
package com.evbeto.android.camera.components;

import android.view.View;
import android.widget.ImageView;

import app.camera.api.CameraManager2;
import app.camera.events.MessageListener;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.MultiCameraSwitchController;
import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraView;

import kotlin.jvm.internal.Intrinsics;

public final class MultiCameraSwitchComponent {
    public CameraManager2 cameraInterface;
    public MessageListener cameraSwitchUi;
    public CameraController controller;
    public CameraView cameraView;
    public View view;

    public final CameraManager2 getCameraInterface() {
        CameraManager2 cameraManager2 = this.cameraInterface;
        if (cameraManager2 != null) {
            return cameraManager2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraInterface");
        return null;
    }

    public final MessageListener getCameraSwitchUi() {
        MessageListener messageListener = this.cameraSwitchUi;
        if (messageListener != null) {
            return messageListener;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraSwitchUi");
        return null;
    }

    public final CameraView getCameraView() {
        CameraView cameraView = this.cameraView;
        if (cameraView != null) {
            return cameraView;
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

    public final View getView() {
        View view2 = this.view;
        if (view2 != null) {
            return view2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("view");
        return null;
    }

    public final MultiCameraSwitchController createController() {
        // All five getters run before construction, so any unset field fails here, before any
        // controller exists.
        CameraManager2 cameraManager2 = getCameraInterface();
        MessageListener messageListener = getCameraSwitchUi();
        CameraController cameraController = getController();
        CameraView cameraView2 = getCameraView();
        View findViewById = getView().findViewById(R.id.cMultiCameraSwitch);
        // Throws if the layout has no cMultiCameraSwitch view; the cast on the next line also
        // requires that view to be an ImageView.
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.cMultiCameraSwitch)");
        MultiCameraSwitchController multiCameraSwitchController = new MultiCameraSwitchController(cameraManager2, messageListener, cameraController, cameraView2, (ImageView) findViewById);
        // Listener setup happens only here; activateController does nothing but refresh, so it
        // does not repeat this step.
        multiCameraSwitchController.setupListeners();
        return multiCameraSwitchController;
    }

    /**
     * Delegates to refreshSwitch after a null check on the argument and reads none of the
     * component's fields.
     */
    public final void activateController(MultiCameraSwitchController multiCameraSwitchController) {
        Intrinsics.checkNotNullParameter(multiCameraSwitchController, "controller");
        multiCameraSwitchController.refreshSwitch();
    }
}
