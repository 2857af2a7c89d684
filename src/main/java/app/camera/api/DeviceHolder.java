/*
 * In-memory DeviceAccess: the device is null until setDevice is called, and getDevice returns the
 * stored reference.
 */
package app.camera.api;

import com.evbeto.android.interop.cameracompat.CameraParameters2;

public class DeviceHolder implements DeviceAccess {
    private CameraParameters2 device;
    @Override
    public CameraParameters2 getDevice() {
        return device;
    }
    @Override
    public void setDevice(CameraParameters2 device) {
        this.device = device;
    }
}
