/*
 * Adapts camera settings to CameraView.ZoomCallback: getZoom and setZoom read and write the zoom
 * ratio held in CameraSettings, and getMaxZoom reports the limit from CameraCapabilities2.
 */
package com.evbeto.android.camera

import com.evbeto.android.cameraengine.CameraCapabilities2
import com.evbeto.android.cameraengine.CameraSettings
import com.evbeto.android.cameraengine.CameraView

class ZoomController(
    private val cameraSettings: CameraSettings,
    private val cameraCapabilities: CameraCapabilities2
) : CameraView.ZoomCallback {
    override fun getZoom(): Float = cameraSettings.zoomRatio

    override fun setZoom(zoom: Float) {
        // The ratio is not clamped to getMaxZoom here; for example, 12.0 with a maximum of 8.0
        // reaches setZoomAbsoluteRatio unchanged.
        cameraSettings.setZoomAbsoluteRatio(zoom)
    }

    override fun getMaxZoom(): Float = cameraCapabilities.zoomMaxRatio
}
