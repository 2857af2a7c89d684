// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics), which no registry serves.
// A remote service: nothing is sent anywhere. Recorded exceptions, custom keys and log lines are
// kept in memory (and written to logcat under "FirebaseCrashlytics"), readable through the
// getRecorded*() methods.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> recordedExceptions = Collections.synchronizedList(new ArrayList<Throwable>());
    private final List<String> recordedLogs = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> customKeys = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    /**
     * Returns the process-wide object without any FirebaseApp check, whereas Crashlytics throws
     * IllegalStateException when the default app is not initialized.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.d(TAG, "collection enabled: " + enabled);
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        recordedExceptions.add(throwable);
        Log.d(TAG, "recorded exception", throwable);
    }

    public void log(String message) {
        recordedLogs.add(message);
    }

    public void setCustomKey(String key, String value) {
        // Any number of keys is kept here; Crashlytics keeps at most 64.
        customKeys.put(key, value);
    }

    public List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(recordedExceptions);
    }

    public List<String> getRecordedLogs() {
        return new ArrayList<>(recordedLogs);
    }

    public Map<String, String> getRecordedCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }
}
