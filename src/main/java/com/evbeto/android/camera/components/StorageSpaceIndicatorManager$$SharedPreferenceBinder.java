/*
 * Keeps a StorageSpaceIndicatorManager in step with two shared preferences, storage indicator
 * visibility and file format. bind pushes the current values into the target straight away, then
 * registers a change listener that re-pushes whichever of the two keys changed. unbind removes the
 * target from both maps and unregisters that listener. The two maps, keyed by target, hold each
 * bound target's preferences and listener so unbind can find them later.
 */
package com.evbeto.android.camera.components;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class StorageSpaceIndicatorManager$$SharedPreferenceBinder<T extends StorageSpaceIndicatorManager> implements PreferenceBinder.Binder<T> {

    private HashMap<T, SharedPreferences> prefsMap = new HashMap<>();
    private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<>();

    @Override
    public void bind(Context context, final T target, SharedPreferences prefs) {

        initializeTarget(target, prefs);

        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                updateTarget(target, prefs, key);
            }
        };

        prefsMap.put(target, prefs);
        listenerMap.put(target, listener);

        // Registered after the initial push, so the target has its starting values before any
        // change callback can reach it.
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unbind(T target) {
        // Both entries are removed together; unbinding a target that was never bound gets nulls
        // from both maps and does nothing.
        SharedPreferences prefs = prefsMap.remove(target);
        SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap.remove(target);

        if (prefs != null && listener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    private void initializeTarget(T target, SharedPreferences prefs) {
        // A missing visibility key pushes the default onLowStorage, whereas a missing file format
        // key makes no call and leaves the target's format as it was.
        if (prefs.contains("p_indicator_storage_visibility")) {
            target.updatePreferenceStorageIndicatorVisibility (prefs.getString("p_indicator_storage_visibility", null));
        } else {
            // Default
            target.updatePreferenceStorageIndicatorVisibility ("onLowStorage");
        }

        if (prefs.contains("p_file_format")) {
            target.updatePreferenceFileFormat(prefs.getString("p_file_format", null));
        }

    }

    private void updateTarget(T target, SharedPreferences prefs, String key) {
        // A null key is handled as a full reset that re-reads both keys; any key other than the
        // two bound ones is ignored.
        if (key == null) {
            initializeTarget(target, prefs);
        } else if (key.equals("p_indicator_storage_visibility")) {
            if (prefs.contains("p_indicator_storage_visibility")) {
                target.updatePreferenceStorageIndicatorVisibility(prefs.getString("p_indicator_storage_visibility", null));
            } else {
                target.updatePreferenceStorageIndicatorVisibility ("onLowStorage");
            }
        } else if (key.equals("p_file_format")) {
            if (prefs.contains("p_file_format")) {
                target.updatePreferenceFileFormat(prefs.getString("p_file_format", null));
            }
        }
    }
}
