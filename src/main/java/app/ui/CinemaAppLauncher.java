package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evbeto.android.corecamera.CameraSettings2;

public class CinemaAppLauncher {

    /**
     * Launches the pro package, falling back to the lite package.
     *
     * @param context  An active context.
     * @param settings The camera settings to launch with.
     * @return {@code true} if one of the packages was launched; {@code false} otherwise.
     */
    public static boolean launchCinema(Context context, CameraSettings2 settings) {
        // Lite is tried only when the pro package has no launch intent, so with both installed,
        // pro always wins.
        return launchPro(context, settings)
                || launchLite(context, settings);
    }

    /**
     * Launches the package <code>com.evbeto.android.cinema.lite</code>.
     *
     * @param context  An active context.
     * @param settings The camera settings to launch with.
     * @return {@code true} if launch succeeded; {@code false} otherwise.
     */
    public static boolean launchLite(Context context, CameraSettings2 settings) {
        // A null launch intent means the package is missing or has no launcher activity; in that
        // case nothing is started.
        final Intent lite = context.getPackageManager().getLaunchIntentForPackage(
                "com.evbeto.android.cinema.lite");
        if (lite == null) {
            return false;
        } else {
            // With null settings, the intent is sent without camera extras.
            CameraIntents.startWithTransition(context, settings != null ?
                    CameraIntents.putCameraSettings(lite, settings) : lite);
            return true;
        }
    }

    /**
     * Launches the package <code>com.evbeto.android.cinema.pro</code>.
     *
     * @param context  An active context.
     * @param settings The camera settings to launch with.
     * @return {@code true} if launch succeeded; {@code false} otherwise.
     */
    public static boolean launchPro(Context context, CameraSettings2 settings) {
        final Intent pro = context.getPackageManager().getLaunchIntentForPackage(
                "com.evbeto.android.cinema.pro");
        if (pro == null) {
            return false;
        } else {
            // Same extras and transition handling as launchLite.
            CameraIntents.startWithTransition(context, settings != null ?
                    CameraIntents.putCameraSettings(pro, settings) : pro);
            return true;
        }
    }

    /**
     * Opens the store page of the pro package.
     *
     * @param context An active context.
     */
    public static void openStorePage(Context context) {
        // Always points at the pro package, even when only lite is installed.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        String.format("market://details?id=%s", "com.evbeto.android.cinema.pro")
                )
        ));
    }
}
