/*
 * Sends diagnostics to Crashlytics and Logcat, analytics events and user properties to Firebase
 * Analytics, and camera parameters to Firebase Realtime Database once per camera and API level.
 * logException, setCrashKey and log all go through getCrashlytics, and setCrashKey also feeds log.
 * logEvent and setUserProperty check name and value lengths before the context, so a name that is
 * too long throws even when the context is null. After that they use the shared analytics instance
 * and record any failure instead of rethrowing it. reportDevice checks a preference flag, posts
 * uploadDeviceInfo to UiThread, and the upload sets that flag through markDeviceReported.
 */
package app.changelog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.camera.params.CameraInfo;
import threading.UiThread;
import app.util.PrefUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Locale;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsLogger {

    /**
     * Filled on the first call to getFirebaseAnalytics with a non-null context, then returned for
     * every later context.
     */
    private static FirebaseAnalytics analytics;
    /**
     * Extra symbols that sanitizeKeyPart keeps as they are, besides digits and lowercase letters.
     */
    private static final Character[] allowedKeyChars = new Character[]{
            '_', '-', '(', ')', '+'
    };

    public static final void logException(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        getCrashlytics().recordException(exception);
    }

    public static final void setCrashKey(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        getCrashlytics().setCustomKey(key, value);
        // The pair is also written to the breadcrumb log, so key "mode" and value "hdr" produce
        // the line "mode=hdr".
        log(key + "=" + value);
    }

    public static final void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        getCrashlytics().log(message);
        // Each message goes both to the Crashlytics log and to Logcat under the tag DiagLog.
        Log.d("DiagLog", message);
    }

    private static final FirebaseCrashlytics getCrashlytics() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        Intrinsics.checkNotNullExpressionValue(crashlytics, "getInstance()");
        return crashlytics;
    }

    /**
     * Returns null only when ctx is null, so callers can skip the work without a null context ever
     * being passed to getInstance.
     */
    private static final FirebaseAnalytics getFirebaseAnalytics(Context ctx) {
        if (ctx == null) {
            return null;
        }
        if (analytics != null) {
            return analytics;
        } else {
            analytics = FirebaseAnalytics.getInstance(ctx);
            return analytics;
        }
    }

    public static final void logEvent(Context context, String eventName, Bundle data) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        // The 40-character limit is checked before context, so a 41-character name throws even
        // when context is null.
        if (eventName.length() > 40) {
            throw new IllegalArgumentException("logEvent() called with an event name whose length is more than 40 characters");
        } else if (context == null) {
            return;
        } else {
            // Failures inside the analytics call are printed and recorded to Crashlytics, and are
            // not passed back to the caller.
            try {
                FirebaseAnalytics analytics = getFirebaseAnalytics(context);
                if (analytics != null) {
                    analytics.logEvent(eventName, data);
                }

            } catch (final Exception ex) {
                ex.printStackTrace();
                logException(ex);
            }

        }
    }

    /** Default-argument bridge: when bit 2 of {@code mask} is set, the bundle is dropped. */
    public static void logEvent(Context context, String eventName, Bundle data, final int mask, Object marker) {
        logEvent(context, eventName, (mask & 4) != 0 ? null : data);
    }

    public static final void reportDevice(Context context, String cameraId, final Function0<? extends CameraInfo> paramsCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cameraId, "cameraId");
        Intrinsics.checkNotNullParameter(paramsCallback, "paramsCallback");
        final int apiVersion = Build.VERSION.SDK_INT;
        // The flag is written only after the upload runs, so a second call made before then posts
        // a second upload.
        if (!isDeviceReported(context, cameraId)) {
            // The API level is captured here. The upload, including the paramsCallback call, runs
            // inside UiThread.post.
            UiThread.post(() -> {
                AnalyticsLogger.uploadDeviceInfo(paramsCallback, apiVersion, cameraId, context);
            });
        }
    }

    /**
     * Worked example: manufacturer "Brand", model "X 10" and device "x10" give deviceName
     * "brand_x_10_x10". API 33 and camera "0" then give the path devices/brand_x_10_x10/33/0.
     */
    private static final void uploadDeviceInfo(Function0 paramsCallback, int apiVersion, String cameraId, Context context) {
        Intrinsics.checkNotNullParameter(paramsCallback, "$paramsCallback");
        Intrinsics.checkNotNullParameter(cameraId, "$cameraId");
        Intrinsics.checkNotNullParameter(context, "$context");

        String manufacturer = android.os.Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
        // Locale.ENGLISH keeps the lowercasing the same on every device locale. For example, a
        // Turkish locale would otherwise map 'I' to a dotless 'ı', which sanitizeKeyPart would
        // then turn into '_'.
        Locale manufacturerLocale = Locale.ENGLISH;
        Intrinsics.checkNotNullExpressionValue(manufacturerLocale, "ENGLISH");
        String manufacturerPart = manufacturer.toLowerCase(manufacturerLocale);
        Intrinsics.checkNotNullExpressionValue(manufacturerPart, "this as java.lang.String).toLowerCase(locale)");
        // The sanitizer runs after lowercasing because it keeps only a–z. Uppercase letters left
        // in place would all become '_'.
        manufacturerPart = sanitizeKeyPart(manufacturerPart);

        String modelPart = android.os.Build.MODEL;
        Intrinsics.checkNotNullExpressionValue(modelPart, "MODEL");
        Locale modelLocale = Locale.ENGLISH;
        Intrinsics.checkNotNullExpressionValue(modelLocale, "ENGLISH");
        modelPart = modelPart.toLowerCase(modelLocale);
        Intrinsics.checkNotNullExpressionValue(modelPart, "this as java.lang.String).toLowerCase(locale)");

        modelPart = sanitizeKeyPart(modelPart);
        String devicePart = android.os.Build.DEVICE;
        Intrinsics.checkNotNullExpressionValue(devicePart, "DEVICE");
        Locale deviceLocale = Locale.ENGLISH;
        Intrinsics.checkNotNullExpressionValue(deviceLocale, "ENGLISH");
        devicePart = devicePart.toLowerCase(deviceLocale);
        Intrinsics.checkNotNullExpressionValue(devicePart, "this as java.lang.String).toLowerCase(locale)");

        devicePart = sanitizeKeyPart(devicePart);

        // The parts may already contain '_', so this name can't be split back into its three parts
        // with certainty.
        final String deviceName = manufacturerPart + "_" + modelPart + "_" + devicePart;
        try {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            Intrinsics.checkNotNullExpressionValue(database, "getInstance()");
            DatabaseReference reference = database.getReference();
            Intrinsics.checkNotNullExpressionValue(reference, "database.reference");
            // paramsCallback runs inside the try, so an exception or AssertionError it throws is
            // recorded and the flag is left unset.
            final Map<String, Object> paramsMap = ((CameraInfo)paramsCallback.invoke()).toMap();
            // The slashes make nested children, one level each for device name, API level and
            // camera id. Characters such as '.' or '#' in the Build strings have already become
            // '_'.
            DatabaseReference ref = reference.child("devices/" + deviceName + "/" + apiVersion + "/" + cameraId);
            Intrinsics.checkNotNullExpressionValue(ref, "ref.child(\"devices/$mode\u2026y/$apiVersion/$cameraId\")");
            // setValue replaces the whole node at that path and returns a Task that is not waited
            // on, so the flag is set as soon as the call returns.
            ref.setValue(paramsMap);
            markDeviceReported(context, cameraId, true);
        } catch (final Exception ex) {
            logException(ex);
            ex.printStackTrace();
        } catch (final AssertionError ar) {
            logException(ar);
            ar.printStackTrace();
        }

    }

    public static final void markDeviceReported(Context context, String cameraId, boolean reported) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cameraId, "cameraId");
        PrefUtils.putBoolPref(context, deviceReportKey(cameraId), reported);
    }

    public static final boolean isDeviceReported(Context context, String cameraId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cameraId, "cameraId");
        return PrefUtils.getBoolPref(context, deviceReportKey(cameraId), false);
    }

    private static final String deviceReportKey(String cameraId) {
        // The key includes the current SDK level, so after an OS upgrade isDeviceReported is false
        // again. Camera "0" on API 33 gives "rp_0_33".
        return "rp_" + cameraId + "_" + Build.VERSION.SDK_INT;
    }

    /** Keeps digits, lowercase letters and the allowed symbols; every other character becomes '_'. */
    private static final String sanitizeKeyPart(String value) {
        // Each input char maps to exactly one output char, so the result always has the same
        // length as value.
        char[] result = new char[value.length()];
        int index = 0;
        for(int length = value.length(); index < length; ++index) {
            char current;
            // ':' follows '9' and '{' follows 'z', so the two ranges are 0–9 and a–z. For example,
            // "pixel 7" becomes "pixel_7" and "sm-g991b" stays the same.
            if (('0' <= value.charAt(index) && ':' > value.charAt(index)) || ('a' <= value.charAt(index) && '{' > value.charAt(index)) || ArraysKt.contains(allowedKeyChars, value.charAt(index))) {
                current = value.charAt(index);
            } else {
                current = '_';
            }
            result[index] = current;
        }
        return new String(result);
    }

    public static final void setUserProperty(Context context, String property, String value) {
        Intrinsics.checkNotNullParameter(property, "property");
        // The limits are 24 characters for the name and 36 for a non-null value, both checked
        // before context. A null value passes through to setUserProperty, which clears the
        // property.
        if (property.length() > 24) {
            throw new IllegalArgumentException("setUserProp() called with a property name whose length is more than 24 characters");
        } else if (value != null && value.length() > 36) {
            throw new IllegalArgumentException("setUserProp() called with a non-null value whose length is more than 36 characters");
        } else if (context == null) {
            return;
        } else {
            try {
                FirebaseAnalytics analytics = getFirebaseAnalytics(context);
                if (analytics != null) {
                    analytics.setUserProperty(property, value);
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
                logException(ex);
            }

        }
    }

    public static final void setUserBooleanProperty(Context context, String property, boolean value) {
        Intrinsics.checkNotNullParameter(property, "property");
        // The boolean is stored as the string "true" or "false", so it shares the 36-character
        // value check in setUserProperty.
        setUserProperty(context, property, value ? "true" : "false");
    }

    /** Default-argument bridge: when bit 2 of {@code mask} is set, the value defaults to true. */
    public static void setUserBooleanProperty(Context context, String property, boolean value, final int mask, Object marker) {
        if ((mask & 4) != 0) {
            value = true;
        }
        setUserBooleanProperty(context, property, value);
    }
}
