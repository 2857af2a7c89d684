/*
 * Creates and releases the location controller that passes location fixes to the camera
 * controller. createLocationController wires listeners for received locations, status changes and
 * denied permission, then binds the controller to preferences and starts it. Each received
 * location is stored on the camera controller, and a status of 0 clears the location from the
 * camera controller and its settings. When permission is denied, the permissions handler is asked
 * for "location", and the controller starts only if access was granted.
 */
package com.evbeto.android.camera.components;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.LocationController;

import app.camera.events.ParametersListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocationComponent {
	public Context context;
	public CameraController controller;
	public ParametersListener permissionsHandler;

	static {
		new Companion(null);
	}

	public final void releaseController(final LocationController ctl) {
		Intrinsics.checkNotNullParameter(ctl, "ctl");
		// Stopping comes before unbinding preferences, which is the reverse of the order used at
		// creation.
		ctl.stop();
		ctl.unbindPreferences();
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

	public final ParametersListener getPermissionsHandler() {
		ParametersListener current = this.permissionsHandler;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("permissionsHandler");
		return null;
	}

	public final LocationController createLocationController() {
		final LocationController locationController = new LocationController(this.getContext());

		locationController.addLocationListener(new LocationController.LocationListener() {
			@Override
			public void onLocationReceived(Location location) {
				Intrinsics.checkNotNullParameter(location, "location");
				// Every fix is logged at error level before it is handed to the camera controller.
				Log.e("LocationController", location.toString());
				LocationComponent.this.getController().setLocation(location);
			}
		});

		locationController.addStatusListener(new LocationStatusLogger());
		// Status 0 comes with each start and geotagging switch: the last fix leaves the photos
		// until a new one arrives (none while geotagging is off).
		locationController.addStatusListener(status -> {
			// The settings check avoids calling removeLocationData on a null settings object.
			if (status == 0 && getController().getSettings() != null) {
				getController().setLocation(null);
				getController().getSettings().removeLocationData();
			}
		});

		locationController.setPermissionDeniedListener(new LocationController.PermissionDeniedListener() {
			private void startOnGranted(final LocationController $ctl, boolean granted) {
				Intrinsics.checkNotNullParameter($ctl, "$ctl");
				if (granted) {
					$ctl.start();
				}
			}

			@Override
			public void onPermissionDenied() {
				// The callback receives whether access was granted, and only true starts the
				// controller.
				LocationComponent.this.getPermissionsHandler().onParameters("location", __it -> startOnGranted(locationController, __it));
			}
		});

		// Preferences are bound before start is called, so the preference binding is in place when
		// the controller starts.
		locationController.bindPreferences();
		locationController.start();

		return locationController;
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
}
