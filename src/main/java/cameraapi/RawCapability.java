package cameraapi;

import com.evbeto.android.corecamera.CameraSettings2;

/**
 * Whether the open camera can deliver RAW (DNG) captures: only the raw-capable camera driver
 * (CameraSettings2.isRawCaptureAvailable, set when the device offers the capture settings) can.
 */
public class RawCapability {
    public static boolean isSupported() {
        return CameraSettings2.isRawCaptureAvailable();
    }
}
