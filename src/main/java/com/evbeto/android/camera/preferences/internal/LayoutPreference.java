/*
 * A Preference subclass that only forwards its three constructors and its binding to androidx
 * Preference, so the row shows whatever layout its XML declares, bound the default way.
 */
package com.evbeto.android.camera.preferences.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public final class LayoutPreference extends Preference {

    public LayoutPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LayoutPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View v = holder.itemView;
    }
}
