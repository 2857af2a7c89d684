/*
 * Typed reads and writes on the context's default SharedPreferences, fetched anew on every call
 * with nothing cached here.
 */
package app.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {
    public static float getFloatPref(Context context, String key, float defaultValue) {
        // Reading a key stored under another type throws ClassCastException instead of returning
        // the default.
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, defaultValue);
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static boolean getBoolPref(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putFloatPref(Context context, String key, float value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // failed write is never reported to the caller.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).apply();
    }

    public static void putIntPref(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putBoolPref(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
