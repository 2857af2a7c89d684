/*
 * Drives the storage space indicator: builds its controller and keeps image size, format, storage
 * root and visibility in step with camera settings, the storage service and user preferences. The
 * expected order is createController, then attach, then detach. createController stores the new
 * controller, registers it with the storage service once that is ready, and binds preferences.
 * attach starts listening for picture size changes. detach undoes the preference binding, the
 * camera listener and the storage registration. Every change of size or storage root is followed
 * by updateRemainingShots and then updateIndicatorDefault, which refreshes the shown count.
 */
package com.evbeto.android.camera.components;

import android.content.Context;

import app.camera.indicator.IndicatorShadeController;

import com.evbeto.android.camera.controllers.CameraSettings2;
import com.evbeto.android.camera.controllers.StorageSpaceIndicatorController;
import com.evbeto.android.cameraengine.OnPropertyChangedListener;
import com.evbeto.android.cameraengine.storage.StorageService;
import com.evbeto.android.cameraengine.storage.StorageServiceConnector;
import com.evbeto.android.interop.cameracompat.Size;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StorageSpaceIndicatorManager {
    public StorageServiceConnector storageServiceManager;
    /**
     * Set only by createController; both preference methods write through it, so they must not run
     * before createController has stored it.
     */
    private StorageSpaceIndicatorController storageSpaceIndicatorController;
    /**
     * Kept so detach can remove the very same listener instance from the camera settings.
     */
    private OnPropertyChangedListener pictureSizeListener;
    public CameraSettings2 controller;
    public IndicatorShadeController indicatorShadeController;
    public Context context;

    static {
        new Companion(null);
    }

    public final void attach(final StorageSpaceIndicatorController controller) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        // register to camera events
        pictureSizeListener = (sender, property) ->
                handlePictureSizeChanged(controller, StorageSpaceIndicatorManager.this, sender, property);

        getController().addOnPropertyChangedListener(pictureSizeListener);

        // A null picture size is replaced by a default Size, so the controller always has a size
        // to compute remaining shots from.
        Size size = getController().getPictureSize();
        if (size == null) {
            size = new Size();
        }

        controller.setImageSize(size);

        // update remaining space counter
        controller.updateRemainingShots();
        StorageSpaceIndicatorController.updateIndicatorDefault(controller, false, 1, null);
    }

    public final void detach(StorageSpaceIndicatorController controller) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        // destroy the controller
        PreferenceBinder.unbind(this);

        // The fields are tested directly because the getters throw when unset, which lets detach
        // run safely-ordered even if attach or createController never ran.
        if (this.controller != null && pictureSizeListener != null) {
            getController().removeOnPropertyChangedListener(pictureSizeListener);
        }

        if (storageServiceManager != null) {
            // Listener removal goes through callWhenReady, the same way registration did.
            getStorageServiceManager().callWhenReady(service -> unregisterController(controller, service));
        }
    }

    public final StorageSpaceIndicatorController createController() {
        final StorageSpaceIndicatorController controller = new StorageSpaceIndicatorController(getContext(), getIndicatorShadeController());

        getStorageServiceManager().callWhenReady(service -> registerController(controller, service));

        // The threshold is fixed at 300 here; neither preference changes it.
        controller.setLowSpaceThreshold(300L);
        // Stored before binding, because binding pushes the preference values into the two update
        // methods at once and they write to this field.
        storageSpaceIndicatorController = controller;

        PreferenceBinder.bind(this.getContext(), this);
        return controller;
    }

    @BindPref("p_file_format")
    public final void updatePreferenceFileFormat(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Only the exact value file_format_png selects png; any other value, including an unknown
        // one, selects jpeg.
        if (Intrinsics.areEqual(value, "file_format_png")) {
            storageSpaceIndicatorController.setImageFormat("png");
        } else {
            storageSpaceIndicatorController.setImageFormat("jpeg");
        }
    }

    @BindPref("p_indicator_storage_visibility")
    public final void updatePreferenceStorageIndicatorVisibility(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // customize according to the preferences
        choice: {
            // The switch dispatches on the string's hash and each case confirms with equals, so a
            // different string that shares a hash falls to the default path below.
            switch (value.hashCode()) {
                case 1549397958:
                    if (!value.equals("onLowStorage")) {
                        break choice;
                    }

                    storageSpaceIndicatorController.setVisible(true);
                    storageSpaceIndicatorController.setShowOnlyWhenLow(true);
                    break;
                case 104712844:
                    if (!value.equals("never")) {
                        break choice;
                    }

                    // never changes only visibility and leaves the show-only-when-low flag at its
                    // previous value.
                    storageSpaceIndicatorController.setVisible(false);
                    break;
                case -1414557169:
                    if (!value.equals("always")) {
                        break choice;
                    }

                    storageSpaceIndicatorController.setShowOnlyWhenLow(false);
                    storageSpaceIndicatorController.setVisible(true);
                    break;
                default:
                    break choice;
            }

            // Reached only after a matched case; unmatched values leave the labelled block early
            // and reach the lines below.
            return;
        }

        // Unmatched values behave like onLowStorage, e.g. the value sometimes sets visible to true
        // and show-only-when-low to true.
        storageSpaceIndicatorController.setVisible(true);
        storageSpaceIndicatorController.setShowOnlyWhenLow(true);
    }

    private static final void unregisterController(StorageSpaceIndicatorController controller, StorageService it) {
        it.removeCompletionListener(controller);
    }

    /**
     * Runs once the storage service is ready: it points the controller at the service's storage
     * folder and recomputes remaining shots against that folder.
     */
    private static final void registerController(StorageSpaceIndicatorController controller, StorageService it) {
        it.addCompletionListener(controller);
        controller.setStorageRoot(it.getStorageFolder2());
        controller.updateRemainingShots();
        StorageSpaceIndicatorController.updateIndicatorDefault(controller, false, 1, null);
    }

    /**
     * The listener is called for every property change, so the name check restricts it to
     * PictureSize; unlike attach, a null size here fails the not-null check instead of being
     * replaced by a default.
     */
    private static final void handlePictureSizeChanged(StorageSpaceIndicatorController controller, StorageSpaceIndicatorManager manager, Object sender, String name) {
        // make sure it's the picture size property
        if (Intrinsics.areEqual("PictureSize", name)) {
            Size size = manager.getController().getPictureSize();
            Intrinsics.checkNotNullExpressionValue(size, "this.controller.pictureSize");
            controller.setImageSize(size);
            controller.updateRemainingShots();
            StorageSpaceIndicatorController.updateIndicatorDefault(controller, false, 1, null);
        }
    }

    /**
     * These getters throw when their field was never assigned, so each field must be set before
     * any method that reads it.
     */
    public final Context getContext() {
        Context context = this.context;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
        }

        return context;
    }

    public final CameraSettings2 getController() {
        CameraSettings2 controller = this.controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }

        return controller;
    }

    public final IndicatorShadeController getIndicatorShadeController() {
        IndicatorShadeController indicatorShadeController = this.indicatorShadeController;
        if (indicatorShadeController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("indicatorShadeController");
        }

        return indicatorShadeController;
    }

    public final StorageServiceConnector getStorageServiceManager() {
        StorageServiceConnector storageServiceManager = this.storageServiceManager;
        if (storageServiceManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storageServiceManager");
        }

        return storageServiceManager;
    }

    // Companion
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
