/*
 * Connects the boolean preference p_tool_flash to FlashButtonController.updateToolFlashPreference
 * for each bound controller. bind pushes the current value at once and then registers a change
 * listener. The preferences object and the listener are stored per target so that unbind can
 * unregister exactly that listener. A missing key counts as true.
 */
package com.evbeto.android.camera.controllers

import android.content.Context
import android.content.SharedPreferences
import me.denley.preferencebinder.PreferenceBinder
import java.util.HashMap

class `FlashButtonController$$SharedPreferenceBinder`<T : FlashButtonController> : PreferenceBinder.Binder<T> {
    // region VARIABLES
    private val prefsMap = HashMap<T, SharedPreferences>()
    /**
     * Keyed by target, so several controllers can be bound at once and each unbind removes only
     * its own listener.
     */
    private val listenerMap = HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener>()
    // endregion

    // region PRIVATE METHODS
    private fun initializeTarget(target: T, prefs: SharedPreferences) {
        // An absent key counts as enabled, so the button appears by default.
        if (prefs.contains("p_tool_flash")) {
            target.updateToolFlashPreference(
                prefs.getBoolean("p_tool_flash", false)
            )
        } else {
            // If the tool was never configured, then use the "default" value
            target.updateToolFlashPreference(
                true
            )
        }

    }

    private fun updateTarget(target: T, prefs: SharedPreferences, key: String?) {
        // Changes to other keys in the same preferences are ignored; a null key, as sent when
        // preferences are cleared, is ignored too.
        if ("p_tool_flash" == key) {
            if (prefs.contains("p_tool_flash")) {
                target.updateToolFlashPreference(
                    prefs.getBoolean("p_tool_flash", false)
                )
            } else {
                // If the tool is not configured, then use the "default" value
                target.updateToolFlashPreference(
                    true
                )
            }
        }
    }
    // endregion

    // region INTERFACE IMPLEMENTATIONS
    override fun bind(context: Context, target: T, prefs: SharedPreferences) {
        // First initialise all preferences
        initializeTarget(target, prefs)

        // Then set up the SharedPreferenceListener
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            updateTarget(target, sharedPreferences, key)
        }
        prefsMap[target] = prefs
        // Keeping the listener in this map holds a strong reference to it; SharedPreferences does
        // not keep a strong reference to its listeners.
        listenerMap[target] = listener
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unbind(target: T) {
        val prefs = prefsMap.remove(target)
        val listener = listenerMap.remove(target)
        // Unbinding a target that was never bound does nothing.
        if (prefs != null && listener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
    // endregion
}
