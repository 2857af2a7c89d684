package app.support;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Unlock state of the lite package: it counts as unlocked when the full (pro) version, the one
 * the store link opens (app.changelog.StoreLauncher), is installed on the device.
 */
public class FullVersion {
    private static final String PRO_PACKAGE = "com.example.android.camera.pro";

    public static boolean isUnlocked(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PRO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
