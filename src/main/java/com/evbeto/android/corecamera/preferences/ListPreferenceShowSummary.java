/*
 * A list preference that always uses the label of the chosen entry as its summary and can reload
 * its value from shared preferences when asked.
 */
package com.evbeto.android.corecamera.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import app.settings2.PreferenceBinder2;

public class ListPreferenceShowSummary extends ListPreference implements PreferenceBinder2 {

    public ListPreferenceShowSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChangeListener();
    }

    public ListPreferenceShowSummary(Context context) {
        super(context);
        setupChangeListener();
    }

    private void setupChangeListener() {
        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The change listener runs before ListPreference stores the new value, so getEntry
                // still returns the previous label at this point; the getSummary override is what
                // shows the new one.
                preference.setSummary(getEntry());
                return true;
            }
        });
    }

    @Override
    public void loadValue() {
        // Reads the string stored under this preference's key, with "" when it is missing, and
        // applies it through setValue.
        setValue(getPreferenceManager().getSharedPreferences().getString(getKey(), ""));
    }

    @Override
    public CharSequence getSummary() {
        return super.getEntry();
    }
}
