package device;

import device.compat.SdkLevels;

/**
 * Device capability checks on top of SdkLevels.
 */
public final class DeviceCompat {
    private DeviceCompat() {
    }

    /**
     * Devices before Android 10 (API 29): no scoped storage, and the launcher components can be
     * switched while the app is in the foreground.
     */
    public static boolean isLegacyDevice() {
        return !SdkLevels.isAtLeastQ();
    }

    /** Intent.FLAG_ACTIVITY_NEW_DOCUMENT exists from Android 5.0 (API 21). */
    public static boolean isNewDocumentSupported() {
        return SdkLevels.isAtLeastLollipop();
    }
}
