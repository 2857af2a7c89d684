/*
 * Keeps one process-wide preferences object over the private "applicationData" SharedPreferences
 * file, and mirrors seven stored flags and counters in RxJava BehaviorSubjects. The constructor
 * seeds each subject from what is stored, falling back to PrefKeys defaults when a key is missing.
 * Every edit() builds a SettingsEditor that shares those same subjects, so each put both stages
 * the write and pushes the new value to subscribers. The typed setters chain edit(), one put and
 * apply(). Callers reach the shared object through Factory.getInstance(context), which creates it
 * once under a lock and stores it in the volatile instance field.
 */
package com.evbeto.android.camera;

import io.reactivex.subjects.BehaviorSubject;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import prefs.editor.SharedPreferencesWrapper;

public class AppPreferences extends SharedPreferencesWrapper {
    /**
     * Volatile so that a value stored by one thread in Factory.getInstance is seen fully built by
     * every other thread's unlocked first read.
     */
    private static volatile AppPreferences instance = null;
    /**
     * Built with a null marker through the public constructor. Callers use this one object, so
     * they all lock on the same monitor.
     */
    public static final AppPreferencesFactory Factory = new AppPreferencesFactory(null);
    /**
     * Each subject holds the latest known value of one key and is handed to every editor from
     * edit(), so writes made through any editor reach the same subscribers.
     */
    private final BehaviorSubject<Long> executionCountSubject;
    private final BehaviorSubject<Boolean> firstTimeSubject;
    private final BehaviorSubject<Boolean> usedZoomRockerSubject;
    private final BehaviorSubject<Boolean> usedCameraModesMenuSubject;
    private final BehaviorSubject<Boolean> checkedLegacySubject;
    private final BehaviorSubject<Boolean> alreadyRatedAppSubject;
    private final BehaviorSubject<Boolean> logcatCleanupPerformedSubject;

    /**
     * Returns null until Factory.getInstance(context) or setInstance has stored an object. Callers
     * without a Context must handle that.
     */
    public static final AppPreferences getInstance() {
        return instance;
    }

    /** Static form of Factory.getInstance, for Kotlin callers. */
    public static AppPreferences getInstance(Context context) {
        return Factory.getInstance(context);
    }

    /**
     * Replaces the shared object outright. Factory.getInstance then returns whatever was stored
     * here instead of building its own.
     */
    public static final void setInstance(AppPreferences appPreferences) {
        instance = appPreferences;
    }

    public AppPreferences(SharedPreferences wrapped) {
        super(wrapped);
        Intrinsics.checkNotNullParameter(wrapped, "wrapped");
        // Each subject starts with the value readable through the wrapped preferences at this
        // moment, so a new subscriber immediately receives the stored state. The getters read
        // through the wrapper, which is why this runs after super(wrapped).
        BehaviorSubject<Long> createDefault = BehaviorSubject.createDefault(Long.valueOf(getExecutionCount()));
        Intrinsics.checkNotNullExpressionValue(createDefault, "createDefault(getExecutionCount())");
        this.executionCountSubject = createDefault;
        BehaviorSubject<Boolean> createDefault2 = BehaviorSubject.createDefault(Boolean.valueOf(isFirstTime()));
        Intrinsics.checkNotNullExpressionValue(createDefault2, "createDefault(getFirstTime())");
        this.firstTimeSubject = createDefault2;
        BehaviorSubject<Boolean> createDefault3 = BehaviorSubject.createDefault(Boolean.valueOf(isUsedZoomRocker()));
        Intrinsics.checkNotNullExpressionValue(createDefault3, "createDefault(getUsedZoomRocker())");
        this.usedZoomRockerSubject = createDefault3;
        BehaviorSubject<Boolean> createDefault4 = BehaviorSubject.createDefault(Boolean.valueOf(isUsedCameraModesMenu()));
        Intrinsics.checkNotNullExpressionValue(createDefault4, "createDefault(getUsedCameraModesMenu())");
        this.usedCameraModesMenuSubject = createDefault4;
        BehaviorSubject<Boolean> createDefault5 = BehaviorSubject.createDefault(Boolean.valueOf(isCheckedLegacy()));
        Intrinsics.checkNotNullExpressionValue(createDefault5, "createDefault(getCheckedLegacy())");
        this.checkedLegacySubject = createDefault5;
        BehaviorSubject<Boolean> createDefault6 = BehaviorSubject.createDefault(Boolean.valueOf(isAlreadyRatedApp()));
        Intrinsics.checkNotNullExpressionValue(createDefault6, "createDefault(getAlreadyRatedApp())");
        this.alreadyRatedAppSubject = createDefault6;
        BehaviorSubject<Boolean> createDefault7 = BehaviorSubject.createDefault(Boolean.valueOf(isLogcatCleanupPerformed()));
        Intrinsics.checkNotNullExpressionValue(createDefault7, "createDefault(getLogcatCleanupPerformed())");
        this.logcatCleanupPerformedSubject = createDefault7;
    }

