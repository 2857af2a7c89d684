/*
 * A seek-bar preference that asks its change listener before each value is stored. The base class
 * stores the value in isValueValid, so overriding that method lets a listener refuse a value.
 */
package de.dalrinia.android.commonui.preferences;

import android.content.Context;
import android.util.AttributeSet;

public class SeekBarPreference extends de.dalrinia.android.commonui.preferences.seekbarpreference.SeekBarPreference {


	public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	
	@Override
	public boolean isValueValid(int val) {
		// callChangeListener(val) is checked first; when it returns false the base check is not run.
		return callChangeListener(val) && super.isValueValid(val);
	}


	public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBarPreference(Context context) {
		super(context);
	}
}
