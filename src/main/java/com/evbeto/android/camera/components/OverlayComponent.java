/*
 * Creates and disables the long exposure overlay. createOverlayController takes the overlay view
 * from the camera view and pairs it with the camera controller. disableOverlay calls stop with
 * false on the given controller. cameraView and controller must be set before creation, since
 * their getters throw an uninitialized property exception while unset.
 */
package com.evbeto.android.camera.components;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.LongExposureOverlayController;
import com.evbeto.android.cameraengine.CameraView;

import app.widget.OverlayView;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayComponent {
	public CameraView cameraView;
	public CameraController controller;

	public final void disableOverlay(LongExposureOverlayController controller) {
		Intrinsics.checkNotNullParameter(controller, "controller");
		controller.stop(false);
	}

	public final CameraView getCameraView() {
		CameraView current = this.cameraView;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("cameraView");
		return null;
	}

	public final CameraController getController() {
		CameraController current = this.controller;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("controller");
		return null;
	}

	public final LongExposureOverlayController createOverlayController() {
		OverlayView overlayView = this.getCameraView().getOverlayView();
		Intrinsics.checkNotNullExpressionValue(overlayView, "cameraView.overlayView");
		CameraController controller = this.getController();
		return new LongExposureOverlayController(overlayView, controller);
	}
}
