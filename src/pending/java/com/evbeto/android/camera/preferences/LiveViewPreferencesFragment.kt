package com.evbeto.android.camera.preferences

import androidx.preference.ListPreference
import androidx.preference.Preference
import com.evbeto.android.cameraengine.CameraUtils
import settings.SettingsPageFragment

class LiveViewPreferencesFragment : SettingsPageFragment() {
    override fun onPreferencesReady() {
        super.onPreferencesReady()
        // Syncing runs before the lookup so the per-camera key holds the current value.
        val resolutionKey = getCameraKey("p_liveview_resolution").also {
            syncPreference("p_liveview_resolution", it)
        }
        val pref = findPreference<Preference>(resolutionKey) as ListPreference
        // When exposure mode 5 is supported, the resolution option is removed rather than filled.
        if (capabilities.isExposureModeSupported(5)) {
            removePreference(resolutionKey)
        } else {
            pref.entries = CameraUtils.getSizeLabels(capabilities, false)
            pref.entryValues = CameraUtils.getSizeIndices(capabilities, false)
        }
    }
}
