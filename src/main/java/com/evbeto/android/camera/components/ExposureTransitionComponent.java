/*
 * Connects the exposure mode controller's property events to one TransitionHandler.
 * createTransitionController subscribes this object to the mode controller, keeps the new handler
 * in exposureTransitionController and gives it the camera controller. After that,
 * onPropertyChanged passes each "transition" change to that handler, and
 * detachTransitionController drops the subscription again. Both controller and
 * exposureModeController must be set first, because their getters throw while the fields are
 * unset.
 */
package com.evbeto.android.camera.components;

import android.content.Context;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.CameraModeController;
import com.evbeto.android.camera.controllers.TransitionHandler;
import com.evbeto.android.cameraengine.OnPropertyChangedListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards "transition" changes from the exposure mode controller to the TransitionHandler that
 * createTransitionController created.
 */
public final class ExposureTransitionComponent implements OnPropertyChangedListener {
	public Context context;
	public CameraController controller;
	public CameraModeController exposureModeController;

	/**
	 * Stays null until createTransitionController runs, and onPropertyChanged skips forwarding
	 * while it is null.
	 */
	private TransitionHandler exposureTransitionController;

	/**
	 * Only the listener registration is undone here; the passed handler is not touched.
	 */
	public final void detachTransitionController(TransitionHandler exposureTransitionController) {
		Intrinsics.checkNotNullParameter(exposureTransitionController, "exposureTransitionController");
		this.getExposureModeController().removeOnPropertyChangedListener(this);
	}

	public final CameraController getController() {
		CameraController current = this.controller;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("controller");
		return null;
	}

	public final CameraModeController getExposureModeController() {
		CameraModeController current = this.exposureModeController;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("exposureModeController");
		return null;
	}

	public final TransitionHandler createTransitionController() {
		// The listener is registered before the handler is stored, so a change that arrives in
		// between finds a null field and is dropped rather than failing.
		this.getExposureModeController().addOnPropertyChangedListener(this);
		TransitionHandler transitionController = new TransitionHandler();
		this.exposureTransitionController = transitionController;
		transitionController.setController(this.getController());
		return transitionController;
	}

	/**
	 * Gives a handler the camera controller without subscribing it to property events.
	 */
	public final void bindTransitionController(TransitionHandler exposureTransitionController) {
		Intrinsics.checkNotNullParameter(exposureTransitionController, "exposureTransitionController");
		exposureTransitionController.setController(this.getController());
	}

	@Override
	public void onPropertyChanged(Object obj, String property) {
		Intrinsics.checkNotNullParameter(obj, "obj");
		Intrinsics.checkNotNullParameter(property, "property");
		// Any other property name is ignored, and so is a null transition value.
		if (Intrinsics.areEqual(property, "transition")) {
			CameraModeController.ExposureCombination transition = this.getExposureModeController().getTransition();
			if (transition != null) {
				TransitionHandler controller = this.exposureTransitionController;
				if (controller != null) {
					controller.handleTransition2(transition);
				}
			}
		}
	}
}
