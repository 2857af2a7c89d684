package app.legacy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evbeto.android.camera.AppPreferences;
import com.evbeto.android.cameraengine.SharedPreferenceStore;

/**
 * One-time check of the legacy launcher entry (com.evbeto.android.cameralegacy.Main).
 *
 * <p>Unless the legacy preferences exist and the launch intent does not ask to disable it, the
 * legacy component is disabled and {@code p_show_legacy_icon} is set to {@code false}. The check
 * is then marked as done so it runs only once.
 */
public final class LegacyIconKt {

    public static void applyLegacyIconPolicy(Activity activity) {
        AppPreferences appPreferences = AppPreferences.Factory.getInstance(activity);

        if (!appPreferences.isCheckedLegacy()) {
            Intent intent = activity.getIntent();
            boolean shouldEnable = !isFirstRun(activity)
                    || (intent != null
                    && intent.getBooleanExtra("disable_legacy", false));
            if (shouldEnable) {
                setLegacyIconEnabled(activity, false);
                new SharedPreferenceStore(activity).putBoolean2("p_show_legacy_icon", false);
            }
            appPreferences.setCheckedLegacy(Boolean.TRUE);
        }
    }

    private static void setComponentEnabled(Context context, String componentClass, boolean isEnabled) {
        ComponentName componentName = new ComponentName(context, componentClass);
        PackageManager packageManager = context.getPackageManager();
        int newState = isEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        packageManager.setComponentEnabledSetting(componentName, newState, 1);
    }

    public static void setLegacyIconEnabled(Context context, boolean isEnabled) {
        setComponentEnabled(context, "com.evbeto.android.cameralegacy.Main", isEnabled);
    }

    public static boolean isFirstRun(Context context) {
        // Looks for the "first_time" key in the legacy preferences file
        return context.getSharedPreferences("camera_fv5_other_preferences", 0).contains("first_time");
    }
}
