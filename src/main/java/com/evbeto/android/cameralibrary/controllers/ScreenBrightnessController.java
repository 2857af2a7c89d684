/*
 * Chooses the window brightness from a manual level or a maximize preference. updateBrightness
 * picks among three cases: a manual level of 0 or more wins, otherwise the maximize flag gives
 * full brightness, and otherwise -1 hands control back to the system. Every write to the window is
 * posted to the UI thread.
 */
package com.evbeto.android.cameralibrary.controllers;

import android.view.Window;
import android.view.WindowManager;

import threading.UiThread;

import me.denley.preferencebinder.BindPref;

import component.Component;

public final class ScreenBrightnessController implements Component {

    /**
     * -1 means no manual level. setBrightnessLevel clamps to 0 or more, so only resetBrightness
     * brings it back to -1.
     */
    private float brightnessLevel;
    private boolean maximizeBrightness;

    private final Window window;

    static {
        new Companion();
    }

    public ScreenBrightnessController(Window window) {
        this.window = window;
        // maximizeBrightness is still false here, so construction posts system brightness.
        resetBrightness();
    }

    public final void resetBrightness() {
        brightnessLevel = -1f;
        updateBrightness();
    }

    public final void setSystemBrightness() {
        postWindowBrightness(-1f);
    }

    public final void setBrightness(float brightness) {
        // Clamps to 0 through 1; for example 1.4 becomes 1 and -0.2 becomes 0.
        if (brightness > 1f) brightness = 1f;
        else if (brightness < 0f) brightness = 0f;
        postWindowBrightness(brightness);
    }

    public final void setBrightnessLevel(float brightness) {
        if (brightness > 1f) brightness = 1f;
        else if (brightness < 0f) brightness = 0f;
        this.brightnessLevel = brightness;
        updateBrightness();
    }

    public final void updateBrightness() {
        if (brightnessLevel >= 0f) setBrightness(brightnessLevel);
        else if (maximizeBrightness)
            setBrightness(1f);
        else
            setSystemBrightness();
    }

    @BindPref("p_screen_brightness")
    public final void updatePreferenceMaximizeScreenBrightness(boolean value) {
        maximizeBrightness = value;
        updateBrightness();
    }

    protected final void postWindowBrightness(float brightness) {
        UiThread.post(() -> {
            // Reads, changes and writes back the current attributes, so other window attributes
            // are kept.
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.screenBrightness = brightness;
            window.setAttributes(attributes);
        });
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
