/*
 * Reads two boolean flags, "mf_assist" and "use_double_back_mechanism", from the default shared
 * preferences, each false when unset; the preferences object is fetched once, in the constructor.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AssistPreferences {
    private SharedPreferences preferences;

    public AssistPreferences(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isMfAssistEnabled() {
        return this.preferences.getBoolean("mf_assist", false);
    }

    public boolean isDoubleBackEnabled() {
        return this.preferences.getBoolean("use_double_back_mechanism", false);
    }
}
