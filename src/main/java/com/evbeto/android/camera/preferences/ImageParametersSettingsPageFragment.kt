/*
 * Sets up the saturation, contrast and sharpness seek bars from the current camera's
 * CameraCapabilities2. Each bar takes the camera's minimum, maximum and default. A bar is disabled
 * when its minimum is not below its maximum. Afterwards each page key is tied to its per-camera
 * key through getCameraKey2 and syncPreference, so the camera sees the edited values.
 */
package com.evbeto.android.camera.preferences

import com.evbeto.android.cameraengine.CameraCapabilities2
import de.dalrinia.android.commonui.preferences.SeekBarPreference
import camera.settings.SettingsPageFragment

class ImageParametersSettingsPageFragment : SettingsPageFragment() {
    override fun onPreferencesReady() {
        super.onPreferencesReady()

        // Deal with saturation, contrast and sharpness
        val cameraCapabilities: CameraCapabilities2 = cameraCapabilities

        // The !! throws a NullPointerException at once if the page lacks this key.
        val pictureSaturation = findPreference<SeekBarPreference>("picture_saturation")!!
        pictureSaturation.maxValue = cameraCapabilities.saturationMax
        pictureSaturation.minValue = cameraCapabilities.saturationMin
        // setDefaultValue only supplies the value used when nothing is stored yet, and it does not
        // overwrite a stored value.
        pictureSaturation.setDefaultValue(cameraCapabilities.saturationDefault)
        // For example, a minimum and maximum of 0 and 0 disable the bar, while -2 and 2 enable it;
        // the same test applies to contrast and sharpness below.
        pictureSaturation.isEnabled = cameraCapabilities.saturationMin < cameraCapabilities.saturationMax

        val pictureContrast = findPreference<SeekBarPreference>("picture_contrast")!!
        pictureContrast.maxValue = cameraCapabilities.contrastMax
        pictureContrast.minValue = cameraCapabilities.contrastMin
        pictureContrast.setDefaultValue(cameraCapabilities.contrastDefault)
        pictureContrast.isEnabled = cameraCapabilities.contrastMin < cameraCapabilities.contrastMax

        val pictureSharpness = findPreference<SeekBarPreference>("picture_sharpness")!!
        pictureSharpness.maxValue = cameraCapabilities.sharpnessMax
        pictureSharpness.minValue = cameraCapabilities.sharpnessMin
        pictureSharpness.setDefaultValue(cameraCapabilities.sharpnessDefault)
        pictureSharpness.isEnabled = cameraCapabilities.sharpnessMin < cameraCapabilities.sharpnessMax

        // The camera reads these values under its per-camera keys (CameraSettings.load).
        syncPreference("picture_saturation", getCameraKey2("saturation"))
        // Each call pairs the generic key used on this page with the per-camera key built from a
        // short name.
        syncPreference("picture_contrast", getCameraKey2("contrast"))
        syncPreference("picture_sharpness", getCameraKey2("sharpness"))
    }
}
