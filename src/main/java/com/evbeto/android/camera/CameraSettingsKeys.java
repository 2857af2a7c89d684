/*
 * Holds the names and default values of the camera settings, reached only through the Companion
 * singleton. Each setting has a string key and a default of matching type: long for exposure time
 * and the compat exposure duration, float for focus position, String for camera mode and camera
 * id, and int for the rest. A reader of a setting should pair the key getter with its default
 * getter, so that a missing entry falls back to the right type.
 */
package com.evbeto.android.camera;

public final class CameraSettingsKeys {
    /**
     * The only Companion instance, since its constructor is private; all access goes through
     * CameraSettingsKeys.Companion.
     */
    public static final Companion Companion = new Companion();
    /**
     * blankValue and emptyValue are separate constants, so the camera id default and the camera
     * mode default can change independently.
     */
    private static final String blankValue = "";
    /**
     * Key strings, one per setting; each is returned by exactly one getter in Companion.
     */
    private static final String cameraIdKey = "cameraId";
    private static final String cameraModeKey = "cameraMode";
    private static final String emptyValue = "";
    private static final String exposureCompensationKey = "exposureCompensation";
    private static final String exposureDurationCompatKey = "exposureDurationCompat";
    private static final String exposureModeKey = "exposureMode";
    private static final String exposureTimeKey = "exposureTime";
    private static final String flashModeKey = "flashMode";
    private static final String focusModeKey = "focusMode";
    private static final String focusPositionKey = "focusPosition";
    private static final String focusTouchHeightKey = "focusTouchHeight";
    private static final String focusTouchWidthKey = "focusTouchWidth";
    private static final String focusTouchXKey = "focusTouchX";
    private static final String focusTouchYKey = "focusTouchY";
    /**
     * threeInt, fiveInt and zeroFloat each back one default getter, and the zero ints and longs
     * below are likewise split one per setting.
     */
    private static final int fiveInt = 5;
    private static final float zeroFloat = 0.0f;
    private static final String isoKey = "iso";
    private static final String meteringModeKey = "meteringMode";
    private static final int threeInt = 3;
    private static final String touchMeteringHeightKey = "touchMeteringHeight";
    private static final String touchMeteringWidthKey = "touchMeteringWidth";
    private static final String touchMeteringXKey = "touchMeteringX";
    private static final String touchMeteringYKey = "touchMeteringY";
    private static final String whiteBalanceModeKey = "whiteBalanceMode";
    private static final String whiteBalanceTemperatureKey = "whiteBalanceTemperature";
    /**
     * The letters do not follow the order of the settings. For example, zeroIntA is the exposure
     * mode default and zeroIntB the ISO default, so editing one constant changes only that one
     * setting.
     */
    private static final int zeroIntA = 0;
    private static final int zeroIntB = 0;
    private static final int zeroIntC = 0;
    private static final int zeroIntD = 0;
    private static final int zeroIntE = 0;
    private static final int zeroIntF = 0;
    private static final int zeroIntG = 0;
    private static final int zeroIntH = 0;
    private static final int zeroIntI = 0;
    private static final int zeroIntJ = 0;
    private static final int zeroIntK = 0;
    private static final int zeroIntL = 0;
    private static final int zeroIntM = 0;
    private static final int zeroIntN = 0;
    /**
     * zeroLongA is the exposure time default and zeroLongB the compat exposure duration default.
     */
    private static final long zeroLongA = 0;
    private static final long zeroLongB = 0;

