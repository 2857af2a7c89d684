/*
 * Builds the exposure mode controller and sets its engine model and starting mode from the current
 * camera. configureExposureMode asks the resolver for the model that matches the controller's
 * camera and stores it on the given mode controller. It then picks the auto mode that belongs to
 * that model. The controller field must be assigned before configureExposureMode runs, because
 * getController throws an uninitialized property exception while the field is unset.
 */
package com.evbeto.android.camera.components;

import android.content.Context;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.CameraModeController;
import com.evbeto.android.interop.cameracompat.ICamera;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

public final class ExposureModeComponent {
	public Context context;
	public CameraController controller;

	public final CameraController getController() {
		CameraController current = this.controller;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("controller");
		return null;
	}

	public final CameraModeController createExposureModeController() {
		return new CameraModeController();
	}

	public final void configureExposureMode(CameraModeController exposureModeController) {
		Intrinsics.checkNotNullParameter(exposureModeController, "exposureModeController");
		CameraModeController.ModelResolver resolver = CameraModeController.Companion;
		ICamera camera = getController().getCamera();
		Intrinsics.checkNotNullExpressionValue(camera, "controller.camera");
		// The model has to be stored before the switch below, which reads it back through
		// getModel.
		exposureModeController.setModel(resolver.fromCamera(camera));

		CameraModeController.EngineModel currentModel = exposureModeController.getModel();
		CameraModeController.ExposureMode defaultMode;
		// Each engine model gets its own auto mode, for example COMPAT yields AUTO_COMPAT; an enum
		// value outside the three cases throws NoWhenBranchMatchedException.
		switch (currentModel) {
		case MANUAL:
			defaultMode = CameraModeController.ExposureMode.AUTO_MANUAL;
			break;
		case COMPAT:
			defaultMode = CameraModeController.ExposureMode.AUTO_COMPAT;
			break;
		case CAMERA2:
			defaultMode = CameraModeController.ExposureMode.AUTO_CAMERA2;
			break;
		default:
			throw new NoWhenBranchMatchedException();
		}

		exposureModeController.setMode(defaultMode);
	}
}
