/*
 * Identifies specific phone models by testing manufacturer, model and device-info strings through
 * CameraUtils. Most methods pair a manufacturer test with a parenthesised group of model
 * alternatives, so those model strings only count on that maker's devices. Because &&
 * short-circuits, the model lookups are skipped once the maker test fails. The Sony check, the
 * Nexus 6P check and the OnePlus A2001 check go through deviceInfoContains instead. The Sony check
 * and five of the Motorola checks are the ones CameraQuirks.needsCameraWorkaround combines.
 */
package device.compat;

import app.camera.api.CameraUtils;

public class DeviceModelChecks {

    public static boolean isHtcOneV() {
        return CameraUtils.manufacturerContains("htc") && CameraUtils.modelContains("one v");
    }

    public static boolean isLgeNexus5() {
        return CameraUtils.manufacturerContains("lge") && CameraUtils.modelContains("nexus 5");
    }

    public static boolean isMotoG4() {
        return ManufacturerChecks.isMotorola() && CameraUtils.modelContains("g (4)");
    }

    public static boolean isMotoG5() {
        return ManufacturerChecks.isMotorola() && CameraUtils.modelContains("g (5)");
    }

    /**
     * Calls manufacturerContains("motorola") directly, which is the same call
     * ManufacturerChecks.isMotorola makes, so it matches the same makers as the other Moto checks.
     */
    public static boolean isMotoMb525() {
        return CameraUtils.manufacturerContains("motorola") && CameraUtils.modelContains("mb525");
    }

    public static boolean isMotoXt1650() {
        return ManufacturerChecks.isMotorola() && CameraUtils.modelContains("xt1650");
    }

    public static boolean isMotoZ2() {
        // The parentheses are required: && binds tighter than ||, so without them the second model
        // string would match on any manufacturer.
        return ManufacturerChecks.isMotorola()
            && (CameraUtils.modelContains("moto z (2)") || CameraUtils.modelContains("xt1789"));
    }

    public static boolean isMotoZ2Play() {
        return ManufacturerChecks.isMotorola()
            && (CameraUtils.modelContains("xt1563")
                || CameraUtils.modelContains("xt1635")
                || CameraUtils.modelContains("moto z2 play")
                || CameraUtils.modelContains("xt1710"));
    }

    public static boolean isNexus4() {
        // This check and the Nexus 5X and Nexus 6 checks test the model alone, with no
        // manufacturer gate.
        return CameraUtils.modelContains("nexus 4");
    }

    public static boolean isNexus5X() {
        return CameraUtils.modelContains("nexus 5x");
    }

    public static boolean isNexus6() {
        return CameraUtils.modelContains("nexus 6");
    }

    public static boolean isNexus6P() {
        // A single string covers both maker and model here, so no separate manufacturer test runs.
        return CameraUtils.deviceInfoContains("huawei nexus 6p");
    }

    public static boolean isOnePlusA0001() {
        return ManufacturerChecks.isOnePlus() && CameraUtils.modelContains("a0001");
    }

    public static boolean isOnePlusA2001Series() {
        // No manufacturer test guards these three strings, so any device whose info contains one
        // of them matches.
        return CameraUtils.deviceInfoContains("a2001")
            || CameraUtils.deviceInfoContains("a2003")
            || CameraUtils.deviceInfoContains("a2005");
    }

    public static boolean isSamsungGearCamera() {
        return CameraUtils.manufacturerContains("samsung")
            && (CameraUtils.modelContains("ek-gc100") || CameraUtils.modelContains("ek-gc120"));
    }

    public static boolean isSamsungI9300() {
        // sgh-i747 also appears in CameraQuirks.isSamsungLegacyCamera, so that model satisfies
        // both checks.
        return CameraUtils.manufacturerContains("samsung")
            && (CameraUtils.modelContains("gt-i9300")
                || CameraUtils.modelContains("gt-i9305")
                || CameraUtils.modelContains("sgh-i747"));
    }

    public static boolean isSamsungI9500() {
        return CameraUtils.manufacturerContains("samsung")
            && (CameraUtils.modelContains("i9500")
                || CameraUtils.modelContains("i9505")
                || CameraUtils.modelContains("i9295")
                || CameraUtils.modelContains("i9502")
                || CameraUtils.modelContains("sgh-i545")
                || CameraUtils.modelContains("sgh-i337")
                || CameraUtils.modelContains("shv-e330")
                || CameraUtils.modelContains("sgh-m919"));
    }

    public static boolean isSamsungN7100() {
        return CameraUtils.manufacturerContains("samsung") && CameraUtils.modelContains("n7100");
    }

    public static boolean isSamsungN900() {
        return CameraUtils.manufacturerContains("samsung") && CameraUtils.modelContains("sm-n900");
    }

    public static boolean isSamsungOldGalaxy() {
        return CameraUtils.manufacturerContains("samsung")
            && (CameraUtils.modelContains("gt-s5839")
                || CameraUtils.modelContains("s5830")
                || CameraUtils.modelContains("s6802")
                || CameraUtils.modelContains("i8160")
                || CameraUtils.modelContains("s7500")
                || CameraUtils.modelContains("s5830i")
                || CameraUtils.modelContains("i589")
                || CameraUtils.modelContains("s6800")
                || CameraUtils.modelContains("s7560m"));
    }

    public static boolean isSonyXperiaZSeries() {
        // The "sony" test serves as the manufacturer gate, but it is made against device info
        // rather than the manufacturer field.
        return CameraUtils.deviceInfoContains("sony")
            && (CameraUtils.deviceInfoContains("e6603")
                || CameraUtils.deviceInfoContains("e6633")
                || CameraUtils.deviceInfoContains("e6653")
                || CameraUtils.deviceInfoContains("e6683")
                || CameraUtils.deviceInfoContains("so-01h")
                || CameraUtils.deviceInfoContains("sov32")
                || CameraUtils.deviceInfoContains("501so")
                || CameraUtils.deviceInfoContains("e5803")
                || CameraUtils.deviceInfoContains("e5823")
                || CameraUtils.deviceInfoContains("so-02h")
                || CameraUtils.deviceInfoContains("e6833")
                || CameraUtils.deviceInfoContains("e6853")
                || CameraUtils.deviceInfoContains("e6883")
                || CameraUtils.deviceInfoContains("so-03h"));
    }
}
