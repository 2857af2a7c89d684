/*
 * Keeps PhotoSettingsPageFragment.updateNamingOptions in step with the 'p_photo_numbering' shared
 * preference. bind() pushes the current value at once, then registers a change listener. It
 * records the listener and its SharedPreferences per fragment, so unbind() can remove exactly that
 * listener. When the key is absent, the fragment receives 'photo_numbering_custom_pattern'
 * instead.
 */
package com.evbeto.android.camera.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class PhotoSettingsPageFragment$$SharedPreferenceBinder<T extends PhotoSettingsPageFragment> implements PreferenceBinder.Binder<T> {

  /**
   * Both maps are keyed by the fragment and keep a reference to it until unbind() removes the
   * entry.
   */
  private HashMap<T, SharedPreferences> prefsMap = new HashMap<>();
  private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<>();

  private void initializeTarget(T fragment, SharedPreferences prefs) {
    if (prefs.contains("p_photo_numbering")) {
      fragment.updateNamingOptions(prefs.getString("p_photo_numbering", null));
    } else {
      fragment.updateNamingOptions("photo_numbering_custom_pattern");
    }
  }

  private void updateTarget(T fragment, SharedPreferences prefs, String key) {
    // A null key is treated as a possible change to any key, so the value is read again; changes
    // to other keys are ignored.
    if (key == null || key.equals("p_photo_numbering")) {
      if (prefs.contains("p_photo_numbering")) {
        fragment.updateNamingOptions(prefs.getString("p_photo_numbering", null));
      } else {
        fragment.updateNamingOptions("photo_numbering_custom_pattern");
      }
    }
  }

  @Override
  public void bind(Context context, final T fragment, SharedPreferences prefs) {
    initializeTarget(fragment, prefs);

    SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
      @Override
      public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        updateTarget(fragment, prefs, key);
      }
    };

    prefsMap.put(fragment, prefs);
    listenerMap.put(fragment, prefListener);
    prefs.registerOnSharedPreferenceChangeListener(prefListener);
  }

  @Override
  public void unbind(T fragment) {
    SharedPreferences prefs = prefsMap.remove(fragment);
    SharedPreferences.OnSharedPreferenceChangeListener prefListener = listenerMap.remove(fragment);
    // Unbinding a fragment that was never bound finds nothing in either map and does nothing.
    if (prefs != null && prefListener != null) {
      prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
    }
  }
}
