/*
 * Holds the SharedPreferences key names and default values for four camera preferences as static
 * constants. They are exposed both through static getters and through a single Companion instance
 * whose methods forward to those getters. CameraPrefsEditor reads the keys through Companion when
 * it stores or removes entries.
 */
package com.evbeto.android.camera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CameraPreferenceKeys {
    /**
     * The default getters return the values set in the static initializer: a String for the camera
     * driver and booleans for the other three settings.
     */
    public static final String getCameraDriverDefault() {
        return cameraDriverDefault;
    }

    public static final boolean isCaptureWithoutFocusDefault() {
        return captureWithoutFocusDefault;
    }

    public static final boolean isForceCompatDefault() {
        return forceCompatDefault;
    }

    public static final boolean isPreferExternalAppsDefault() {
        return preferExternalAppsDefault;
    }

    /**
     * Key getters return the storage key strings. CameraPrefsEditor passes two of them to remove
     * and putBoolean, so renaming a key leaves values already stored under the old name unread.
     */
    public static final String getCameraDriverKey() {
            return cameraDriverKey;
        }

    public static final String getCaptureWithoutFocusKey() {
        return captureWithoutFocusKey;
    }

    public static final String getForceCompatKey() {
        return forceCompatKey;
    }

    public static final String getPreferExternalAppsKey() {
        return preferExternalAppsKey;
    }



    /**
     * Each Companion method only forwards to the static getter of the same name and reads the
     * static fields when it is called.
     */
    public static final class Companion {
        public final String getCameraDriverDefault() {
            return CameraPreferenceKeys.getCameraDriverDefault();
        }

        public final boolean isCaptureWithoutFocusDefault() {
            return CameraPreferenceKeys.isCaptureWithoutFocusDefault();
        }

        public final boolean isForceCompatDefault() {
            return CameraPreferenceKeys.isForceCompatDefault();
        }

        public final boolean isPreferExternalAppsDefault() {
            return CameraPreferenceKeys.isPreferExternalAppsDefault();
        }

        public final String getCameraDriverKey() {
            return CameraPreferenceKeys.getCameraDriverKey();
        }

        public final String getCaptureWithoutFocusKey() {
            return CameraPreferenceKeys.getCaptureWithoutFocusKey();
        }

        public final String getForceCompatKey() {
            return CameraPreferenceKeys.getForceCompatKey();
        }

        public final String getPreferExternalAppsKey() {
            return CameraPreferenceKeys.getPreferExternalAppsKey();
        }


        private Companion() {
        }

        /**
         * Ignores its marker argument; the static initializer passes null here to build the one
         * Companion instance.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private static final String cameraDriverDefault;

    private static final boolean captureWithoutFocusDefault;

    private static final boolean forceCompatDefault;

    private static final boolean preferExternalAppsDefault;

    private static final String cameraDriverKey;

    private static final String captureWithoutFocusKey;

    private static final String forceCompatKey;

    private static final String preferExternalAppsKey;

    public final static Companion Companion;

    static {
        // These defaults equal the values CameraPrefsEditor.clear pushes to its subjects: false
        // for the three flags and the same String for the driver.
        cameraDriverDefault = "";
        captureWithoutFocusDefault = false;
        forceCompatDefault = false;
        preferExternalAppsDefault = false;
        cameraDriverKey = "p_camera_driver";
        captureWithoutFocusKey = "p_photo_without_focus";
        forceCompatKey = "p_force_v1";
        preferExternalAppsKey = "p_interaction_always_use_external";
        Companion = new Companion(null);
    }
}
