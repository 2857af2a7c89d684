/*
 * Fills the language list from LanguageUtils, with display names shown to the user and language
 * codes stored as values. It also makes the help item open the intro activity.
 */
package com.evbeto.android.camera.preferences

import androidx.preference.ListPreference
import androidx.preference.Preference
import com.evbeto.android.camera.openIntroActivity
import app.changelog.LanguageUtils
import camera.settings.SettingsPageFragment

class LanguageSettingsPageFragment : SettingsPageFragment() {
    override fun onPreferencesReady() {
        super.onPreferencesReady()

        findPreference<ListPreference>("p_language")!!.apply {
            entries = LanguageUtils.getLanguageDisplayNames(requireActivity()).toTypedArray()
            // ListPreference pairs entries and entryValues by position, so both LanguageUtils
            // lists must have the same length and order.
            entryValues = LanguageUtils.getLanguageCodes(requireActivity()).toTypedArray()
        }
        findPreference<Preference>("a_show_help")!!.setOnPreferenceClickListener {
            requireActivity().openIntroActivity()
            // Returning true marks the click as handled.
            true
        }
    }
}
