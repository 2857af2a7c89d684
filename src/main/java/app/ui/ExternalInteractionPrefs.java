/*
 * Stores a one-way flag in the default shared preferences: it reads false until
 * setAlwaysUseExternal sets it, and nothing here clears it.
 */
package app.ui;

import android.content.Context;
import android.preference.PreferenceManager;

public class ExternalInteractionPrefs {
    public static boolean isAlwaysUseExternal(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("interaction_always_use_external", false);
    }

    public static void setAlwaysUseExternal(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("interaction_always_use_external", true)
                .commit();
    }
}
