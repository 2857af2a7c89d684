/*
 * Shows the settings screen from activity_settings_container and wires the embedded
 * SettingsFragment's navigation click to finish this activity.
 */
package com.evbeto.android.camera;

import android.os.Bundle;
import android.view.View;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.camera.preferences.internal.SettingsFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsActivity extends ImmersiveAppCompatActivity {
    private final Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    /**
     * Static target of the navigation lambda. It finishes the given activity, which closes
     * settings.
     */
    private static final void closeSettings(SettingsActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_container);
        // The lookup must follow setContentView because the fragment comes from the inflated
        // layout. If no fragment has that id, the result is null and no listener is set.
        SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
        if (settingsFragment != null) {
            settingsFragment.setNavigationClickListener(() -> closeSettings(SettingsActivity.this));
        }
    }
}
