// Stand-in for Firebase Analytics (com.google.firebase.analytics), which no registry serves. A
// remote service: nothing is sent anywhere. What the app logs is recorded in memory (and in
// logcat under "FirebaseAnalytics") while collection is enabled, readable through
// getLoggedEvents()/getUserProperties(). As in Firebase, collection starts as the manifest's
// meta-data "firebase_analytics_collection_enabled" says (default on).
package com.google.firebase.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static volatile FirebaseAnalytics instance;

    private final List<Bundle> loggedEvents = Collections.synchronizedList(new ArrayList<Bundle>());
    private final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        // The context also sets up the default FirebaseApp when FirebaseInitProvider has not run
        // (Robolectric does not install manifest providers by default).
        FirebaseApp.initializeApp(context);
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics();
                    instance.collectionEnabled = manifestCollectionEnabled(context);
                }
            }
        }
        return instance;
    }

    private static boolean manifestCollectionEnabled(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null || meta.getBoolean("firebase_analytics_collection_enabled", true);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.d(TAG, "collection enabled: " + enabled);
    }

    /** Recorded as a Bundle holding the event's parameters plus "name" = the event name. */
    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        Bundle event = params == null ? new Bundle() : new Bundle(params);
        event.putString("name", name);
        loggedEvents.add(event);
        Log.d(TAG, "event " + name + " " + (params == null ? "{}" : params.toString()));
    }

    public void setUserProperty(String name, String value) {
        if (!collectionEnabled) {
            return;
        }
        userProperties.put(name, value);
        Log.d(TAG, "user property " + name + "=" + value);
    }

    public List<Bundle> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    public Map<String, String> getUserProperties() {
        return new LinkedHashMap<>(userProperties);
    }
}
