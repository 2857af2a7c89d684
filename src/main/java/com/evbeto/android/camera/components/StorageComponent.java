/*
 * Creates a StorageController and finishes its setup once the storage service connector reports
 * the service ready. At that point the service is handed to the controller, and only then are its
 * preferences bound. unbindController removes the preference binding. context and
 * storageServiceManager must be set before createController, or their getters throw
 * UninitializedPropertyAccessException.
 */
package com.evbeto.android.camera.components;

import android.content.Context;

import com.evbeto.android.cameraengine.storage.StorageServiceConnector;
import com.evbeto.android.cameralibrary.controllers.StorageController;

import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.Intrinsics;

public final class StorageComponent {
    public Context context;
    public StorageServiceConnector storageServiceManager;

    public final void unbindController(StorageController storageController) {
        Intrinsics.checkNotNullParameter(storageController, "controller");
        PreferenceBinder.unbind(storageController);
    }

    public final Context getContext() {
        Context context2 = this.context;
        if (context2 != null) {
            return context2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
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

    public final StorageController createController() {
        // The fixed string is passed straight to the controller's constructor; nothing in this
        // class reads it.
        StorageController storageController = new StorageController(getContext(), "100_CFV5");

        // Preferences are bound only once the storage service is available
        getStorageServiceManager().callWhenReady(service -> {
            // The service is set before binding, so any preference handling during the bind can
            // already use it.
            storageController.setStorageService(service);
            PreferenceBinder.bind(getContext(), storageController);
        });
        // The controller may be returned before its service and preferences are set, so callers
        // should not rely on either right after this returns.
        return storageController;
    }
}
