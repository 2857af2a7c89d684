package orientation;

import device.compat.DeviceModelChecks;

/**
 * Whether the camera image reaches the display upside down relative to the usual mounting: the
 * Nexus 5X back sensor is mounted turned by 180 degrees, so touch positions must be mirrored.
 */
public class DisplayOrientation {
    public static boolean isReversed() {
        return DeviceModelChecks.isNexus5X();
    }
}