    @Override
    public SettingsEditor edit() {
        // A new editor on every call, with all seven subjects set before it is returned. Its
        // getters throw if a subject is unset, so none of these setters may be dropped.
        SettingsEditor returnValue = new SettingsEditor(super.edit());
        returnValue.setExecutionCountSubject(this.executionCountSubject);
        returnValue.setFirstTimeSubject(this.firstTimeSubject);
        returnValue.setZoomRockerUsedSubject(this.usedZoomRockerSubject);
        returnValue.setUsedCameraModesMenuSubject(this.usedCameraModesMenuSubject);
        returnValue.setCheckedLegacySubject(this.checkedLegacySubject);
        returnValue.setAlreadyRatedAppSubject(this.alreadyRatedAppSubject);
        returnValue.setLogcatCleanupPerformedSubject(this.logcatCleanupPerformedSubject);
        return returnValue;
    }

    /**
     * Example: on a fresh install there is no executionCount key, so the result is PrefKeys'
     * default 0. After a put of 5 has been applied, contains is true and getLong returns 5.
     */
    public final long getExecutionCount() {
        long longSubject;
        if (!contains(PrefKeys.KeyAccessor.getExecutionCountKey())) {
            longSubject = PrefKeys.KeyAccessor.getDefaultExecutionCount();
        } else {
            longSubject = getLong(PrefKeys.KeyAccessor.getExecutionCountKey(), 0L);
        }
        return longSubject;
    }

    /**
     * The is* getters only forward to the matching read* methods, so both spellings return the
     * same value.
     */
    public final boolean isFirstTime() {
        return readFirstTime();
    }

    public final boolean isUsedZoomRocker() {
        return readUsedZoomRocker();
    }

    public final boolean isUsedCameraModesMenu() {
        return readUsedCameraModesMenu();
    }

    public final boolean isCheckedLegacy() {
        return readCheckedLegacy();
    }

    public final boolean isAlreadyRatedApp() {
        return readAlreadyRatedApp();
    }

    public final boolean isLogcatCleanupPerformed() {
        return readLogcatCleanupPerformed();
    }

    // Missing keys fall back to the defaults in PrefKeys
    public final boolean readFirstTime() {
        // Example: with no firstTime key this returns true from PrefKeys, not the false passed to
        // getBoolean. After setFirstTime(false) has been applied, it returns the stored false.
        boolean booleanSubject;
        if (!contains(PrefKeys.KeyAccessor.getFirstTimeKey())) {
            booleanSubject = PrefKeys.KeyAccessor.getDefaultFirstTime();
        } else {
            booleanSubject = getBoolean(PrefKeys.KeyAccessor.getFirstTimeKey(), false);
        }
        return booleanSubject;
    }

    public final boolean readUsedZoomRocker() {
        // Same pattern as readFirstTime, but the default for this key is false, so a missing key
        // and a stored false read alike.
        boolean booleanSubject;
        if (!contains(PrefKeys.KeyAccessor.getUsedZoomRockerKey())) {
            booleanSubject = PrefKeys.KeyAccessor.getDefaultUsedZoomRocker();
        } else {
            booleanSubject = getBoolean(PrefKeys.KeyAccessor.getUsedZoomRockerKey(), false);
        }
        return booleanSubject;
    }

    public final boolean readUsedCameraModesMenu() {
        boolean booleanSubject;
        if (!contains(PrefKeys.KeyAccessor.getUsedCameraModesMenuKey())) {
            booleanSubject = PrefKeys.KeyAccessor.getDefaultUsedCameraModesMenu();
        } else {
            booleanSubject = getBoolean(PrefKeys.KeyAccessor.getUsedCameraModesMenuKey(), false);
        }
        return booleanSubject;
    }

