/*
 * A preference row that always uses layout_rate_app and routes clicks on its dismiss and rate-now
 * views to listeners set by the owning screen. initLayout runs from each constructor and ignores
 * its attribute argument. Each bind attaches new click handlers, and these read the listener
 * fields only when clicked. Because of that, the setters may be called before or after binding.
 */
package com.evbeto.android.camera.preferences.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.evbeto.android.camera.lite.R;

public final class RateBarPreference extends androidx.preference.Preference {

    private View.OnClickListener dismissListener;
    private View.OnClickListener rateNowListener;

    public RateBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(attrs);
    }

    public RateBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(attrs);
    }

    public RateBarPreference(Context context) {
        super(context);
        initLayout(null);
    }

    private void initLayout(AttributeSet attributeSet) {
        setLayoutResource(R.layout.layout_rate_app);
    }

    private static void onDismissClicked(RateBarPreference preference, View view) {
        // A null listener turns the click into a no-op, so an unset listener is allowed.
        if (preference.dismissListener != null) {
            preference.dismissListener.onClick(view);
        }
    }

    private static void onRateNowClicked(RateBarPreference preference, View view) {
        if (preference.rateNowListener != null) {
            preference.rateNowListener.onClick(view);
        }
    }

    public void setDismissListener(View.OnClickListener listener) {
        this.dismissListener = listener;
    }

    public void setRateNowListener(View.OnClickListener listener) {
        this.rateNowListener = listener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View v = holder.itemView;
        // The bound layout must contain both cRateDismiss and cRateNow, because findViewById's
        // result is used without a check.
        v.findViewById(R.id.cRateDismiss).setOnClickListener(view -> onDismissClicked(RateBarPreference.this, view));
        v.findViewById(R.id.cRateNow).setOnClickListener(view -> onRateNowClicked(RateBarPreference.this, view));
    }
}
