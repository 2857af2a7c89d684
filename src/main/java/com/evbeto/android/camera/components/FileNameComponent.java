/*
 * Builds the controller that formats photo file names. createFileNameController fills a
 * FilenameFormatter with date variables plus "ev" and "iso" variables, pairs it with a ShotCounter
 * for the context and binds the controller to preferences. It then hands over the storage folder
 * through the storage service callback. The "ev" and "iso" variables read the camera controller's
 * settings each time they are evaluated, not when they are registered. context, controller and
 * storageServiceManager must all be set before creation.
 */
package com.evbeto.android.camera.components;

import android.content.Context;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.FileNameController;
import com.evbeto.android.cameraengine.storage.StorageService;
import com.evbeto.android.cameraengine.storage.StorageServiceConnector;

import app.changelog.ShotCounter;

import filename.FilenameFormatter;

import java.util.Arrays;
import java.util.Locale;

import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import app.util2.DateVariables;

public final class FileNameComponent {

	public Context context;
	public CameraController controller;
	public StorageServiceConnector storageServiceManager;

	/**
	 * The string argument is ignored. The value is the compensation index times the step, printed
	 * with two decimals in US locale, so index 2 with step 0.5 gives "2.00" with a dot as the
	 * decimal separator.
	 */
	private static final String formatExposureValue(FileNameComponent $this, String $noName_0) {
		Intrinsics.checkNotNullParameter($this, "this$0");
		StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
		Object[] args = new Object[]{$this.getController().getSettings().getExposureCompensation() * $this.getController().getCapabilities().getExposureCompensationStep()};
		String formatted = String.format(Locale.US, "%.2f", Arrays.copyOf(args, args.length));
		Intrinsics.checkNotNullExpressionValue(formatted, "format(locale, format, *args)");
		return formatted;
	}

	private static final String formatIsoValue(FileNameComponent $this, String $noName_0) {
		Intrinsics.checkNotNullParameter($this, "this$0");
		// An ISO setting of -1 is written as "auto"; any other value is printed as a plain integer
		// in US locale, so 400 gives "400".
		if ($this.getController().getSettings().getIso() == -1) {
			return "auto";
		} else {
			StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
			Object[] args = new Object[]{$this.getController().getSettings().getIso()};
			String formatted = String.format(Locale.US, "%d", Arrays.copyOf(args, args.length));
			Intrinsics.checkNotNullExpressionValue(formatted, "format(locale, format, *args)");
			return formatted;
		}
	}

	/**
	 * Runs from the storage service callback and copies the service's folder onto the file name
	 * controller.
	 */
	private static final void updateFileNameFromStorage(FileNameController $fileNameController, StorageService it) {
		Intrinsics.checkNotNullParameter($fileNameController, "$fileNameController");
		$fileNameController.setStorageFolder(it.getStorageFolder2());
	}

	public final Context getContext() {
		Context current = this.context;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("context");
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

	public final StorageServiceConnector getStorageServiceManager() {
		StorageServiceConnector current = this.storageServiceManager;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("storageServiceManager");
		return null;
	}

	public final FileNameController createFileNameController() {
		FilenameFormatter formatter = new FilenameFormatter();
		ShotCounter shotCounter = new ShotCounter(this.getContext());

		formatter.addVariables(DateVariables.createDateVariables());
		final FileNameComponent $this = this;
		formatter.addVariable("ev", __it -> formatExposureValue($this, __it));
		formatter.addVariable("iso", __it -> formatIsoValue($this, __it));

		final FileNameController fileNameController = new FileNameController(formatter, shotCounter);
		PreferenceBinder.bind(this.getContext(), fileNameController);

		// The storage folder is set from callWhenReady's callback rather than directly here, so it
		// is not set by this method itself.
		this.getStorageServiceManager().callWhenReady(__it -> updateFileNameFromStorage(fileNameController, __it));
		return fileNameController;
	}
}
