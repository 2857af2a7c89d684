package app.changelog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Returns the human-readable version name for the installed package.
 */
public final class AppVersion {

    /**
     * Looks up the package info for this app and returns its versionName.
     */
    public static final String getAppVersionName(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Returns an empty string, never null, when the lookup fails or versionName is null.
        String result = "";
        try {
            // Flags 0 requests no extra package details, and only versionName is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = info != null ? info.versionName : null;
            if (versionName != null) {
                result = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
