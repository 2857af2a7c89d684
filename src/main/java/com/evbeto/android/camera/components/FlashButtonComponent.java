/*
 * Creates, sets up and releases the flash button controller. createFlashButtonController places
 * the controller in the tertiary controls group. setupFlashButton then hands it the camera
 * settings and capabilities and initializes the button, and releaseFlashButton calls release on
 * it. tertiaryControls, settings and capabilities must be assigned before the matching calls,
 * since their getters throw while the fields are unset.
 */
package com.evbeto.android.camera.components;

import android.view.ViewGroup;

import com.evbeto.android.camera.controllers.FlashButtonController;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraSettings2;

import kotlin.jvm.internal.Intrinsics;

public final class FlashButtonComponent {
	public ViewGroup tertiaryControls;
	public CameraSettings2 settings;
	public CameraCapabilities2 capabilities;

	public final void releaseFlashButton(FlashButtonController controller) {
		Intrinsics.checkNotNullParameter(controller, "controller");
		controller.release();
	}

	public final CameraCapabilities2 getCapabilities() {
		CameraCapabilities2 current = this.capabilities;
		if (current != null) {
			return current;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("capabilities");
			return null;
		}
	}

	public final CameraSettings2 getSettings() {
		CameraSettings2 current = this.settings;
		if (current != null) {
			return current;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("settings");
			return null;
		}
	}

	public final ViewGroup getTertiaryControls() {
		ViewGroup current = this.tertiaryControls;
		if (current != null) {
			return current;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("tertiaryControls");
			return null;
		}
	}

	public final FlashButtonController createFlashButtonController() {
		return new FlashButtonController(this.getTertiaryControls());
	}

	public final void setupFlashButton(FlashButtonController controller) {
		Intrinsics.checkNotNullParameter(controller, "controller");
		// Settings and capabilities are attached before initializeFlashButton runs, so they are
		// already in place when the button is initialized.
		controller.attachSettings(this.getSettings(), this.getCapabilities());
		controller.initializeFlashButton();
	}
}
