/*
 * Mirrors the self-timer tool preference into a SelfTimerButtonController. bind pushes the stored
 * value, or false when it is absent, and then registers a change listener. The preferences and
 * listener are kept per target so unbind can unregister that listener. The controller's
 * constructor triggers bind, so the first delivery reaches updateToolSelfTimerPreference while the
 * controller is still being constructed.
 */
package com.evbeto.android.camera.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class SelfTimerButtonController$$SharedPreferenceBinder<T extends SelfTimerButtonController> implements PreferenceBinder.Binder<T> {
   private HashMap<T, SharedPreferences> prefsMap = new HashMap<>();
   private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<>();

   private void initializeTarget(final T target, final SharedPreferences preferences) {
      if (preferences.contains("p_tool_self_timer")) {
         target.updateToolSelfTimerPreference(preferences.getBoolean("p_tool_self_timer", false));
      } else {
         target.updateToolSelfTimerPreference(false);
      }

   }

   private void updateTarget(final T target, final SharedPreferences preferences, final String key) {
      // A null key re-delivers the value, while other keys are ignored. Unchanged values are
      // filtered by the target itself, not here.
      if (key == null || key.equals("p_tool_self_timer")) {
         if (preferences.contains("p_tool_self_timer")) {
            target.updateToolSelfTimerPreference(preferences.getBoolean("p_tool_self_timer", false));
         } else {
            target.updateToolSelfTimerPreference(false);
         }
      }

   }

   @Override
   public void bind(Context context, final T target, SharedPreferences preferences) {
      this.initializeTarget(target, preferences);
      SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
         @Override
         public void onSharedPreferenceChanged(SharedPreferences changedPreferences, String key) {
            SelfTimerButtonController$$SharedPreferenceBinder.this.updateTarget(target, changedPreferences, key);
         }
      };
      // Binding the same target again replaces both stored entries.
      this.prefsMap.put(target, preferences);
      this.listenerMap.put(target, listener);
      preferences.registerOnSharedPreferenceChangeListener(listener);
   }

   @Override
   public void unbind(T target) {
      SharedPreferences preferences = this.prefsMap.remove(target);
      SharedPreferences.OnSharedPreferenceChangeListener listener = this.listenerMap.remove(target);
      // For a target with no stored pair, such as a second unbind, nothing happens.
      if (preferences != null && listener != null) {
         preferences.unregisterOnSharedPreferenceChangeListener(listener);
      }

   }
}
