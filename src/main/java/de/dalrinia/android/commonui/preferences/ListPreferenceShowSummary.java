/*
 * A list preference whose summary is always the label of the current entry, and which can re-read
 * its value from shared preferences when reload is called.
 */
package de.dalrinia.android.commonui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import preferences.Reloadable;

public class ListPreferenceShowSummary extends ListPreference implements Reloadable {

	@Override
	public void reload() {
		// Reads the string stored under this preference's key and selects it; a missing key passes
		// the fallback string to setValue instead.
		setValue(getPreferenceManager().getSharedPreferences().getString(getKey(), ""));
	}

	public ListPreferenceShowSummary(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSummary();
	}

	public ListPreferenceShowSummary(Context context) {
		super(context);
		initSummary();
	}

	private void initSummary() {
		setOnPreferenceChangeListener(this::onValueChanged);
	}

	private boolean onValueChanged(Preference preference, Object value) {
		preference.setSummary(getEntry());
		return true;
	}

	/**
	 * The summary is rebuilt from the current entry on every call, whatever was last passed to
	 * setSummary.
	 */
	@Override
	public CharSequence getSummary() {
		return super.getEntry();
	}
}
