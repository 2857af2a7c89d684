/*
 * Implements PreferenceStore on Android SharedPreferences, using either the app's default file or
 * a named private one. Every write opens an editor and calls apply, which updates the in-memory
 * values at once and writes to disk later. Reads return the supplied default when the key is
 * missing.
 */
package com.evbeto.android.cameraengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceStore implements PreferenceStore {


    public SharedPreferenceStore(Context context) {
        this(context,null);
    }

    /**
     * A null name selects the default shared preferences, and any other name opens that file in
     * private mode.
     */
    public SharedPreferenceStore(Context context,String name) {
        if (name==null) prefs = PreferenceManager.getDefaultSharedPreferences(context);
        else prefs = context.getSharedPreferences(name,Context.MODE_PRIVATE);
    }

    /**
     * Set in the constructor and used by every method, so all writes go to the same file.
     */
    private SharedPreferences prefs;

    public  void putBoolean2(String name, boolean value){
        prefs.edit().putBoolean(name,value).apply();
    }
    public  void putLong2(String name, long value){
        prefs.edit().putLong(name,value).apply();
    }
    public  void putFloat2(String name, float value){
        prefs.edit().putFloat(name,value).apply();
    }
    /**
     * contains, getBoolean and putString2 go beyond the PreferenceStore interface and are only
     * reachable through this class.
     */
    public boolean contains(String key){
        return prefs.contains(key);
    }
    public  boolean getBoolean(String name, boolean defValue){
        return prefs.getBoolean(name,defValue);
    }
    public  void putString2(String name, String value){
        prefs.edit().putString(name,value).apply();
    }
    public  float getFloat(String name, float defValue){
        return prefs.getFloat(name,defValue);
    }
    public  int getInt(String name, int defValue){
        return prefs.getInt(name,defValue);
    }
    public  String getString(String key,String defValue){
        return prefs.getString(key,defValue);
    }
    public  void remove(String key){
        prefs.edit().remove(key).apply();
    }
    /**
     * set is the int writer that pairs with getInt.
     */
    public  void set(String name,int value){
        prefs.edit().putInt(name,value).apply();
    }

}
