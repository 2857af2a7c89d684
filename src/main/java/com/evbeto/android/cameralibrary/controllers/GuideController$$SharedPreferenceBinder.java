/*
 * Keeps a GuideController's crop guide in step with the "p_crop_guides" preference. bind applies
 * the current value, or "crop_guide_none" when unset, and registers a per-controller listener that
 * re-applies it whenever that key changes; unbind removes and unregisters the listener. Both maps
 * are keyed by controller and filled only by bind.
 */
package com.evbeto.android.cameralibrary.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class GuideController$$SharedPreferenceBinder<T extends GuideController> implements PreferenceBinder.Binder<T> {

  private SharedPreferences.OnSharedPreferenceChangeListener getNewOnSharedPreferenceChangeListener(final T controller) {
    return new SharedPreferences.OnSharedPreferenceChangeListener() {

      @Override
      public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        updateTarget(controller, prefs, key);
      }
    };
  }

  private void initializeTarget(T controller, SharedPreferences prefs) {
    if(prefs.contains("p_crop_guides")) {
      controller.updatePreferenceCropGuides(prefs.getString("p_crop_guides", null));
    }
    else {
      controller.updatePreferenceCropGuides("crop_guide_none");
    }
  }

  private void updateTarget(T controller, SharedPreferences prefs, String key) {
    // A null key, which SharedPreferences sends when preferences are cleared, re-reads the guide
    // too, so a cleared preference falls back to none; other keys are ignored.
    if(key == null || key.equals("p_crop_guides")) {
      if(prefs.contains("p_crop_guides")) {
        controller.updatePreferenceCropGuides(prefs.getString("p_crop_guides", null));
      }
      else {
        controller.updatePreferenceCropGuides("crop_guide_none");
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
    // SharedPreferences references listeners weakly, so this map keeps the listener alive until
    // unbind.
    listenerMap.put(controller, listener);
    prefs.registerOnSharedPreferenceChangeListener(listener);
  }

  @Override
  public void unbind(T controller) {
    SharedPreferences prefs = prefsMap.remove(controller);
    SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap.remove(controller);
    // Unbinding an unknown controller does nothing.
    if(prefs != null && listener != null) {
      prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
  }
}
