/*
 * Keeps a DoubleBackCloseController's double-back flag in step with the
 * "p_use_double_back_mechanism" preference. bind pushes the current value, or false when unset,
 * then registers a per-controller listener that re-pushes it on change; unbind looks up that
 * listener and unregisters it. Both maps are keyed by controller and must be filled by bind before
 * unbind can act.
 */
package com.evbeto.android.cameralibrary.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class DoubleBackCloseController$$SharedPreferenceBinder<T extends DoubleBackCloseController> implements PreferenceBinder.Binder<T> {

  private SharedPreferences.OnSharedPreferenceChangeListener getNewOnSharedPreferenceChangeListener(final T controller) {
    return new SharedPreferences.OnSharedPreferenceChangeListener() {

      @Override
      public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        updateTarget(controller, prefs, key);
      }
    };
  }

  private void initializeTarget(T controller, SharedPreferences prefs) {
    if(prefs.contains("p_use_double_back_mechanism")) {
      controller.updateUseDoubleBackMechanismPreference(prefs.getBoolean("p_use_double_back_mechanism", false));
    }
    else {
      controller.updateUseDoubleBackMechanismPreference(false);
    }
  }

  private void updateTarget(T controller, SharedPreferences prefs, String key) {
    // A null key, which SharedPreferences sends when preferences are cleared, also re-reads the
    // flag, so a removed key resets it to false.
    if(key == null || key.equals("p_use_double_back_mechanism")) {
      if(prefs.contains("p_use_double_back_mechanism")) {
        controller.updateUseDoubleBackMechanismPreference(prefs.getBoolean("p_use_double_back_mechanism", false));
      }
      else {
        controller.updateUseDoubleBackMechanismPreference(false);
      }
    }
  }
  private HashMap<T, SharedPreferences> prefsMap = new HashMap<T, SharedPreferences>();
  private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener>();

  @Override
  public void bind(Context context, final T controller, SharedPreferences prefs) {
    initializeTarget(controller, prefs);
    SharedPreferences.OnSharedPreferenceChangeListener listener = getNewOnSharedPreferenceChangeListener(controller);
    prefsMap.put(controller, prefs);
    // SharedPreferences keeps only weak references to its listeners, so this map is what keeps the
    // listener alive while bound.
    listenerMap.put(controller, listener);
    prefs.registerOnSharedPreferenceChangeListener(listener);
  }

  @Override
  public void unbind(T controller) {
    SharedPreferences prefs = prefsMap.remove(controller);
    SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap.remove(controller);
    // Unbinding a controller that was never bound finds nothing and does nothing.
    if(prefs != null && listener != null) {
      prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
  }
}
