/*
 * Sets up the live-view resolution list once preferences are ready. It syncs the camera-specific
 * key, then either removes the list or fills it from the camera's capabilities.
 */
package com.evbeto.android.camera.preferences

import androidx.preference.ListPreference
import androidx.preference.Preference
import com.evbeto.android.cameraengine.CameraUtils
import camera.settings.SettingsPageFragment

class LiveViewPreferencesFragment : SettingsPageFragment() {
    override fun onPreferencesReady() {
        super.onPreferencesReady()
        // The camera-specific key is used for the lookup and removal below, not the generic one.
        val resolutionKey = getCameraKey2("p_liveview_resolution").also {
            syncPreference("p_liveview_resolution", it)
        }
        val pref = findPreference<Preference>(resolutionKey) as ListPreference
        // When exposure mode 5 is reported supported, the whole entry is dropped instead of
        // filled.
        if (cameraCapabilities.isExposureModeSupported(5)) {
            removePreference2(resolutionKey)
        } else {
            pref.entries = CameraUtils.getSizeLabels(cameraCapabilities, false)
            pref.entryValues = CameraUtils.getSizeIndices(cameraCapabilities, false)
        }
    }
}
