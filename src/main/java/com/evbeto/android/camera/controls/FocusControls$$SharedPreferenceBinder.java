/*
 * Keeps a FocusControls target's focusAssistEnabled field in step with the boolean "p_mf_assist"
 * preference. bind reads the value once, then registers a change listener that reads it again on
 * each change. The prefs and listener for each target are stored in two maps, so unbind can remove
 * them and unregister the listener.
 */
package com.evbeto.android.camera.controls;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class FocusControls$$SharedPreferenceBinder<T extends FocusControls> implements PreferenceBinder.Binder<T> {

    private HashMap<T, SharedPreferences> prefsMap = new HashMap<>();
    private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<>();

    private void initializeTarget(T target, SharedPreferences prefs) {
        // If the key is absent, the field is reset to false instead of keeping its old value.
        if (prefs.contains("p_mf_assist")) {
            target.focusAssistEnabled = prefs.getBoolean("p_mf_assist", false);
        } else {
            target.focusAssistEnabled = false;
        }
    }

    private void updateTarget(T target, SharedPreferences prefs, String key) {
        // A null key also causes a re-read, so a change reported without a key still refreshes the
        // field.
        if (key == null || key.equals("p_mf_assist")) {
            if (prefs.contains("p_mf_assist")) {
                target.focusAssistEnabled = prefs.getBoolean("p_mf_assist", false);
            } else {
                target.focusAssistEnabled = false;
            }
        }
    }

    @Override
    public void bind(Context context, final T target, SharedPreferences prefs) {
        initializeTarget(target, prefs);

        // Create the listener
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                updateTarget(target, prefs, key);
            }
        };

        // Store the prefs and the listener so we can unregister it on unbind
        prefsMap.put(target, prefs);
        // Both maps are keyed by the target object, so unbind must receive the same instance.
        listenerMap.put(target, listener);

        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unbind(T target) {
        SharedPreferences prefs = prefsMap.remove(target);
        SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap.remove(target);
        // If the target was never bound, both lookups return null and nothing is unregistered.
        if (prefs != null && listener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
