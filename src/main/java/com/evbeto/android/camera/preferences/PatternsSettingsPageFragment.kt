/*
 * Edits the custom filename pattern. In onPreferencesReady, PreferenceBinder first fills
 * customFilenamePattern from the stored preferences. setupFilenamePatternPreference then uses that
 * value as the default and summary, so the two calls must stay in this order. A change listener
 * checks each new pattern against the placeholder names passed in the fragment arguments and
 * rejects an invalid one with a dialog. onDestroy unbinds the fragment from PreferenceBinder.
 */
package com.evbeto.android.camera.preferences

import android.app.AlertDialog
import androidx.preference.Preference
import com.evbeto.android.camera.lite.R
import filename.FilenameFormatter
import me.denley.preferencebinder.BindPref
import me.denley.preferencebinder.PreferenceBinder
import camera.settings.SettingsPageFragment
import java.util.ArrayList

class PatternsSettingsPageFragment : SettingsPageFragment() {
    /**
     * Holds an empty string until PreferenceBinder.bind fills it.
     */
    @JvmField @BindPref("p_custom_filename_patterns") var customFilenamePattern: String = ""

    private fun setupFilenamePatternPreference() {
        val filenamePatternPref = findPreference<Preference>("p_custom_filename_patterns")!!

        filenamePatternPref.setOnPreferenceChangeListener { _, newValue ->
            if (!FilenameFormatter.isPatternValid(newValue as String, placeholderNames)) {
                AlertDialog.Builder(activity)
                        .setMessage(R.string.the_custom_file_name_is_not_valid)
                        .setPositiveButton(R.string.ok, null).create().show()
                // Returning false rejects the change, so the stored pattern stays as it was.
                false
            } else {
                true
            }
        }

        filenamePatternPref.setDefaultValue(customFilenamePattern)
        filenamePatternPref.summary = customFilenamePattern
    }

    private val placeholderNames: ArrayList<String>
        get() {
            // The arguments and their placeholder list are both required. A missing one only
            // throws when a pattern is first changed, not when the page opens.
            val args = arguments ?: throw RuntimeException("SettingsPageFragment called without arguments")
            return args.getStringArrayList(ARG_PLACEHOLDER_NAMES)
                    ?: throw RuntimeException("SettingsPageFragment called without placeholderNames argument")
        }

    override fun onPreferencesReady() {
        super.onPreferencesReady()

        // This runs before the setup below reads customFilenamePattern.
        PreferenceBinder.bind(requireContext(), this)

        setupFilenamePatternPreference()
    }

    override fun onDestroy() {
        // Unbinding happens before super.onDestroy.
        PreferenceBinder.unbind(this)
        super.onDestroy()
    }

    companion object {
        private const val ARG_PLACEHOLDER_NAMES = "placeholderNames"
    }
}
