/*
 * Keeps a GridController's grid type and line thickness in step with the "p_grid" and
 * "p_grid_thickness" preferences. bind applies both current values, falling back to "grid_none"
 * and "grid_thickness_thin" when a key is unset, then registers a per-controller change listener;
 * unbind removes and unregisters that listener. Both maps are keyed by controller and filled only
 * by bind.
 */
package com.evbeto.android.cameralibrary.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class GridController$$SharedPreferenceBinder<T extends GridController> implements PreferenceBinder.Binder<T> {

  private SharedPreferences.OnSharedPreferenceChangeListener getNewOnSharedPreferenceChangeListener(final T controller) {
    return new SharedPreferences.OnSharedPreferenceChangeListener() {

      @Override
      public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        updateTarget(controller, prefs, key);
      }
    };
  }

  private void initializeTarget(T controller, SharedPreferences prefs) {
    // contains is checked first because an absent key must map to the named default, not to the
    // null that getString would return.
    if(prefs.contains("p_grid")) {
      controller.updatePreferenceGrid(prefs.getString("p_grid", null));
    }
    else {
      controller.updatePreferenceGrid("grid_none");
    }
    if(prefs.contains("p_grid_thickness")) {
      controller.updatePreferenceGridThickness(prefs.getString("p_grid_thickness", null));
    }
    else {
      controller.updatePreferenceGridThickness("grid_thickness_thin");
    }
  }

  /**
   * Only the changed preference is re-applied, or both for a null key; unrelated keys are ignored.
   */
  private void updateTarget(T controller, SharedPreferences prefs, String key) {
    if(key == null) {
      // Re-running the initial read means cleared preferences reset both settings to their
      // defaults.
      initializeTarget(controller, prefs);
    }
    else if(key.equals("p_grid")) {
      if(prefs.contains("p_grid")) {
        controller.updatePreferenceGrid(prefs.getString("p_grid", null));
      }
      else {
        controller.updatePreferenceGrid("grid_none");
      }
    }
    else if(key.equals("p_grid_thickness")) {
      if(prefs.contains("p_grid_thickness")) {
        controller.updatePreferenceGridThickness(prefs.getString("p_grid_thickness", null));
      }
      else {
        controller.updatePreferenceGridThickness("grid_thickness_thin");
      }
    }
  }
  private HashMap<T, SharedPreferences> prefsMap = new HashMap<T, SharedPreferences>();
  private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener>();

  @Override
  public void bind(Context context, final T controller, SharedPreferences prefs) {
    // The controller gets its current values before the listener is registered, so it is in sync
    // before any change arrives.
    initializeTarget(controller, prefs);
    SharedPreferences.OnSharedPreferenceChangeListener listener = getNewOnSharedPreferenceChangeListener(controller);
    prefsMap.put(controller, prefs);
    // SharedPreferences holds listeners weakly; this map keeps the listener alive while bound.
    listenerMap.put(controller, listener);
    prefs.registerOnSharedPreferenceChangeListener(listener);
  }

  @Override
  public void unbind(T controller) {
    SharedPreferences prefs = prefsMap.remove(controller);
    SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap.remove(controller);
    // A controller never bound has no entries, so nothing is unregistered.
    if(prefs != null && listener != null) {
      prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
  }
}
