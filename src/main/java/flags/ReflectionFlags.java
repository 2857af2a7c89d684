package flags;

import device.compat.SdkLevels;

/**
 * Whether the platform restricts reflection into non-SDK (hidden) framework members. The vendor
 * camera drivers (sec, sem, opo) rely on such members, so CompatCameraProvider treats the camera
 * API as limited and skips them while this is enabled.
 */
public class ReflectionFlags {

    /**
     * Hidden-API restrictions apply from Android 9 (API level 28) on.
     */
    public static boolean isEnabled() {
        return SdkLevels.isAtLeastPie();
    }
}
