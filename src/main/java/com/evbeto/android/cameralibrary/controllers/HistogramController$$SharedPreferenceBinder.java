/*
 * Keeps a HistogramController in step with four shared preferences: whether the histogram is
 * shown, and its type, size and style. bind first pushes every current value into the target,
 * using a fixed default whenever a key is absent, and then registers a change listener that sends
 * later edits through updateTarget. The prefs and listener for each target are kept in two maps,
 * so that unbind can unregister the same listener instance it registered.
 */
package com.evbeto.android.cameralibrary.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class HistogramController$$SharedPreferenceBinder<T extends HistogramController> implements PreferenceBinder.Binder<T> {

	/**
	 * Keyed by target. Binding the same target twice overwrites both entries, and the first
	 * listener is then no longer reachable through unbind.
	 */
	private java.util.HashMap<T, SharedPreferences> prefsMap = new HashMap<>();
	private java.util.HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<>();

	@Override
	public void bind(final Context context, final T target,
			SharedPreferences prefs) {

		// Runs before the listener exists, so the target gets its starting values even if no
		// preference ever changes.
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

		// Android's SharedPreferences holds change listeners weakly, so the strong reference kept
		// in listenerMap is what keeps this listener alive.
		prefs.registerOnSharedPreferenceChangeListener(listener);

	}

	private void updateTarget(final T target,
			SharedPreferences sharedPreferences, String key) {
		// When no single key is reported, all four values are re-read.
		if (key == null) {
			initializeTarget(target, sharedPreferences);
		} else if (key.equals("p_show_histogram")) {
			// The contains check means the getBoolean default is never used; an absent key always
			// yields false.
			if (sharedPreferences.contains("p_show_histogram")) {
				target.updatePreferenceShowHistogram(sharedPreferences.getBoolean("p_show_histogram", false));
			} else {
				target.updatePreferenceShowHistogram(false);
			}
		} else if (key.equals("p_histogram_type")) {
			if (sharedPreferences.contains("p_histogram_type")) {
				target.updatePreferenceHistogramType(sharedPreferences.getString("p_histogram_type", null));
			} else {
				target.updatePreferenceHistogramType("histogram_type_rgb_stacked");
			}
		} else if (key.equals("p_histogram_size")) {
			if (sharedPreferences.contains("p_histogram_size")) {
				target.updatePreferenceHistogramSize(sharedPreferences.getString("p_histogram_size", null));
			} else {
				target.updatePreferenceHistogramSize("histogram_size_normal");
			}
		} else if (key.equals("p_histogram_style")) {
			if (sharedPreferences.contains("p_histogram_style")) {
				target.updatePreferenceHistogramStyle(sharedPreferences.getString("p_histogram_style", null));
			} else {
				target.updatePreferenceHistogramStyle("histogram_style_transparent");
			}
		}
	}

	/**
	 * Calls run in order: show, type, size, style. Each one reaches getDisplay(), so the target's
	 * display must already be attached when bind runs.
	 */
	private void initializeTarget(final T target,
			SharedPreferences sharedPreferences) {
		if (sharedPreferences.contains("p_show_histogram")) {
			target.updatePreferenceShowHistogram(sharedPreferences.getBoolean("p_show_histogram", false));
		} else {
			target.updatePreferenceShowHistogram(false);
		}
		if (sharedPreferences.contains("p_histogram_type")) {
			target.updatePreferenceHistogramType(sharedPreferences.getString("p_histogram_type", null));
		} else {
			target.updatePreferenceHistogramType("histogram_type_rgb_stacked");
		}
		if (sharedPreferences.contains("p_histogram_size")) {
			target.updatePreferenceHistogramSize(sharedPreferences.getString("p_histogram_size", null));
		} else {
			target.updatePreferenceHistogramSize("histogram_size_normal");
		}
		if (sharedPreferences.contains("p_histogram_style")) {
			target.updatePreferenceHistogramStyle(sharedPreferences.getString("p_histogram_style", null));
		} else {
			target.updatePreferenceHistogramStyle("histogram_style_transparent");
		}
	}

	/**
	 * Unbinding a target that was never bound removes nothing and does nothing.
	 */
	@Override
	public void unbind(T target) {
		final SharedPreferences prefs = prefsMap.remove(target);
		final SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap
				.remove(target);
		if (prefs != null && listener != null) {
			prefs.unregisterOnSharedPreferenceChangeListener(listener);
		}
	}
}
