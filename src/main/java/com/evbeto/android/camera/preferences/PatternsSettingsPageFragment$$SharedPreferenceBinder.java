/*
 * Keeps one field of each bound fragment in step with a single SharedPreferences key. bind fills
 * the field at once and registers a change listener. Later changes to that key re-run the same
 * read, and changes to other keys are ignored. unbind drops the listener for that fragment. The
 * two maps let several fragments be bound at the same time, each with its own listener.
 */
package com.evbeto.android.camera.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

/**
 * Keeps PatternsSettingsPageFragment.customFilenamePattern in step with "p_custom_filename_patterns".
 * A missing key gives "<date>_<time>", the same default FileNameController uses.
 */
public class PatternsSettingsPageFragment$$SharedPreferenceBinder<T extends PatternsSettingsPageFragment> implements PreferenceBinder.Binder<T> {

  /**
   * Both maps are keyed by the target. unbind takes out the same pair that bind stored.
   */
  private final HashMap<T, SharedPreferences> prefsMap = new HashMap<T, SharedPreferences>();
  private final HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener>();

  private void initializeTarget(T target, SharedPreferences prefs) {
    // The fallback is used only when the key is absent, not when getString has nothing to return.
    if(prefs.contains("p_custom_filename_patterns")) {
      target.customFilenamePattern = prefs.getString("p_custom_filename_patterns", null);
    }
    else {
      target.customFilenamePattern = "<date>_<time>";
    }
  }

  /**
   * The listener fires for every key in the file. Only this key leads to a re-read.
   */
  private void updateTarget(T target, SharedPreferences prefs, String key) {
    if("p_custom_filename_patterns".equals(key)) {
      initializeTarget(target, prefs);
    }
  }

  @Override
  public void bind(Context context, final T target, SharedPreferences prefs) {
    // The field is filled before the listener exists, so the target holds a value before any
    // change can arrive.
    initializeTarget(target, prefs);
    SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
      @Override
      public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updateTarget(target, sharedPreferences, key);
      }
    };
    prefsMap.put(target, prefs);
    // SharedPreferences keeps its listeners only weakly, so this map's strong reference is what
    // keeps the listener alive while it is bound.
    listenerMap.put(target, listener);
    prefs.registerOnSharedPreferenceChangeListener(listener);
  }

  @Override
  public void unbind(T target) {
    // For a target that was never bound, both removes return null and nothing is unregistered.
    SharedPreferences prefs = prefsMap.remove(target);
    SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap.remove(target);
    if(prefs != null && listener != null) {
      prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
  }
}
