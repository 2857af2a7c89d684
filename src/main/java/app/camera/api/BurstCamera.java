/*
 * Camera capability for burst shots: either a fixed number of frames or one frame per parameter
 * set. CameraUtils.burstCapture casts a camera to this type before calling it.
 */
package app.camera.api;

import com.evbeto.android.interop.cameracompat.CameraParameters2;

public interface BurstCamera  {
    void captureBurstCount(
        ShutterListener shutter,
        ImageSink secondaryCallback,
        ImageSink primaryCallback,
        int count);
    void captureBurst(
        ShutterListener shutter,
        ImageSink secondaryCallback,
        ImageSink primaryCallback,
        CameraParameters2... parameters);
}
