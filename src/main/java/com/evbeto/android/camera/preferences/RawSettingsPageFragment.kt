/*
 * Ties the raw capture switch to its per-camera key. It shows the compatibility warning only while
 * raw capture is on. The change listener updates the warning on each toggle. The same method is
 * also marked @BindPref for "p_raw_capture".
 */
package com.evbeto.android.camera.preferences

import androidx.preference.Preference
import me.denley.preferencebinder.BindPref
import camera.settings.SettingsPageFragment

class RawSettingsPageFragment : SettingsPageFragment() {
    override fun onPreferencesReady() {
        super.onPreferencesReady()

        val key = getCameraKey2("p_raw_capture")
        syncPreference("p_raw_capture", key)

        // The switch is looked up by its per-camera key. The listener returns true so the change
        // is kept, and the warning follows the new value at once.
        findPreference<Preference>(key)!!.setOnPreferenceChangeListener { _, newValue ->
            updateRawCaptureCompatibilityWarning(newValue as Boolean)
            true
        }
    }

    @BindPref("p_raw_capture") fun updateRawCaptureCompatibilityWarning(rawEnabled: Boolean) {
        val pref = findPreference<Preference>("raw_capture_compatibility_warning")!!
        pref.isVisible = rawEnabled
    }
}
