/*
 * Full-screen host activity for the camera screen that also acts as a PickerHost. On create it
 * paints a black window background, enters immersive mode, allows showing over the lock screen,
 * turns on the default tools and then inflates activity_main. Two lifecycle-annotated methods
 * apply the legacy icon policy depending on DeviceCompat.isLegacyDevice().
 */
package com.evbeto.android.camera;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import host.PickerHost;
import androidx.lifecycle.OnLifecycleEvent;

import com.evbeto.android.camera.lite.R;

import device.DeviceCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import app.changelog.ToolPresets;
import app.legacy.LegacyIconKt;

public final class MainActivity extends ImmersiveAppCompatActivity implements PickerHost {
    private final Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void checkLegacyOnStart() {
        if (DeviceCompat.isLegacyDevice()) {
            LegacyIconKt.applyLegacyIconPolicy(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void checkLegacyOnStop() {
        if (!DeviceCompat.isLegacyDevice()) {
            LegacyIconKt.applyLegacyIconPolicy(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -16777216 is the signed int of 0xFF000000, which is fully opaque black as an ARGB color.
        getWindow().setBackgroundDrawable(new ColorDrawable(-16777216));
        setupImmersiveMode();
        // The camera screen also runs over a locked device (CameraFragment.isSecureKeyguardLocked).
        showWhenLocked();
        // Runs before setContentView, so the default tools are enabled before activity_main is
        // inflated.
        ToolPresets.enableDefaultTools(this);
        setContentView(R.layout.activity_main);
    }
}
