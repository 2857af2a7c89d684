/*
 * Reads and writes a few settings in the default SharedPreferences: metadata mode, last
 * preferences tab and UI orientation. metadata_mode and ui_orientation are stored as strings and
 * parsed on read, while the last tab is stored as an int.
 */
package com.evbeto.android.camera3;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evbeto.android.corecamera.DeviceInfo;

public class SettingsStore {

    private SharedPreferences preferences;

    public enum UiOrientation {LANDSCAPE, AUTOMATIC};

    public SettingsStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getMetadataMode() {
        // The default is 1 when DeviceInfo.isMetadataDevice is true or DeviceInfo.isModel matches,
        // and 0 otherwise. A stored string that does not parse gives 0.
        int defaultMetadata = DeviceInfo.isMetadataDevice() || DeviceInfo.isModel("nexus 6") ? 1 : 0;
        String value = preferences.getString("metadata_mode", defaultMetadata == 1 ? String.valueOf(1) : String.valueOf(0));
        try {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getLastTab() {
        return preferences.getInt("preferencesLastTab", 0);
    }

    public UiOrientation getUiOrientation() {
        String orientation = preferences.getString("ui_orientation", "0");
        // Any value other than "1", including a missing one, gives LANDSCAPE.
        if(orientation.equals("0")) {
            return UiOrientation.LANDSCAPE;
        } else if(orientation.equals("1")){
            return UiOrientation.AUTOMATIC;
        } else {
            return UiOrientation.LANDSCAPE;
        }
    }

    /**
     * Writes back what getMetadataMode returns, so a device default or an unparseable value
     * becomes an explicit stored string.
     */
    public void migrateMetadataMode() {
        int meta = getMetadataMode();
        setMetadataMode(meta);
    }

    public void setMetadataMode(int mode) {
        preferences.edit().putString("metadata_mode", String.valueOf(mode)).apply();
    }

    public void setLastTab(int value) {
        preferences.edit().putInt("preferencesLastTab", value).apply();
    }
}
