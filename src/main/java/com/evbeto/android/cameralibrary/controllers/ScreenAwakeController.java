/*
 * Keeps the activity's screen on, or lets it sleep, by adding or clearing FLAG_KEEP_SCREEN_ON on
 * its window. setSleepProtection and refreshSleepProtection post their work to the UI thread. The
 * bound preference method sets the flag directly, on whatever thread calls it.
 */
package com.evbeto.android.cameralibrary.controllers;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import threading.UiThread;

import me.denley.preferencebinder.BindPref;

public class ScreenAwakeController {

    private Activity activity;

    public ScreenAwakeController(Activity activity) {
        this.activity = activity;
    }

    public void setSleepProtection(boolean value) {
        UiThread.post(() -> applySleepProtection(value));
    }

    private void applySleepProtection(boolean value) {
        updateScreenSleepProtectionPreference(value);
    }

    public void refreshSleepProtection() {
        UiThread.post(this::loadSleepProtectionPreference);
    }

    /**
     * Reads the default shared preferences and falls back to true when the key is absent, matching
     * the binder's default.
     */
    private void loadSleepProtectionPreference() {
        boolean value = PreferenceManager
                .getDefaultSharedPreferences(activity)
                .getBoolean("p_screen_sleep_protection", true);
        updateScreenSleepProtectionPreference(value);
    }

    @BindPref("p_screen_sleep_protection")
    void updateScreenSleepProtectionPreference(boolean value) {
        // A null activity makes this a no-op.
        if (activity == null)
            return;
        if (value)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