    /**
     * Stateless accessor object whose getters read the outer class's private constants, so callers
     * never touch those fields directly.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getFlashModeKey() {
            return CameraSettingsKeys.flashModeKey;
        }

        public final String getMeteringModeKey() {
            return CameraSettingsKeys.meteringModeKey;
        }

        public final String getTouchMeteringXKey() {
            return CameraSettingsKeys.touchMeteringXKey;
        }

        public final String getTouchMeteringYKey() {
            return CameraSettingsKeys.touchMeteringYKey;
        }

        public final String getTouchMeteringWidthKey() {
            return CameraSettingsKeys.touchMeteringWidthKey;
        }

        public final String getTouchMeteringHeightKey() {
            return CameraSettingsKeys.touchMeteringHeightKey;
        }

        public final String getFocusModeKey() {
            return CameraSettingsKeys.focusModeKey;
        }

        public final String getFocusPositionKey() {
            return CameraSettingsKeys.focusPositionKey;
        }

        public final String getFocusTouchXKey() {
            return CameraSettingsKeys.focusTouchXKey;
        }

        public final String getFocusTouchYKey() {
            return CameraSettingsKeys.focusTouchYKey;
        }

        public final String getFocusTouchWidthKey() {
            return CameraSettingsKeys.focusTouchWidthKey;
        }

        public final String getFocusTouchHeightKey() {
            return CameraSettingsKeys.focusTouchHeightKey;
        }

        public final String getExposureTimeKey() {
            return CameraSettingsKeys.exposureTimeKey;
        }

        public final String getIsoKey() {
            return CameraSettingsKeys.isoKey;
        }

        public final String getWhiteBalanceModeKey() {
            return CameraSettingsKeys.whiteBalanceModeKey;
        }

        public final String getWhiteBalanceTemperatureKey() {
            return CameraSettingsKeys.whiteBalanceTemperatureKey;
        }

        /**
         * String defaults for the two String-typed settings; every other default is numeric.
         */
        public final String getCameraModeDefault() {
            return CameraSettingsKeys.emptyValue;
        }

        public final String getCameraIdDefault() {
            return CameraSettingsKeys.blankValue;
        }

        /**
         * ISO and the compat exposure duration both start at zero but with different types, int
         * for ISO and long for the duration.
         */
        public final int getIsoDefault() {
            return CameraSettingsKeys.zeroIntB;
        }

        public final long getExposureDurationCompatDefault() {
            return CameraSettingsKeys.zeroLongB;
        }

        public final int getExposureModeDefault() {
            return CameraSettingsKeys.zeroIntA;
        }

        public final long getExposureTimeDefault() {
            return CameraSettingsKeys.zeroLongA;
        }

        /**
         * Flash mode defaults to threeInt and focus mode to fiveInt, the only non-zero numeric
         * defaults; what those values mean is decided by the code that reads the modes.
         */
        public final int getFlashModeDefault() {
            return CameraSettingsKeys.threeInt;
        }

        public final int getFocusModeDefault() {
            return CameraSettingsKeys.fiveInt;
        }

        public final float getFocusPositionDefault() {
            return CameraSettingsKeys.zeroFloat;
        }

        /**
         * The focus touch area defaults (position and size) come from zeroIntI to zeroIntL, one
         * constant each.
         */
        public final int getFocusTouchHeightDefault() {
            return CameraSettingsKeys.zeroIntL;
        }

        public final int getFocusTouchWidthDefault() {
            return CameraSettingsKeys.zeroIntK;
        }

        public final int getFocusTouchXDefault() {
            return CameraSettingsKeys.zeroIntI;
        }

        public final int getFocusTouchYDefault() {
            return CameraSettingsKeys.zeroIntJ;
        }

        /**
         * The touch metering area defaults use zeroIntE to zeroIntH, while exposure compensation,
         * metering mode and the two white balance defaults use zeroIntC, zeroIntD, zeroIntM and
         * zeroIntN.
         */
        public final int getTouchMeteringHeightDefault() {
            return CameraSettingsKeys.zeroIntH;
        }

        public final int getExposureCompensationDefault() {
            return CameraSettingsKeys.zeroIntC;
        }

        public final int getTouchMeteringWidthDefault() {
            return CameraSettingsKeys.zeroIntG;
        }

        public final int getTouchMeteringYDefault() {
            return CameraSettingsKeys.zeroIntF;
        }

        public final int getMeteringModeDefault() {
            return CameraSettingsKeys.zeroIntD;
        }

        public final int getTouchMeteringXDefault() {
            return CameraSettingsKeys.zeroIntE;
        }

        public final int getWhiteBalanceModeDefault() {
            return CameraSettingsKeys.zeroIntM;
        }

        public final int getWhiteBalanceTemperatureDefault() {
            return CameraSettingsKeys.zeroIntN;
        }

        /**
         * Key getters and default getters are interleaved in this object, so look up both halves
         * of a setting by name.
         */
        public final String getCameraIdKey() {
            return CameraSettingsKeys.cameraIdKey;
        }

        public final String getCameraModeKey() {
            return CameraSettingsKeys.cameraModeKey;
        }

        public final String getExposureCompensationKey() {
            return CameraSettingsKeys.exposureCompensationKey;
        }

        public final String getExposureDurationCompatKey() {
            return CameraSettingsKeys.exposureDurationCompatKey;
        }

        public final String getExposureModeKey() {
            return CameraSettingsKeys.exposureModeKey;
        }
    }
}
