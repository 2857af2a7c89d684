/*
 * Function object that calls performCapture on the fragment only when the mode's burstCount is
 * exactly 2; any other count, such as 1 or 3, does nothing.
 */
package com.evbeto.android.camera

import com.evbeto.android.camera.modes.CameraMode

class ModeCheckAction(
    private val mode: CameraMode,
    private val fragment: CameraFragment
) : () -> Unit {
    override fun invoke() = refreshIfPhotoMode()

    private fun refreshIfPhotoMode() {
        if (mode.burstCount == 2) {
            fragment.performCapture()
        }
    }
}
