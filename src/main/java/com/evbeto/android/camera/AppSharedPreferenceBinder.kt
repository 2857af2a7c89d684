/*
 * Connects App's three @BindPref handlers to a SharedPreferences instance. bind first calls the
 * handlers with the stored values, then registers a listener that calls the handler matching each
 * changed key. unbind unregisters that listener. The prefs and listener for each target are kept
 * in two maps so unbind can find them, and unbinding a target that was never bound does nothing.
 */
package com.evbeto.android.camera

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import me.denley.preferencebinder.PreferenceBinder

class `App$$SharedPreferenceBinder`<T : App> : PreferenceBinder.Binder<T> {

    /**
     * Both maps are keyed by target, written together in bind and removed together in unbind.
     */
    private val prefsMap = HashMap<T, SharedPreferences?>()
    private val listenerMap = HashMap<T, OnSharedPreferenceChangeListener>()


    private fun initializeTarget(target: T, prefs: SharedPreferences) {
        // An absent use_legacy_interface or p_camera_driver key skips its handler entirely, so the
        // provider keeps the driver onCreate already set.
        if (prefs.contains("use_legacy_interface")) {
            target.updatePreferenceUseLegacyInterface(prefs.getBoolean("use_legacy_interface", false))
        }
        if (prefs.contains("p_force_v1")) {
            target.updatePreferenceLegacyCamera(prefs.getBoolean("p_force_v1", false))
        } else {
            target.updatePreferenceLegacyCamera(false)
        }
        if (prefs.contains("p_camera_driver")) {
            // contains() returned true, so the stored string is non-null and !! does not throw; a
            // value stored under another type makes getString throw ClassCastException.
            target.updatePreferenceCameraDriver(prefs.getString("p_camera_driver", null)!!)
        }
    }

    /**
     * Only the handler for the changed key runs; a null key or an unrelated key matches no branch
     * and is ignored.
     */
    private fun updateTarget(target: T, prefs: SharedPreferences, key: String?) {
        if ("use_legacy_interface" == key) {
            if (prefs.contains("use_legacy_interface")) {
                target.updatePreferenceUseLegacyInterface(prefs.getBoolean("use_legacy_interface", false))
            }
        } else if ("p_force_v1" == key) {
            if (prefs.contains("p_force_v1")) {
                target.updatePreferenceLegacyCamera(prefs.getBoolean("p_force_v1", false))
            } else {
                // Removing p_force_v1 reports false, whereas removing p_camera_driver calls no
                // handler and keeps the last driver.
                target.updatePreferenceLegacyCamera(false)
            }
        } else if ("p_camera_driver" == key) {
            if (prefs.contains("p_camera_driver")) {
                target.updatePreferenceCameraDriver(prefs.getString("p_camera_driver", null)!!)
            }
        }
    }

    override fun bind(context: Context, target: T, prefs: SharedPreferences) {
        // Initial values reach App before the listener is registered, so App sees the stored state
        // before any change events.
        initializeTarget(target, prefs)
        val listener = OnSharedPreferenceChangeListener { sharedPreferences: SharedPreferences, key: String? ->
            updateTarget(target, sharedPreferences, key)
        }
        prefsMap[target] = prefs
        listenerMap[target] = listener
        // SharedPreferences holds listeners only weakly, so the reference in listenerMap is what
        // keeps this one alive until unbind.
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unbind(target: T) {
        val prefs = prefsMap.remove(target)
        val listener = listenerMap.remove(target)
        if (prefs != null && listener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}
