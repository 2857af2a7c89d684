/*
 * Keeps a PictureSizeIndicatorManager in step with the "p_indicator_picture_size_visibility"
 * string preference. bind delivers the stored value, or "always" when the key is absent, before it
 * registers a change listener, so the target is set up without waiting for an edit. Later changes
 * to that key, or a clear, repeat the same read. unbind drops the target from both maps and
 * unregisters its listener.
 */
package com.evbeto.android.camera.components;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class PictureSizeIndicatorManager$$SharedPreferenceBinder<T extends PictureSizeIndicatorManager> implements PreferenceBinder.Binder<T> {
    /**
     * Keyed by target, so separate managers each get their own preferences entry and listener
     * entry.
     */
    private HashMap<T, SharedPreferences> prefsMap = new HashMap<>();
    private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<>();

    @Override // me.denley.preferencebinder.PreferenceBinder.Binder
    public void bind(Context context, final T target, SharedPreferences prefs) {
        initializeTarget(target, prefs);
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Routes through updateTarget, which ignores every key other than the bound one.
                PictureSizeIndicatorManager$$SharedPreferenceBinder.this.updateTarget(target, sharedPreferences, key);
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
        // Both lookups must succeed; for a target that was never bound they return null and the
        // call does nothing.
        if (prefs != null && listener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    private void initializeTarget(T target, SharedPreferences prefs) {
        // The default here is "always", unlike the battery binder's "onLowBattery".
        if (prefs.contains("p_indicator_picture_size_visibility")) {
            target.updatePreferencePictureSizeIndicatorVisibility(prefs.getString("p_indicator_picture_size_visibility", null));
        } else {
            target.updatePreferencePictureSizeIndicatorVisibility("always");
        }
    }

    private void updateTarget(T target, SharedPreferences prefs, String key) {
        // Android sends a null key when the preferences are cleared; the key is then absent, so
        // "always" is delivered.
        if (key == null || key.equals("p_indicator_picture_size_visibility")) {
            if (prefs.contains("p_indicator_picture_size_visibility")) {
                target.updatePreferencePictureSizeIndicatorVisibility(prefs.getString("p_indicator_picture_size_visibility", null));
            } else {
                target.updatePreferencePictureSizeIndicatorVisibility("always");
            }
        }
    }
}
