/*
 * Creates and removes a MediaStoreRegistrar that listens for storage completions. createController
 * builds the registrar for the context and, through callWhenReady, adds it as a completion
 * listener of the storage service. removeController removes it the same way. Both steps go through
 * the connector's callback, so the registrar is only attached or detached once the connector
 * provides a service.
 */
package com.evbeto.android.camera.components;

import android.content.Context;

import com.evbeto.android.camera.controllers.MediaStoreRegistrar;
import com.evbeto.android.cameraengine.storage.StorageService;
import com.evbeto.android.cameraengine.storage.StorageServiceConnector;

import kotlin.jvm.internal.Intrinsics;

public final class StorageRegistrationComponent {
	public Context context;
	public StorageServiceConnector storageServiceManager;

	/**
	 * Undoes registerListener for the same registrar instance, so removeController must receive
	 * the instance that createController returned.
	 */
	private static final void unregisterListener(final MediaStoreRegistrar $controller, StorageService it) {
		Intrinsics.checkNotNullParameter($controller, "$controller");
		it.removeCompletionListener($controller);
	}

	private static final void registerListener(final MediaStoreRegistrar $controller, StorageService it) {
		Intrinsics.checkNotNullParameter($controller, "$controller");
		it.addCompletionListener($controller);
	}

	public final void removeController(final MediaStoreRegistrar controller) {
		Intrinsics.checkNotNullParameter(controller, "controller");
		this.getStorageServiceManager().callWhenReady(__it -> unregisterListener(controller, __it));
	}

	public final Context getContext() {
		Context current = this.context;
		if (current != null) {
			return current;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("context");
			return null;
		}
	}

	public final StorageServiceConnector getStorageServiceManager() {
		StorageServiceConnector current = this.storageServiceManager;
		if (current != null) {
			return current;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("storageServiceManager");
			return null;
		}
	}

	public final MediaStoreRegistrar createController() {
		final MediaStoreRegistrar controller = new MediaStoreRegistrar(this.getContext());

		this.getStorageServiceManager().callWhenReady(__it -> registerListener(controller, __it));
		return controller;
	}
}
