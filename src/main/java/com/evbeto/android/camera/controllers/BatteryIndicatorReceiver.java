/*
 * Turns battery broadcasts into a notification icon on the indicator shade. onReceive reduces each
 * broadcast to a percentage and a plug type, stores both, and calls updateIndicator.
 * updateIndicator either removes the "batteryIndicator" entry or adds or replaces it with an icon
 * that the nested BatteryIcons picks from those two values. The setters for enabled, alwaysShow
 * and lowLevel only store flags, and they take effect at the next broadcast because nothing else
 * calls updateIndicator.
 */
package com.evbeto.android.camera.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.camera.indicator.IconIndicator;
import app.camera.indicator.Indicator;
import app.camera.indicator.IndicatorShadeController;

import com.evbeto.android.camera.lite.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BatteryIndicatorReceiver extends BroadcastReceiver {
    /**
     * Single shared instance passed to the static BatteryIcons.getIcon, which needs an instance to
     * reach the private resolver.
     */
    public static final BatteryIcons Companion = new BatteryIcons(null);

    private final IndicatorShadeController indicatorController;
    private boolean enabled;
    // When set, the indicator is shown only while the level is below lowLevel.
    private boolean alwaysShow;
    /**
     * Percentage threshold compared against level. It stays 0 until setLowLevel runs, and with
     * alwaysShow on, any level of 0 or more then hides the indicator.
     */
    private int lowLevel;
    /**
     * Last percentage from onReceive, or -1 when the broadcast lacked a usable level or scale;
     * before any broadcast it is 0.
     */
    private int level;
    // 0 = unknown, 1 = on battery, 2 = charging by cable, 3 = charging wirelessly
    private int plugType;

    /**
     * alwaysShow starts true while enabled starts false, so nothing is shown before
     * setEnabled(true) and a following broadcast.
     */
    public BatteryIndicatorReceiver(IndicatorShadeController indicatorShadeController) {
        this.indicatorController = indicatorShadeController;
        this.alwaysShow = true;
    }

    /**
     * The hide branch removes the entry only when it exists, so repeated calls while hidden do
     * nothing. Otherwise a new IconIndicator with the same id is built on every call; it goes to
     * addIndicator the first time and to updateIndicator afterwards, which keeps at most one
     * battery entry. Example: enabled, alwaysShow on, lowLevel 20 and level 15 on battery show
     * ic_battery_020, and a later level of 25 removes it.
     */
    private final void updateIndicator() {
        if (!this.enabled || (this.alwaysShow && this.level >= this.lowLevel)) {
            if (this.indicatorController.hasIndicator("batteryIndicator")) {
                this.indicatorController.removeIndicator("batteryIndicator");
                return;
            }
            return;
        }

        IconIndicator indicator = new IconIndicator();
        indicator.setId("batteryIndicator");
        indicator.setCategory(Indicator.CATEGORY_NOTIFICATION);
        indicator.setIconResId(BatteryIcons.getIcon(Companion, this.level, this.plugType));
        if (!this.indicatorController.hasIndicator("batteryIndicator")) {
            this.indicatorController.addIndicator(indicator);
        } else {
            this.indicatorController.updateIndicator(indicator);
        }
    }

    public final void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public final void setLowLevel(int lowLevel) {
        this.lowLevel = lowLevel;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // level and scale are the battery-changed extras, and -1 marks a missing one. Example:
        // level 45 with scale 50 gives 45*100/50 = 90 percent, while a scale of 0 gives -1 instead
        // of dividing by zero.
        int rawLevel = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        int percent = (rawLevel < 0 || scale <= 0) ? -1 : (rawLevel * 100) / scale;
        // Android's plug values 1 (AC) and 2 (USB) both map to cable charging, and 4 (wireless)
        // maps to 3. Anything else, including a missing extra, counts as battery power when a
        // percentage was read and as unknown otherwise.
        int plugged = intent.getIntExtra("plugged", -1);
        int plugType;
        if (plugged == 1) {
            plugType = 2;
        } else if (plugged == 2) {
            plugType = 2;
        } else if (plugged == 4) {
            plugType = 3;
        } else {
            plugType = percent >= 0 ? 1 : 0;
        }
        // Both fields are written before updateIndicator so that it sees the new pair together.
        this.level = percent;
        this.plugType = plugType;
        updateIndicator();
    }

    /**
     * Holds the icon lookup. Its no-argument constructor is private, so the
     * DefaultConstructorMarker constructor is what builds Companion.
     */
    public static final class BatteryIcons {
        private BatteryIcons() {
        }

        public static final int getIcon(BatteryIcons batteryIcons, int level, int plugType) {
            return batteryIcons.resolveIconResource(level, plugType);
        }

        public BatteryIcons(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Picks one of three icon families by plug type; any plug type other than 1, 2 or 3 gives
         * the unknown icon. Within a family each bucket has an exclusive lower bound: 91 and up
         * gives 100, 81–90 gives 090, and so on down to 11–20 giving 020, while 5–10 gives 010,
         * 0–4 gives 000 and a negative level gives unknown. Example: 55 on battery fails the tests
         * for >90 through >60 and returns ic_battery_060. A level above 100 lands in the top
         * bucket.
         */
        private final int resolveIconResource(int level, int plugType) {
            if (plugType == 1) {
                if (level > 90) {
                    return R.drawable.ic_battery_100;
                }
                if (level > 80) {
                    return R.drawable.ic_battery_090;
                }
                if (level > 70) {
                    return R.drawable.ic_battery_080;
                }
                if (level > 60) {
                    return R.drawable.ic_battery_070;
                }
                if (level > 50) {
                    return R.drawable.ic_battery_060;
                }
                if (level > 40) {
                    return R.drawable.ic_battery_050;
                }
                if (level > 30) {
                    return R.drawable.ic_battery_040;
                }
                if (level > 20) {
                    return R.drawable.ic_battery_030;
                }
                if (level > 10) {
                    return R.drawable.ic_battery_020;
                }
                if (level > 4) {
                    return R.drawable.ic_battery_010;
                }
                return level >= 0 ? R.drawable.ic_battery_000 : R.drawable.ic_battery_unknown;
            } else if (plugType == 2) {
                if (level > 90) {
                    return R.drawable.ic_battery_charging_100;
                }
                if (level > 80) {
                    return R.drawable.ic_battery_charging_090;
                }
                if (level > 70) {
                    return R.drawable.ic_battery_charging_080;
                }
                if (level > 60) {
                    return R.drawable.ic_battery_charging_070;
                }
                if (level > 50) {
                    return R.drawable.ic_battery_charging_060;
                }
                if (level > 40) {
                    return R.drawable.ic_battery_charging_050;
                }
                if (level > 30) {
                    return R.drawable.ic_battery_charging_040;
                }
                if (level > 20) {
                    return R.drawable.ic_battery_charging_030;
                }
                if (level > 10) {
                    return R.drawable.ic_battery_charging_020;
                }
                if (level > 4) {
                    return R.drawable.ic_battery_charging_010;
                }
                return level >= 0 ? R.drawable.ic_battery_charging_000 : R.drawable.ic_battery_unknown;
            } else if (plugType != 3) {
                return R.drawable.ic_battery_unknown;
            } else {
                if (level > 90) {
                    return R.drawable.ic_battery_wireless_100;
                }
                if (level > 80) {
                    return R.drawable.ic_battery_wireless_090;
                }
                if (level > 70) {
                    return R.drawable.ic_battery_wireless_080;
                }
                if (level > 60) {
                    return R.drawable.ic_battery_wireless_070;
                }
                if (level > 50) {
                    return R.drawable.ic_battery_wireless_060;
                }
                if (level > 40) {
                    return R.drawable.ic_battery_wireless_050;
                }
                if (level > 30) {
                    return R.drawable.ic_battery_wireless_040;
                }
                if (level > 20) {
                    return R.drawable.ic_battery_wireless_030;
                }
                if (level > 10) {
                    return R.drawable.ic_battery_wireless_020;
                }
                if (level > 4) {
                    return R.drawable.ic_battery_wireless_010;
                }
                return level >= 0 ? R.drawable.ic_battery_wireless_000 : R.drawable.ic_battery_unknown;
            }
        }
    }
}
