/*
 * Function object that reports the camera's id to AnalyticsLogger.reportDevice. It passes a
 * CapabilitiesProvider instead of parsed data, so MetadataParser runs only if the logger invokes
 * it.
 */
package com.evbeto.android.camera

import android.content.Context
import app.changelog.AnalyticsLogger
import com.evbeto.android.interop.cameracompat.ICamera

class CameraInfoAction(
    private val context: Context,
    private val camera: ICamera
) : () -> Unit {
    override fun invoke() = runCameraAction()

    private fun runCameraAction() {
        val id = camera.id
        AnalyticsLogger.reportDevice(context, id, CapabilitiesProvider(camera))
    }
}
