/*
 * Keeps a KeyController in step with two shared preferences, the volume-key function id and the
 * reverse flag. bind pushes the current values into the target at once and then registers a change
 * listener that routes each change to updateTarget. The preferences object and its listener are
 * stored per target, so unbind can unregister exactly that listener later. Missing keys fall back
 * to "shutter" for the function and false for reverse, so the target always receives a value.
 */
package com.evbeto.android.camera.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class KeyController$$SharedPreferenceBinder<T extends KeyController> implements PreferenceBinder.Binder<T> {
   /**
    * Per-target record of the SharedPreferences the listener was registered on; unbind needs this
    * and listenerMap together, since unregistering takes the same pair.
    */
   private HashMap<T, SharedPreferences> prefsMap = new HashMap<>();
   private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<>();

   /**
    * Runs once from bind and again when a change arrives with a null key. The contains check makes
    * an absent key give the fallback instead of the null default passed to getString.
    */
   private void initializeTarget(final T target, final SharedPreferences preferences) {
      if (preferences.contains("p_volume_keys_function_string")) {
         target.updatePreferenceVolumeKeysFunction(preferences.getString("p_volume_keys_function_string", (String)null));
      } else {
         target.updatePreferenceVolumeKeysFunction("shutter");
      }

      if (preferences.contains("p_volume_keys_reverse")) {
         target.updatePreferenceVolumeKeysReverse(preferences.getBoolean("p_volume_keys_reverse", false));
      } else {
         target.updatePreferenceVolumeKeysReverse(false);
      }

   }

   /**
    * A null key re-reads every bound preference through initializeTarget. Keys other than the two
    * bound ones are ignored, so writes to unrelated preferences leave the target untouched.
    */
   private void updateTarget(final T target, final SharedPreferences preferences, final String key) {
      if (key == null) {
         this.initializeTarget(target, preferences);
      } else if (key.equals("p_volume_keys_function_string")) {
         if (preferences.contains("p_volume_keys_function_string")) {
            target.updatePreferenceVolumeKeysFunction(preferences.getString("p_volume_keys_function_string", (String)null));
         } else {
            target.updatePreferenceVolumeKeysFunction("shutter");
         }
      } else if (key.equals("p_volume_keys_reverse")) {
         if (preferences.contains("p_volume_keys_reverse")) {
            target.updatePreferenceVolumeKeysReverse(preferences.getBoolean("p_volume_keys_reverse", false));
         } else {
            target.updatePreferenceVolumeKeysReverse(false);
         }
      }

   }

   @Override
   public void bind(Context context, final T target, SharedPreferences preferences) {
      this.initializeTarget(target, preferences);
      SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
         @Override
         public void onSharedPreferenceChanged(SharedPreferences changedPreferences, String key) {
            KeyController$$SharedPreferenceBinder.this.updateTarget(target, changedPreferences, key);
         }
      };
      // Binding the same target twice replaces its entry in both maps, so unbind later finds only
      // the latest listener.
      this.prefsMap.put(target, preferences);
      this.listenerMap.put(target, listener);
      preferences.registerOnSharedPreferenceChangeListener(listener);
   }

   @Override
   public void unbind(T target) {
      SharedPreferences preferences = this.prefsMap.remove(target);
      SharedPreferences.OnSharedPreferenceChangeListener listener = this.listenerMap.remove(target);
      // For a target that was never bound, or was already unbound, both maps return null and
      // nothing happens.
      if (preferences != null && listener != null) {
         preferences.unregisterOnSharedPreferenceChangeListener(listener);
      }

   }
}
