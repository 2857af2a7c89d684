/*
 * Creates and clears the face detection overlay. createFaceDetectionController combines the camera
 * view and the face detection manager into one overlay controller. releaseController only calls
 * clearFaceOverlay on the controller it is given. Both fields must be assigned before creation,
 * since their getters throw an uninitialized property exception while unset.
 */
package com.evbeto.android.camera.components;

import com.evbeto.android.camera.controllers.FaceDetectionOverlayController;
import com.evbeto.android.cameraengine.CameraView;

import facedetection.FaceDetectionManager;

import kotlin.jvm.internal.Intrinsics;

public final class FaceDetectionComponent {
	public CameraView cameraView;
	public FaceDetectionManager faceDetectionManager;

	public final void releaseController(FaceDetectionOverlayController controller) {
		Intrinsics.checkNotNullParameter(controller, "controller");
		controller.clearFaceOverlay();
	}

	public final CameraView getCameraView() {
		CameraView current = this.cameraView;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("cameraView");
		return null;
	}

	public final FaceDetectionManager getFaceDetectionManager() {
		FaceDetectionManager current = this.faceDetectionManager;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("faceDetectionManager");
		return null;
	}

	public final FaceDetectionOverlayController createFaceDetectionController() {
		return new FaceDetectionOverlayController(this.getCameraView(), this.getFaceDetectionManager());
	}
}
