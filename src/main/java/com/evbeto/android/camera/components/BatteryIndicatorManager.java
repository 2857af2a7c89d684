/*
 * Shows battery state on the indicator shade. startBatteryIndicator registers a
 * BatteryIndicatorReceiver for battery-changed broadcasts and binds the
 * "p_indicator_battery_visibility" preference, whose value switches the receiver's enabled and
 * always-show flags. The caller must set context and indicatorShadeController first, and must
 * later pass the returned receiver to releaseController, which unbinds the preference and
 * unregisters the receiver. Calling the visibility method before startBatteryIndicator throws,
 * because the receiver field is still null.
 */
package com.evbeto.android.camera.components;

import android.content.Context;
import android.content.IntentFilter;

import app.camera.indicator.IndicatorShadeController;

import com.evbeto.android.camera.controllers.BatteryIndicatorReceiver;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BatteryIndicatorManager {
    /**
     * Set from outside before use; the getters below throw an UninitializedPropertyAccessException
     * naming the property if either field is still null.
     */
    public Context context;
    public IndicatorShadeController indicatorShadeController;
    /**
     * Null until startBatteryIndicator runs; releaseController does not clear it.
     */
    private BatteryIndicatorReceiver batteryIndicatorController;

    static {
        new Companion(null);
    }

    public final Context getContext() {
        Context context = this.context;
        if (context != null) {
            return context;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        // Never reached, since the call above always throws; it only lets the method end without a
        // return.
        throw null;
    }

    public final IndicatorShadeController getIndicatorShadeController() {
        IndicatorShadeController indicatorShadeController = this.indicatorShadeController;
        if (indicatorShadeController != null) {
            return indicatorShadeController;
        }
        Intrinsics.throwUninitializedPropertyAccessException("indicatorShadeController");
        throw null;
    }

    public final BatteryIndicatorReceiver startBatteryIndicator() {
        IntentFilter batFilter;
        BatteryIndicatorReceiver batteryIndicator = new BatteryIndicatorReceiver(getIndicatorShadeController());
        batteryIndicator.setLowLevel(15);
        // Battery-changed is a sticky broadcast, so registering delivers the current battery state
        // to the receiver right away.
        batFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        getContext().registerReceiver(batteryIndicator, batFilter);
        // Assigned before bind because bind immediately calls
        // updatePreferenceBatteryIndicatorVisibility, which reads this field.
        batteryIndicatorController = batteryIndicator;
        PreferenceBinder.bind(getContext(), this);

        return batteryIndicator;
    }

    public final void releaseController(BatteryIndicatorReceiver controller) {
        PreferenceBinder.unbind(this);
        // The controller must be the registered receiver from startBatteryIndicator;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        getContext().unregisterReceiver(controller);
    }

    @BindPref("p_indicator_battery_visibility")
    public final void updatePreferenceBatteryIndicatorVisibility(String value) {
        // Each branch re-reads the field and throws UninitializedPropertyAccessException if it is
        // null, so the setters run only once startBatteryIndicator has stored a receiver. A null
        // value throws NullPointerException at the switch.
        BatteryIndicatorReceiver checkFieldIsNotNull;

        // Unknown values behave like "onLowBattery".
        switch (value) {
            case "onLowBattery":
            default:
                checkFieldIsNotNull = batteryIndicatorController;
                if (checkFieldIsNotNull == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("batteryIndicatorController");
                }
                checkFieldIsNotNull.setEnabled(true);
                checkFieldIsNotNull = batteryIndicatorController;
                if (checkFieldIsNotNull == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("batteryIndicatorController");
                }
                checkFieldIsNotNull.setAlwaysShow(true);
                break;
            // Sets always-show to false before enabling, the reverse order of the first branch.
            case "always":
                checkFieldIsNotNull = batteryIndicatorController;
                if (checkFieldIsNotNull == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("batteryIndicatorController");
                }
                checkFieldIsNotNull.setAlwaysShow(false);
                checkFieldIsNotNull = batteryIndicatorController;
                if (checkFieldIsNotNull == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("batteryIndicatorController");
                }
                checkFieldIsNotNull.setEnabled(true);
                break;
            // Only disables; the always-show flag keeps whatever an earlier call set.
            case "never":
                checkFieldIsNotNull = batteryIndicatorController;
                if (checkFieldIsNotNull == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("batteryIndicatorController");
                }
                checkFieldIsNotNull.setEnabled(false);
                break;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
