/*
 * Hooks an ImageReviewController into preferences and into the storage service's completion
 * listeners. createController binds the controller's preferences through the camera view's context
 * and queues a callWhenReady callback that adds the controller as a completion listener.
 * unbindController removes the binding and queues the matching removal.
 */
package com.evbeto.android.camera.components;

import com.evbeto.android.camera.controllers.ImageReviewController;
import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameraengine.storage.StorageServiceConnector;

import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.Intrinsics;

public final class ImageReviewComponent {
    public CameraView cameraView;
    public StorageServiceConnector storageServiceManager;

    public final void unbindController(ImageReviewController imageReviewController) {
        Intrinsics.checkNotNullParameter(imageReviewController, "controller");
        PreferenceBinder.unbind(imageReviewController);
        // Removal is routed through callWhenReady just as the addition was, so both reach the
        // service that the connector hands out.
        getStorageServiceManager().callWhenReady(service -> service.removeCompletionListener(imageReviewController));
    }

    public final CameraView getCameraView() {
        CameraView cameraView = this.cameraView;
        if (cameraView != null) {
            return cameraView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraView");
        return null;
    }

    public final StorageServiceConnector getStorageServiceManager() {
        StorageServiceConnector storageServiceConnector = this.storageServiceManager;
        if (storageServiceConnector != null) {
            return storageServiceConnector;
        }
        Intrinsics.throwUninitializedPropertyAccessException("storageServiceManager");
        return null;
    }

    public final ImageReviewController createController() {
        final ImageReviewController imageReviewController = new ImageReviewController(getCameraView());
        PreferenceBinder.bind(getCameraView().getContext(), imageReviewController);

        // Registration goes through the connector's callWhenReady, so the controller may be
        // returned before it is a completion listener.
        getStorageServiceManager().callWhenReady(service -> service.addCompletionListener(imageReviewController));

        return imageReviewController;
    }
}
