/*
 * Creates and tears down an ImageCaptureIntentController that works with the hosting activity and
 * the camera controller. createController gives the new controller a callback that finishes the
 * activity. It then registers the controller as a completion listener on the storage service once
 * the connector reports the service ready. releaseController releases the controller at once and
 * removes that listener through the same deferred callWhenReady path. The activity, controller and
 * storageServiceManager fields must be assigned before either call, because their getters throw
 * when a field is unset.
 */
package com.evbeto.android.camera.components;

import android.app.Activity;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.ImageCaptureIntentController;
import com.evbeto.android.cameraengine.storage.StorageService;
import com.evbeto.android.cameraengine.storage.StorageServiceConnector;

import kotlin.jvm.internal.Intrinsics;

public final class IntentControllerManager {
    public Activity activity;
    public CameraController controller;
    public StorageServiceConnector storageServiceManager;

    public final void releaseController(final ImageCaptureIntentController controller) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        controller.release();

        // Release happens immediately, while removal of the completion listener waits until the
        // storage service is available.
        getStorageServiceManager().callWhenReady(it -> unregisterController(controller, it));
    }

    public final ImageCaptureIntentController createController() {
        // The callback captures this manager rather than the activity, so getActivity is read only
        // when the callback runs, not when the controller is built.
        ImageCaptureIntentController controller = new ImageCaptureIntentController(getActivity(), getController(), () -> finishActivity(IntentControllerManager.this));

        getStorageServiceManager().callWhenReady(it -> registerController(controller, it));

        return controller;
    }

    private static final void unregisterController(ImageCaptureIntentController controller, StorageService it) {
        it.removeCompletionListener(controller);
    }

    private static final void finishActivity(IntentControllerManager manager) {
        manager.getActivity().finish();
    }

    private static final void registerController(ImageCaptureIntentController intentController, StorageService it) {
        it.addCompletionListener(intentController);
    }

    /**
     * Each getter throws an uninitialized-property error instead of returning null, so a missing
     * assignment fails at first use.
     */
    public Activity getActivity() {
        Activity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }

        return activity;
    }

    public CameraController getController() {
        CameraController controller = this.controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }

        return controller;
    }

    public StorageServiceConnector getStorageServiceManager() {
        StorageServiceConnector storageServiceManager = this.storageServiceManager;
        if (storageServiceManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storageServiceManager");
        }

        return storageServiceManager;
    }
}
