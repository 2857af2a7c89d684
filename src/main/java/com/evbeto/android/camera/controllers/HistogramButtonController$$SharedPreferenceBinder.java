/*
 * Keeps a HistogramButtonController in step with the stored p_tool_histogram and p_show_histogram
 * values. bind pushes the current values into the target, then registers a listener that sends
 * each later change for those keys through updateTarget. The preferences and listener are stored
 * per target, so unbind can unregister the same listener that bind registered.
 */
package com.evbeto.android.camera.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class HistogramButtonController$$SharedPreferenceBinder<T extends HistogramButtonController> implements PreferenceBinder.Binder<T> {

    /**
     * Keyed by target; unbind removes both entries and unregisters only when both were present.
     */
    private HashMap<T, SharedPreferences> prefsMap = new HashMap<T, SharedPreferences>();
    private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener>();

    private void initializeTarget(T target, SharedPreferences preferences) {
        // A missing p_tool_histogram means the tool is off, while a missing p_show_histogram makes
        // no call, leaving histogramVisible at its field default of false.
        if (preferences.contains("p_tool_histogram")) {
            target.updateToolHistogramPreference(preferences.getBoolean("p_tool_histogram", false));
        } else {
            target.updateToolHistogramPreference(false);
        }

        if (preferences.contains("p_show_histogram")) {
            target.updatePreferenceKeyShowHistogram(preferences.getBoolean("p_show_histogram", false));
        }
    }

    private void updateTarget(T target, SharedPreferences preferences, String key) {
        // A null key re-reads both keys as on bind; keys other than these two are ignored.
        if (key == null) {
            initializeTarget(target, preferences);
        } else if (key.equals("p_tool_histogram")) {
            if (preferences.contains("p_tool_histogram")) {
                target.updateToolHistogramPreference(preferences.getBoolean("p_tool_histogram", false));
            } else {
                target.updateToolHistogramPreference(false);
            }
        } else if (key.equals("p_show_histogram")) {
            if (preferences.contains("p_show_histogram")) {
                target.updatePreferenceKeyShowHistogram(preferences.getBoolean("p_show_histogram", false));
            }
        }
    }

    @Override
    public void bind(Context context, final T target, SharedPreferences preferences) {
        // Values are pushed before the listener is registered, so the target starts from the
        // stored state.
        initializeTarget(target, preferences);

        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                updateTarget(target, prefs, key);
            }
        };

        prefsMap.put(target, preferences);
        listenerMap.put(target, listener);

        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unbind(T target) {
        SharedPreferences preferences = prefsMap.remove(target);
        SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap.remove(target);

        if (preferences != null && listener != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
