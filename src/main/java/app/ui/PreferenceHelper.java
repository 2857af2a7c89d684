/*
 * Typed get and put wrappers over the default shared preferences; each takes a key plus a default
 * for reads or a value for writes.
 */
package app.ui;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public static float getFloatPref(Context context, String key, float defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getFloat(key, defaultValue);
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException
     * instead of returning the default.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(key, defaultValue);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, defaultValue);
    }

    public static void putFloatPref(Context context, String key, float value) {
        // apply returns at once and writes in the background, unlike the commit used in DscHelper;
        // reads see the new value immediately.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putFloat(key, value)
                .apply();
    }

    public static void putIntPref(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(key, value)
                .apply();
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(key, value)
                .apply();
    }
}
