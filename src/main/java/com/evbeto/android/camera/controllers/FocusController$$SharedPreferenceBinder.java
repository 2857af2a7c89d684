/*
 * Keeps a FocusController's two focus flags in step with stored preferences. bind pushes the
 * current values into the component, using true for focus-before-capturing and false for
 * photo-without-focus when a key is missing. It then registers a listener that passes each changed
 * key to updateTarget. unbind looks up the component in both maps and unregisters its listener.
 */
package com.evbeto.android.camera.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class FocusController$$SharedPreferenceBinder<T extends FocusController> implements PreferenceBinder.Binder<T> {

    // Maps of all component instances to their SharedPreferences and OnSharedPreferenceChangeListeners
    private HashMap<T, SharedPreferences> prefsMap = new HashMap<T, SharedPreferences>();
    /**
     * SharedPreferences holds listeners weakly, so this map keeps them alive until unbind.
     */
    private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener>();

    private void initializeTarget(final T component, SharedPreferences prefs) {
        // contains is checked first, so the false fallback in getBoolean never applies; the
        // defaults come from the else branches.
        if(prefs.contains("p_focus_before_capturing")) {
            component.updateFocusBeforeCapturePreference(prefs.getBoolean("p_focus_before_capturing", false));
        } else {
            component.updateFocusBeforeCapturePreference(true);
        }
        if(prefs.contains("p_photo_without_focus")) {
            component.updatePhotoWithoutFocusPreference(prefs.getBoolean("p_photo_without_focus", false));
        } else {
            component.updatePhotoWithoutFocusPreference(false);
        }

    }

    private void updateTarget(final T component, SharedPreferences prefs, String key) {
        // A null key, as Android can send after a clear, re-reads both flags; unrelated keys fall
        // through with no effect.
        if(key == null) {
            initializeTarget(component, prefs);
        } else if(key.equals("p_focus_before_capturing")) {
            if(prefs.contains("p_focus_before_capturing")) {
                component.updateFocusBeforeCapturePreference(prefs.getBoolean("p_focus_before_capturing", false));
            } else {
                component.updateFocusBeforeCapturePreference(true);
            }
        } else if(key.equals("p_photo_without_focus")) {
            if(prefs.contains("p_photo_without_focus")) {
                component.updatePhotoWithoutFocusPreference(prefs.getBoolean("p_photo_without_focus", false));
            } else {
                component.updatePhotoWithoutFocusPreference(false);
            }
        }

    }

    @Override public void bind(Context ctx, final T component, SharedPreferences prefs) {
        // Runs before registration, so the flags are set even if no preference ever changes.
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
        // Unbinding a component that was never bound finds nulls and does nothing.
        if(prefs != null && listener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
