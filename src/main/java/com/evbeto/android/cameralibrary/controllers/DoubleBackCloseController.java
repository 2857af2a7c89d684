/*
 * Implements an optional press-back-twice-to-exit rule for an activity, with the flag supplied
 * through the "p_use_double_back_mechanism" preference binding.
 */
package com.evbeto.android.cameralibrary.controllers;

import android.app.Activity;

import app.ids.StringIds;

import me.denley.preferencebinder.BindPref;

import app.ui.ToastWrapper;

public class DoubleBackCloseController {

    private boolean doubleBackEnabled;
    private long lastBackTime;
    private Activity activity;
    private ToastWrapper toast;

    public DoubleBackCloseController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns whether the activity should finish: always when the flag is off; when on, only for a
     * press within 1500 ms of the previous one, e.g. presses at 0 and 1200 ms close, while presses
     * at 0 and 2000 ms show a second toast.
     */
    private boolean handleBackPress() {
        if (!doubleBackEnabled) {
            return true;
        }
        boolean closeAppAndCancelTimer = false;
        if (lastBackTime + 1500 > System.currentTimeMillis()) {
            if (toast != null) {
                toast.cancel();
            }
            closeAppAndCancelTimer = true;
        } else {
            if (toast != null) {
                toast.cancel();
            }
            toast = ToastWrapper.makeTextResource(activity, StringIds.titleStringId, 0);
            toast.show();
        }
        // Updated on every enabled press, so the window counts from the latest press; its initial
        // 0 means the first press never closes.
        lastBackTime = System.currentTimeMillis();
        return closeAppAndCancelTimer;
    }

    public void onBackPressed() {
        if(handleBackPress()){
            activity.finish();
        }
    }

    @BindPref("p_use_double_back_mechanism")
    public void updateUseDoubleBackMechanismPreference(boolean pUseDoubleBackMechanism) {
        doubleBackEnabled = pUseDoubleBackMechanism;
    }
}
