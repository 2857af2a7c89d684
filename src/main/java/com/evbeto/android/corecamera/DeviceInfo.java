package com.evbeto.android.corecamera;

import app.camera.api.CameraUtils;
import device.compat.DeviceModelChecks;

/**
 * Device checks of the 3.x screens on lower-cased Build fields (the same checks as
 * app.camera.api.CameraUtils).
 */
public class DeviceInfo {
    public static boolean modelContains(String part) {
        return CameraUtils.modelContains(part);
    }

    public static boolean manufacturerContains(String part) {
        return CameraUtils.manufacturerContains(part);
    }

    public static boolean deviceContains(String part) {
        return CameraUtils.deviceInfoContains(part);
    }

    public static boolean isModel(String model) {
        return CameraUtils.modelContains(model);
    }

    /**
     * The Nexus phones of the Nexus 6 generation (5X, 6P), whose photos get their metadata
     * written by the app by default (SettingsStore.getMetadataMode).
     */
    public static boolean isMetadataDevice() {
        return DeviceModelChecks.isNexus5X() || DeviceModelChecks.isNexus6P();
    }
}
