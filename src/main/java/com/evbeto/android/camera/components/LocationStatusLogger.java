/*
 * Logs every location status change as "New status: " followed by the number, at error level under
 * the "LocationController" tag.
 */
package com.evbeto.android.camera.components;

import android.util.Log;

import com.evbeto.android.camera.controllers.LocationController;

public final class LocationStatusLogger implements LocationController.StatusListener {
	LocationStatusLogger() {
	}

	@Override
	public void onStatusChanged(int status) {
		Log.e("LocationController", "New status: " + status);
	}
}
