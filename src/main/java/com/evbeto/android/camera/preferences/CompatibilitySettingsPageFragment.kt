/*
 * Builds the camera-driver choice list for the current camera. It keeps the cameraList entries
 * whose index matches the number taken from cameraId2, reduces them to one entry per type, sorts
 * them with PriorityComparator and fills the "p_camera_driver" ListPreference. The first choice is
 * always the automatic one, stored as an empty string. Each type after it is labelled from a
 * string resource, or by its raw type name when it has none.
 */
package com.evbeto.android.camera.preferences

import androidx.annotation.StringRes
import androidx.preference.ListPreference
import com.evbeto.android.camera.lite.R
import com.evbeto.android.interop.cameracompat.CameraHelper
import camera.settings.SettingsPageFragment

class CompatibilitySettingsPageFragment : SettingsPageFragment() {
    override fun onPreferencesReady() {
        super.onPreferencesReady()

        val cameraId = CameraHelper.parseTrailingInt(cameraId2)

        // Several entries can share one index, one per type, so this can yield more than one item.
        val cameraInfoList = cameraList.filter { it.index == cameraId }
        // distinctBy keeps the first entry seen for each type before sorting, and sortedWith is
        // stable, so types with equal priority keep their list order.
        val availableTypes = cameraInfoList.distinctBy { it.type }.sortedWith(PriorityComparator())

        val availableEntries = arrayListOf(getString(R.string.camera_type_automatic)) +
                availableTypes.map {
                    val labelRes = getTypeLabelRes(it.type)
                    // A type unknown to getTypeLabelRes, such as "xyz", is shown as "xyz" itself.
                    if (labelRes != 0) getString(labelRes) else it.type
                }
        val cameraDrivers = findPreference<ListPreference>("p_camera_driver")!!
        cameraDrivers.entries = availableEntries.toTypedArray()
        // Values must line up with entries by position: "" pairs with the automatic label, then
        // each type follows in the same sorted order.
        cameraDrivers.entryValues = (arrayListOf("") + availableTypes.map { it.type }).toTypedArray()
    }

    companion object {
        // Returns 0 when the camera type has no label
        @StringRes fun getTypeLabelRes(type: String): Int {
            // Matching is exact and case-sensitive, so "Legacy" falls through to 0.
            return when (type) {
                "compat" -> R.string.camera_type_compat
                "framework" -> R.string.camera_type_framework
                "legacy" -> R.string.camera_type_legacy
                "opo" -> R.string.camera_type_opo
                "sec" -> R.string.camera_type_sec
                "sem" -> R.string.camera_type_sem
                "semt" -> R.string.camera_type_semt
                else -> 0
            }
        }
    }
}
