/*
 * Keeps a FileNameController in step with four stored preferences: numbering scheme, custom
 * filename pattern, photo prefix and lowercase extension. bind applies the current values or
 * defaults, then registers a listener that passes each changed key to updateTarget. unbind
 * unregisters that listener, using the entries stored per component in the two maps. For the
 * numbering and pattern keys, the raw string is written into the component's public field before
 * its update method runs, because each of those methods reads the other's field.
 */
package com.evbeto.android.camera.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class FileNameController$$SharedPreferenceBinder<T extends FileNameController> implements PreferenceBinder.Binder<T> {

    // Maps of all component instances to their SharedPreferences and OnSharedPreferenceChangeListeners
    private HashMap<T, SharedPreferences> prefsMap = new HashMap<T, SharedPreferences>();
    /**
     * SharedPreferences holds listeners weakly, so this map keeps each one reachable until unbind.
     */
    private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener>();

    /**
     * Order matters: numbering runs first and sets prefPhotoNumbering, which
     * updatePreferenceCustomFilenamePatterns checks. With defaults,
     * "photo_numbering_custom_pattern" first applies whatever prefCustomFilenamePattern holds. The
     * pattern step then stores "<date>_<time>" and, if the formatter accepts it, applies it as the
     * active pattern.
     */
    private void initializeTarget(final T component, SharedPreferences prefs) {
        if(prefs.contains("p_photo_numbering")) {
            component.prefPhotoNumbering = prefs.getString("p_photo_numbering", null);
            component.updatePreferencePhotoNumbering(prefs.getString("p_photo_numbering", null));
        } else {
            component.prefPhotoNumbering = "photo_numbering_custom_pattern";
            component.updatePreferencePhotoNumbering("photo_numbering_custom_pattern");
        }
        if(prefs.contains("p_custom_filename_patterns")) {
            component.prefCustomFilenamePattern = prefs.getString("p_custom_filename_patterns", null);
            component.updatePreferenceCustomFilenamePatterns(prefs.getString("p_custom_filename_patterns", null));
        } else {
            component.prefCustomFilenamePattern = "<date>_<time>";
            component.updatePreferenceCustomFilenamePatterns("<date>_<time>");
        }
        if(prefs.contains("p_custom_photo_prefix")) {
            component.updatePreferenceCustomPhotoPrefix(prefs.getString("p_custom_photo_prefix", null));
        } else {
            component.updatePreferenceCustomPhotoPrefix("dsc_");
        }
        if(prefs.contains("p_custom_filename_patterns_lowercase_extension")) {
            component.updatePreferenceCustomFilenamePatternsLowercaseExtension(prefs.getBoolean("p_custom_filename_patterns_lowercase_extension", false));
        } else {
            component.updatePreferenceCustomFilenamePatternsLowercaseExtension(true);
        }

    }

    private void updateTarget(final T component, SharedPreferences prefs, String key) {
        // A null key re-applies all four values; keys not listed here are ignored.
        if(key == null) {
            initializeTarget(component, prefs);
        } else if(key.equals("p_photo_numbering")) {
            if(prefs.contains("p_photo_numbering")) {
                component.prefPhotoNumbering = prefs.getString("p_photo_numbering", null);
                component.updatePreferencePhotoNumbering(prefs.getString("p_photo_numbering", null));
            } else {
                component.prefPhotoNumbering = "photo_numbering_custom_pattern";
                component.updatePreferencePhotoNumbering("photo_numbering_custom_pattern");
            }
        } else if(key.equals("p_custom_filename_patterns")) {
            // The field is stored even when the numbering scheme is not custom, so a later switch
            // to "photo_numbering_custom_pattern" picks this pattern up.
            if(prefs.contains("p_custom_filename_patterns")) {
                component.prefCustomFilenamePattern = prefs.getString("p_custom_filename_patterns", null);
                component.updatePreferenceCustomFilenamePatterns(prefs.getString("p_custom_filename_patterns", null));
            } else {
                component.prefCustomFilenamePattern = "<date>_<time>";
                component.updatePreferenceCustomFilenamePatterns("<date>_<time>");
            }
        } else if(key.equals("p_custom_photo_prefix")) {
            if(prefs.contains("p_custom_photo_prefix")) {
                component.updatePreferenceCustomPhotoPrefix(prefs.getString("p_custom_photo_prefix", null));
            } else {
                component.updatePreferenceCustomPhotoPrefix("dsc_");
            }
        } else if(key.equals("p_custom_filename_patterns_lowercase_extension")) {
            // A missing key means lowercase (true); getBoolean's false fallback is never reached
            // after contains.
            if(prefs.contains("p_custom_filename_patterns_lowercase_extension")) {
                component.updatePreferenceCustomFilenamePatternsLowercaseExtension(prefs.getBoolean("p_custom_filename_patterns_lowercase_extension", false));
            } else {
                component.updatePreferenceCustomFilenamePatternsLowercaseExtension(true);
            }
        }

    }

    @Override public void bind(Context ctx, final T component, SharedPreferences prefs) {
        // Initial values are applied before the listener exists, so the component is configured
        // even without any change event.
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
        // Nothing happens for a component that was never bound or was already unbound.
        if(prefs != null && listener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
