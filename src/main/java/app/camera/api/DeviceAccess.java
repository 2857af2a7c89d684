/*
 * Get and set access to a CameraParameters2 object; CameraUtils uses it to read device parameters
 * and write them back.
 */
package app.camera.api;

import com.evbeto.android.interop.cameracompat.CameraParameters2;

public interface DeviceAccess {
    CameraParameters2 getDevice();
    void setDevice(CameraParameters2 device);
}