    public final boolean readCheckedLegacy() {
        boolean booleanSubject;
        if (!contains(PrefKeys.KeyAccessor.getCheckedLegacyKey())) {
            booleanSubject = PrefKeys.KeyAccessor.getDefaultCheckedLegacy();
        } else {
            booleanSubject = getBoolean(PrefKeys.KeyAccessor.getCheckedLegacyKey(), false);
        }
        return booleanSubject;
    }

    public final boolean readAlreadyRatedApp() {
        boolean booleanSubject;
        if (!contains(PrefKeys.KeyAccessor.getAlreadyRatedAppKey())) {
            booleanSubject = PrefKeys.KeyAccessor.getDefaultAlreadyRatedApp();
        } else {
            booleanSubject = getBoolean(PrefKeys.KeyAccessor.getAlreadyRatedAppKey(), false);
        }
        return booleanSubject;
    }

    public final boolean readLogcatCleanupPerformed() {
        boolean booleanSubject;
        if (!contains(PrefKeys.KeyAccessor.getLogcatCleanupPerformedKey())) {
            booleanSubject = PrefKeys.KeyAccessor.getDefaultLogcatCleanupPerformed();
        } else {
            booleanSubject = getBoolean(PrefKeys.KeyAccessor.getLogcatCleanupPerformedKey(), false);
        }
        return booleanSubject;
    }

    public final AppPreferences setExecutionCount(Long value) {
        // Each setter builds a fresh editor, stages one key and applies it. The subject is updated
        // inside the put, before apply() is called. Passing null removes the key and publishes the
        // default.
        edit().putExecutionCount(value).apply();
        return this;
    }

    /**
     * Returns this so that several setters can be chained, each running its own edit and apply.
     */
    public final AppPreferences setFirstTime(Boolean value) {
        edit().putFirstTime(value).apply();
        return this;
    }

    public final AppPreferences setUsedZoomRocker(Boolean value) {
        edit().putZoomRockerUsed(value).apply();
        return this;
    }

    public final AppPreferences setUsedCameraModesMenu(Boolean value) {
        edit().putCameraModesMenuUsed(value).apply();
        return this;
    }

    public final AppPreferences setCheckedLegacy(Boolean value) {
        edit().putCheckedLegacy(value).apply();
        return this;
    }

    public final AppPreferences setAlreadyRatedApp(Boolean value) {
        edit().putAlreadyRatedApp(value).apply();
        return this;
    }

    public final AppPreferences setLogcatCleanupPerformed(Boolean value) {
        edit().putLogcatCleanupPerformed(value).apply();
        return this;
    }

    /**
     * Creates and caches the shared AppPreferences. It is reached through the static Factory
     * field.
     */
    public static final class AppPreferencesFactory {
        private AppPreferencesFactory() {
        }

        private final SharedPreferences openSharedPreferences(Context context) {
            // Mode 0 is Context.MODE_PRIVATE. Every instance uses this one file name, so all keys
            // in PrefKeys live in the same file.
            SharedPreferences sharedPreferences = context.getSharedPreferences("applicationData", 0);
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPreferences(\"applicationData\", 0)");
            return sharedPreferences;
        }

        /**
         * Double-checked creation: the unlocked read skips the lock once an object exists, and the
         * second read inside the lock stops two threads that both saw null from building two
         * objects.
         */
        public final AppPreferences getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            AppPreferences appPreferences = AppPreferences.getInstance();
            if (appPreferences == null) {
                synchronized (this) {
                    appPreferences = AppPreferences.getInstance();
                    if (appPreferences == null) {
                        // The context is used only on first creation. Later calls return the
                        // cached object whatever context they pass.
                        AppPreferences appPreferences2 = new AppPreferences(AppPreferences.Factory.openSharedPreferences(context));
                        appPreferences = appPreferences2;
                        AppPreferences.setInstance(appPreferences2);
                    }
                }
            }
            return appPreferences;
        }

        /**
         * Only delegates to the private constructor. The static Factory field passes null.
         */
        public AppPreferencesFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
