/*
 * Keeps a CameraSoundController in step with three stored preferences: sound on or off, volume,
 * and shutter sound set. bind first pushes the current values, or built-in defaults for missing
 * keys, into the component. It then registers a change listener that sends each changed key
 * through updateTarget to the matching setter. unbind removes the component's entries from both
 * maps and unregisters that listener, so nothing is unregistered for a component that was never
 * bound.
 */
package com.evbeto.android.camera.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class CameraSoundController$$SharedPreferenceBinder<T extends CameraSoundController> implements PreferenceBinder.Binder<T> {

    // Maps of all component instances to their SharedPreferences and OnSharedPreferenceChangeListeners
    private HashMap<T, SharedPreferences> prefsMap = new HashMap<T, SharedPreferences>();
    /**
     * SharedPreferences holds registered listeners only weakly, so this map's strong reference
     * keeps each listener alive until unbind.
     */
    private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener>();

    /**
     * Each key is checked with contains first, so the fallback passed to getBoolean or getString
     * is never used; a missing key gets the defaults true, "50" and "1" instead.
     */
    private void initializeTarget(final T component, SharedPreferences prefs) {
        if(prefs.contains("p_camera_sound")) {
            component.updatePreferenceSound(prefs.getBoolean("p_camera_sound", false));
        } else {
            component.updatePreferenceSound(true);
        }
        if(prefs.contains("p_camera_sound_volume")) {
            component.updatePreferenceSoundVolume(prefs.getString("p_camera_sound_volume", null));
        } else {
            component.updatePreferenceSoundVolume("50");
        }
        if(prefs.contains("p_camera_shutter_sound_set")) {
            component.updatePreferenceShutterSoundSet(prefs.getString("p_camera_shutter_sound_set", null));
        } else {
            component.updatePreferenceShutterSoundSet("1");
        }

    }

    private void updateTarget(final T component, SharedPreferences prefs, String key) {
        // A null key, which Android can send after the preferences are cleared, re-applies every
        // value; unrelated keys are ignored.
        if(key == null) {
            initializeTarget(component, prefs);
        } else if(key.equals("p_camera_sound")) {
            if(prefs.contains("p_camera_sound")) {
                component.updatePreferenceSound(prefs.getBoolean("p_camera_sound", false));
            } else {
                component.updatePreferenceSound(true);
            }
        } else if(key.equals("p_camera_sound_volume")) {
            if(prefs.contains("p_camera_sound_volume")) {
                component.updatePreferenceSoundVolume(prefs.getString("p_camera_sound_volume", null));
            } else {
                component.updatePreferenceSoundVolume("50");
            }
        } else if(key.equals("p_camera_shutter_sound_set")) {
            if(prefs.contains("p_camera_shutter_sound_set")) {
                component.updatePreferenceShutterSoundSet(prefs.getString("p_camera_shutter_sound_set", null));
            } else {
                component.updatePreferenceShutterSoundSet("1");
            }
        }

    }

    @Override public void bind(Context ctx, final T component, SharedPreferences prefs) {
        // Runs before the listener is registered, so the component holds valid settings even if no
        // change ever fires.
        initializeTarget(component, prefs);
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                updateTarget(component, sharedPreferences, key);
            }
        };
        prefsMap.put(component, prefs);
        listenerMap.put(component, listener);
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override public void unbind(T component) {
        SharedPreferences prefs = prefsMap.remove(component);
        SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap.remove(component);
        // A component that was never bound, or is already unbound, yields two nulls and nothing
        // happens.
        if(prefs != null && listener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
