/*
 * Holds the preference key names, and the values readers assume when a key is absent, for
 * AppPreferences and SettingsEditor. Everything is reachable both as static getters and through
 * the KeyAccessor object, whose methods only forward to those statics.
 */
package com.evbeto.android.camera;

public final class PrefKeys {
    /**
     * Each default here must equal the literal SettingsEditor publishes for that key on clear() or
     * a null put. Otherwise subscribers would see a different value from the one the next read
     * returns.
     */
    private static final boolean defaultAlreadyRatedApp = false;
    private static final boolean defaultCheckedLegacy = false;
    private static final long defaultExecutionCount = 0L;
    /**
     * The only default that is true: until firstTime is written, readers report a first run.
     */
    private static final boolean defaultFirstTime = true;
    private static final boolean defaultLogcatCleanupPerformed = false;
    private static final boolean defaultUsedCameraModesMenu = false;
    private static final boolean defaultUsedZoomRocker = false;
    /**
     * Lets callers read keys and defaults as instance methods. AppPreferences and SettingsEditor
     * go through it.
     */
    public static final KeyAccessor KeyAccessor = new KeyAccessor(null);
    /**
     * These strings are the names stored in the preferences file. Renaming one leaves existing
     * stored values unreachable, and the default is read instead.
     */
    private static final String executionCountKey = "executionCount";
    private static final String firstTimeKey = "firstTime";
    private static final String usedZoomRockerKey = "usedZoomRocker";
    private static final String usedCameraModesMenuKey = "usedCameraModesMenu";
    private static final String checkedLegacyKey = "checkedLegacy";
    private static final String alreadyRatedAppKey = "alreadyRatedApp";
    private static final String logcatCleanupPerformedKey = "logcatCleanupPerformed";

    public static final long getDefaultExecutionCount() {
        return defaultExecutionCount;
    }

    public static final boolean getDefaultFirstTime() {
        return defaultFirstTime;
    }

    public static final boolean getDefaultUsedZoomRocker() {
        return defaultUsedZoomRocker;
    }

    public static final boolean getDefaultUsedCameraModesMenu() {
        return defaultUsedCameraModesMenu;
    }

    public static final boolean getDefaultCheckedLegacy() {
        return defaultCheckedLegacy;
    }

    public static final boolean getDefaultAlreadyRatedApp() {
        return defaultAlreadyRatedApp;
    }

    public static final boolean getDefaultLogcatCleanupPerformed() {
        return defaultLogcatCleanupPerformed;
    }

    public static final String getExecutionCountKey() {
        return executionCountKey;
    }

    public static final String getFirstTimeKey() {
        return firstTimeKey;
    }

    public static final String getUsedZoomRockerKey() {
        return usedZoomRockerKey;
    }

    public static final String getUsedCameraModesMenuKey() {
        return usedCameraModesMenuKey;
    }

    public static final String getCheckedLegacyKey() {
        return checkedLegacyKey;
    }

    public static final String getAlreadyRatedAppKey() {
        return alreadyRatedAppKey;
    }

    public static final String getLogcatCleanupPerformedKey() {
        return logcatCleanupPerformedKey;
    }

    /**
     * Each method returns exactly what the static getter of the same name returns, so the two
     * forms cannot disagree.
     */
    public static final class KeyAccessor {
        private KeyAccessor() {
        }

        public final long getDefaultExecutionCount() {
            return PrefKeys.getDefaultExecutionCount();
        }

        public final boolean getDefaultFirstTime() {
            return PrefKeys.getDefaultFirstTime();
        }

        public final boolean getDefaultUsedZoomRocker() {
            return PrefKeys.getDefaultUsedZoomRocker();
        }

        public final boolean getDefaultUsedCameraModesMenu() {
            return PrefKeys.getDefaultUsedCameraModesMenu();
        }

        public final boolean getDefaultCheckedLegacy() {
            return PrefKeys.getDefaultCheckedLegacy();
        }

        public final boolean getDefaultAlreadyRatedApp() {
            return PrefKeys.getDefaultAlreadyRatedApp();
        }

        public final boolean getDefaultLogcatCleanupPerformed() {
            return PrefKeys.getDefaultLogcatCleanupPerformed();
        }

        public final String getExecutionCountKey() {
            return PrefKeys.getExecutionCountKey();
        }

        public final String getFirstTimeKey() {
            return PrefKeys.getFirstTimeKey();
        }

        public final String getUsedZoomRockerKey() {
            return PrefKeys.getUsedZoomRockerKey();
        }

        public final String getUsedCameraModesMenuKey() {
            return PrefKeys.getUsedCameraModesMenuKey();
        }

        public final String getCheckedLegacyKey() {
            return PrefKeys.getCheckedLegacyKey();
        }

        public final String getAlreadyRatedAppKey() {
            return PrefKeys.getAlreadyRatedAppKey();
        }

        public final String getLogcatCleanupPerformedKey() {
            return PrefKeys.getLogcatCleanupPerformedKey();
        }

        /**
         * Only delegates to the private constructor. PrefKeys builds its single KeyAccessor with a
         * null marker.
         */
        public KeyAccessor(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
