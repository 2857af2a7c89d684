/*
 * Binds ScreenBrightnessController to the single boolean p_screen_brightness. bind applies the
 * current value, using true when the key is absent, and then registers a listener for later
 * changes. unbind unregisters the listener it stored for that target.
 */
package com.evbeto.android.cameralibrary.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class ScreenBrightnessController$$SharedPreferenceBinder<T extends ScreenBrightnessController> implements PreferenceBinder.Binder<T> {

	private java.util.HashMap<T, SharedPreferences> prefsMap = new HashMap<>();
	private java.util.HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<>();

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
		// A null key is handled like this key, and any other key is ignored.
		if (key == null || key.equals("p_screen_brightness")) {
			if (sharedPreferences.contains("p_screen_brightness")) {
				target.updatePreferenceMaximizeScreenBrightness(sharedPreferences.getBoolean("p_screen_brightness", false));
			} else {
				// An absent key means the screen is maximized by default.
				target.updatePreferenceMaximizeScreenBrightness(true);
			}
		}
	}

	private void initializeTarget(final T target,
			SharedPreferences sharedPreferences) {
		if (sharedPreferences.contains("p_screen_brightness")) {
			target.updatePreferenceMaximizeScreenBrightness(sharedPreferences.getBoolean("p_screen_brightness", false));
		} else {
			target.updatePreferenceMaximizeScreenBrightness(true);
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
