/*
 * Function object that builds a fresh CameraInfo via MetadataParser.buildCameraSettings on every
 * call, without caching.
 */
package com.evbeto.android.camera

import com.evbeto.android.interop.cameracompat.ICamera
import app.camera.keys.MetadataParser
import app.camera.params.CameraInfo

class CapabilitiesProvider(
    private val camera: ICamera
) : () -> CameraInfo {
    override fun invoke() = MetadataParser.buildCameraSettings(camera)
}
