/*
 * Binds StorageController to three string preferences: location, custom folder and file format,
 * with defaults of DCIM, empty and JPEG. initializeTarget applies location first. When the
 * location is the custom folder, the first updateStorage therefore falls back to the DCIM
 * subfolder, and loading the custom folder then runs updateStorage again. The storage and format
 * methods use the target's StorageService, so setStorageService must be called before bind.
 */
package com.evbeto.android.cameralibrary.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class StorageController$$SharedPreferenceBinder<T extends StorageController> implements PreferenceBinder.Binder<T> {

	private HashMap<T, SharedPreferences> prefsMap = new HashMap<>();
	private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<>();

	@Override
	public void bind(final Context context, final T target,
			SharedPreferences prefs) {

		initializeTarget(target, prefs);

		final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
					String key) {
				updateTarget(target, sharedPreferences, key);
			}
		};

		prefsMap.put(target, prefs);
		listenerMap.put(target, listener);

		// The listener is also stored in listenerMap, which keeps it strongly reachable while
		// SharedPreferences holds it only weakly.
		prefs.registerOnSharedPreferenceChangeListener(listener);

	}

	private void updateTarget(final T target,
			SharedPreferences sharedPreferences, String key) {
		// With no single key reported, all three values are re-read. The return stops the key
		// comparisons from running on null.
		if (key == null) {
			initializeTarget(target, sharedPreferences);
			return;
		}
		if (key.equals("p_storage_location")) {
			if (sharedPreferences.contains("p_storage_location")) {
				target.updatePreferenceStorageLocation(sharedPreferences.getString("p_storage_location", null));
			} else {
				target.updatePreferenceStorageLocation("storage_location_dcim");
			}
		} else if (key.equals("p_storage_custom_folder")) {
			if (sharedPreferences.contains("p_storage_custom_folder")) {
				target.updatePreferenceStorageCustomFolder(sharedPreferences.getString("p_storage_custom_folder", null));
			} else {
				// The target's length check skips an empty folder, so the current storage stays as
				// it is.
				target.updatePreferenceStorageCustomFolder("");
			}
		} else if (key.equals("p_file_format")) {
			if (sharedPreferences.contains("p_file_format")) {
				target.updatePreferenceFileFormat(sharedPreferences.getString("p_file_format", null));
			} else {
				// An absent format defaults to JPEG, which selects output mode 0.
				target.updatePreferenceFileFormat("file_format_jpeg");
			}
		}
	}

	private void initializeTarget(final T target,
			SharedPreferences sharedPreferences) {
		if (sharedPreferences.contains("p_storage_location")) {
			target.updatePreferenceStorageLocation(sharedPreferences.getString("p_storage_location", null));
		} else {
			target.updatePreferenceStorageLocation("storage_location_dcim");
		}
		if (sharedPreferences.contains("p_storage_custom_folder")) {
			target.updatePreferenceStorageCustomFolder(sharedPreferences.getString("p_storage_custom_folder", null));
		} else {
			target.updatePreferenceStorageCustomFolder("");
		}
		if (sharedPreferences.contains("p_file_format")) {
			target.updatePreferenceFileFormat(sharedPreferences.getString("p_file_format", null));
		} else {
			target.updatePreferenceFileFormat("file_format_jpeg");
		}
	}

	@Override
	public void unbind(T target) {
		final SharedPreferences prefs = prefsMap.remove(target);
		final SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap
				.remove(target);
		// A target that was never bound finds no entries, so nothing is unregistered.
		if (prefs != null && listener != null) {
			prefs.unregisterOnSharedPreferenceChangeListener(listener);
		}
	}
}
