/*
 * Keeps a GridButtonController in step with the stored p_tool_grid and p_grid values. bind pushes
 * the current values into the target, then registers a change listener that sends each later
 * change for those keys through updateTarget. The preferences object and listener are kept per
 * target, so unbind can unregister exactly the listener that bind created for that target.
 */
package com.evbeto.android.camera.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class GridButtonController$$SharedPreferenceBinder<T extends GridButtonController> implements PreferenceBinder.Binder<T> {

    /**
     * Both maps are keyed by the bound target; unbind removes from each, and a target that was
     * never bound yields nulls and nothing is unregistered.
     */
    private HashMap<T, SharedPreferences> prefsMap = new HashMap<T, SharedPreferences>();
    private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener>();

    private void initializeTarget(T target, SharedPreferences preferences) {
        // A missing p_tool_grid is treated as false, whereas a missing p_grid makes no call at
        // all, so the target keeps its own starting grid mode.
        if (preferences.contains("p_tool_grid")) {
            target.updateToolGridPreference(preferences.getBoolean("p_tool_grid", false));
        } else {
            target.updateToolGridPreference(false);
        }

        if (preferences.contains("p_grid")) {
            target.updatePreferenceGrid(preferences.getString("p_grid", null));
        }
    }

    private void updateTarget(T target, SharedPreferences preferences, String key) {
        // A null key is handled by re-reading both keys as on first bind; keys other than the two
        // bound ones are ignored.
        if (key == null) {
            initializeTarget(target, preferences);
        } else if (key.equals("p_tool_grid")) {
            if (preferences.contains("p_tool_grid")) {
                target.updateToolGridPreference(preferences.getBoolean("p_tool_grid", false));
            } else {
                target.updateToolGridPreference(false);
            }
        } else if (key.equals("p_grid")) {
            if (preferences.contains("p_grid")) {
                target.updatePreferenceGrid(preferences.getString("p_grid", null));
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
