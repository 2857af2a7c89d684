/*
 * Keeps a WidescreenViewfinderButtonController in step with two boolean preferences. bind pushes
 * both current values into the target at once and then registers a change listener that routes
 * each changed key to the matching update method. unbind removes and unregisters that listener. A
 * preference that is missing is passed as false.
 */
package com.evbeto.android.camera.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class WidescreenViewfinderButtonController$$SharedPreferenceBinder<T extends WidescreenViewfinderButtonController> implements PreferenceBinder.Binder<T> {

    /**
     * Both maps are keyed by target so unbind can find the exact preferences and listener instance
     * registered for it; binding the same target again overwrites both entries.
     */
    private HashMap<T, SharedPreferences> prefsMap = new HashMap();

    private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap();

    private void initializeTarget(T target, SharedPreferences prefs) {
        if(prefs.contains("p_tool_viewfinder_widescreen")) {
            target.updateToolWidescreenViewfinder(prefs.getBoolean("p_tool_viewfinder_widescreen",false));
        } else {
            // Initialise with default
            target.updateToolWidescreenViewfinder(false);
        }
        if(prefs.contains("p_widescreen_viewfinder")) {
            target.updateWidescreenViewfinderPreference(prefs.getBoolean("p_widescreen_viewfinder",false));
        } else {
            // Initialise with default
            target.updateWidescreenViewfinderPreference(false);
        }
    }

    private void updateTarget(T target, SharedPreferences prefs, String key) {
        // A null key, as sent when the preferences are cleared, re-reads both values; keys other
        // than the two bound ones are ignored.
        if(key == null) {
            initializeTarget(target, prefs);
        } else if(key.equals("p_tool_viewfinder_widescreen")) {
            if(prefs.contains("p_tool_viewfinder_widescreen")) {
                target.updateToolWidescreenViewfinder(prefs.getBoolean("p_tool_viewfinder_widescreen",false));
            } else {
                // Initialise with default
                target.updateToolWidescreenViewfinder(false);
            }
        } else if(key.equals("p_widescreen_viewfinder")) {
            if(prefs.contains("p_widescreen_viewfinder")) {
                target.updateWidescreenViewfinderPreference(prefs.getBoolean("p_widescreen_viewfinder",false));
            } else {
                // Initialise with default
                target.updateWidescreenViewfinderPreference(false);
            }
        }
    }

    @Override
    public void bind(Context context, T target, SharedPreferences prefs) {
        initializeTarget(target, prefs);

        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                updateTarget(target, prefs, key);
            }
        };

        // Keeping the listener in the map also holds a strong reference to it, which matters
        // because SharedPreferences keeps its registered listeners only weakly.
        prefsMap.put(target, prefs);
        listenerMap.put(target, listener);

        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unbind(T target) {
        final SharedPreferences prefs = prefsMap.remove(target);
        final SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap.remove(target);

        // A target that was never bound, or was already unbound, finds nothing here and is left
        // alone.
        if(prefs != null && listener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

}
