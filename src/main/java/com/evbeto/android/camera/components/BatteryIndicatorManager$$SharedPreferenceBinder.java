/*
 * Keeps a BatteryIndicatorManager in step with the "p_indicator_battery_visibility" string
 * preference. bind first pushes the current value, or "onLowBattery" when the key is absent, and
 * then registers a listener that repeats the same read whenever that key changes. unbind removes
 * the target's entries and unregisters its listener. The two maps are keyed by target, so one
 * binder can serve several managers at once.
 */
package com.evbeto.android.camera.components;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class BatteryIndicatorManager$$SharedPreferenceBinder<T extends BatteryIndicatorManager> implements PreferenceBinder.Binder<T> {
    /**
     * Both maps must hold the same targets, because unbind unregisters only when it finds an entry
     * in each.
     */
    private HashMap<T, SharedPreferences> prefsMap = new HashMap<>();
    private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<>();

    @Override // me.denley.preferencebinder.PreferenceBinder.Binder
    public void bind(Context context, final T target, SharedPreferences prefs) {
        // Called before registering so the target gets a value even if the preference never
        // changes.
        initializeTarget(target, prefs);
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // The anonymous listener holds on to the target until unbind removes it.
                BatteryIndicatorManager$$SharedPreferenceBinder.this.updateTarget(target, sharedPreferences, key);
            }
        };
        this.prefsMap.put(target, prefs);
        this.listenerMap.put(target, listener);
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override // me.denley.preferencebinder.PreferenceBinder.Binder
    public void unbind(T target) {
        SharedPreferences prefs = this.prefsMap.remove(target);
        SharedPreferences.OnSharedPreferenceChangeListener listener = this.listenerMap.remove(target);
        // For a target that is unbound or already unbound, both maps return null and nothing
        // happens.
        if (prefs != null && listener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    private void initializeTarget(T target, SharedPreferences prefs) {
        if (prefs.contains("p_indicator_battery_visibility")) {
            target.updatePreferenceBatteryIndicatorVisibility(prefs.getString("p_indicator_battery_visibility", null));
        } else {
            target.updatePreferenceBatteryIndicatorVisibility("onLowBattery");
        }
    }

    private void updateTarget(T target, SharedPreferences prefs, String key) {
        // A null key, which Android sends when the preferences are cleared, also triggers a
        // re-read; after a clear the key is absent, so "onLowBattery" is applied.
        if (key == null || key.equals("p_indicator_battery_visibility")) {
            if (prefs.contains("p_indicator_battery_visibility")) {
                target.updatePreferenceBatteryIndicatorVisibility(prefs.getString("p_indicator_battery_visibility", null));
            } else {
                target.updatePreferenceBatteryIndicatorVisibility("onLowBattery");
            }
        }
    }
}
