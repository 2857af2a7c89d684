/*
 * Thin wrappers over CameraUtils.manufacturerContains. isManufacturer passes any string through,
 * while the named methods fix it to one maker.
 */
package device.compat;

import app.camera.api.CameraUtils;

public class ManufacturerChecks {

    public static boolean isManufacturer(String iface) { return CameraUtils.manufacturerContains(iface); }

    public static boolean isMotorola() { return CameraUtils.manufacturerContains("motorola"); }

    public static boolean isOnePlus() { return CameraUtils.manufacturerContains("oneplus"); }

    public static boolean isSamsung() { return CameraUtils.manufacturerContains("samsung"); }
}
