/*
 * String-keyed storage for settings. Every getter takes a default value. SharedPreferenceStore
 * implements it on Android SharedPreferences.
 */
package com.evbeto.android.cameraengine;

public interface PreferenceStore {
    void putBoolean2(String name, boolean value);
    void remove(String key);
    String getString(String key,String defValue);
    void putLong2(String name, long value);
    void putFloat2(String name, float value);
    float getFloat(String name, float defValue);
    void set(String name, int value);
    int getInt(String name, int defValue);
}
