/*
 * Wires the last-photo thumbnail button. createController finds the cGallery view, builds a
 * LastPhotoThumbnailController around it and the storage connector, attaches it and installs a
 * check that decides whether a tap may proceed. That check consults the secure UI state each time
 * it runs, while the initial thumbnail is restored only if that state is inactive when the
 * controller is created. releaseController calls the controller's release. Each getter throws
 * UninitializedPropertyAccessException for an unset field.
 */
package com.evbeto.android.camera.components;

import android.content.IntentFilter;
import android.view.View;

import app.camera.events.LifecycleControl;
import app.changelog.ViewExtensions;

import com.evbeto.android.camera.controllers.LastPhotoThumbnailController;
import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameraengine.storage.StorageServiceConnector;
import com.evbeto.android.cameraengine.ui.overlays.CameraSwitchOverlay;
import com.evbeto.android.cameralibrary.views.ThumbnailButtonView;

import app.widget.OverlayView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class GalleryComponent {
    public CameraView cameraView;
    public LifecycleControl secureUi;
    public StorageServiceConnector storageServiceManager;
    public View view;

    /**
     * Pass the instance createController returned so the controller that was attached is the one
     * released.
     */
    public final void releaseController(LastPhotoThumbnailController lastPhotoThumbnailController) {
        Intrinsics.checkNotNullParameter(lastPhotoThumbnailController, "controller");
        lastPhotoThumbnailController.release();
    }

    public final CameraView getCameraView() {
        CameraView cameraView2 = this.cameraView;
        if (cameraView2 != null) {
            return cameraView2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraView");
        return null;
    }

    public final LifecycleControl getSecureUi() {
        LifecycleControl lifecycleControl = this.secureUi;
        if (lifecycleControl != null) {
            return lifecycleControl;
        }
        Intrinsics.throwUninitializedPropertyAccessException("secureUi");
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

    public final View getView() {
        View view2 = this.view;
        if (view2 != null) {
            return view2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("view");
        return null;
    }

    /**
     * checkNotNullExpressionValue throws if the layout has no cGallery view, and the cast to
     * ThumbnailButtonView throws ClassCastException if that view has another type.
     */
    public final LastPhotoThumbnailController createController() throws IntentFilter.MalformedMimeTypeException {
        StorageServiceConnector storageServiceConnector = getStorageServiceManager();
        View findViewById = getView().findViewById(R.id.cGallery);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.cGallery)");
        final LastPhotoThumbnailController lastPhotoThumbnailController = new LastPhotoThumbnailController(storageServiceConnector, (ThumbnailButtonView) findViewById);
        lastPhotoThumbnailController.attach();
        // When the secure UI is active, the check calls stop2 on it and returns false, so that tap
        // does not proceed. Otherwise it fades in the camera switch overlay and returns true.
        lastPhotoThumbnailController.setEnabledCheck(() -> {
            if (getSecureUi().isActive()) {
                getSecureUi().stop2();
                return false;
            }

            OverlayView overlayView = getCameraView().getOverlayView();
            Intrinsics.checkNotNullExpressionValue(overlayView, "cameraView.overlayView");
            ((CameraSwitchOverlay) ViewExtensions.getOverlay(overlayView, Reflection.getOrCreateKotlinClass(CameraSwitchOverlay.class))).fadeIn();
            return true;
        });
        // restoreLastPhoto is skipped while the secure UI is active, so in that state the
        // thumbnail is not filled from storage at creation.
        if (!getSecureUi().isActive()) {
            lastPhotoThumbnailController.restoreLastPhoto();
        }
        return lastPhotoThumbnailController;
    }
}
