package compat;

import android.os.Build;

/**
 * Platform version checks of the 3.x camera screen.
 */
public class Versions {
    /**
     * From Android 7.0 (API 24) an app without Do Not Disturb access may not change the ringer
     * mode or mute streams, so the camera leaves the audio settings alone.
     */
    public static boolean restrictsAudioChanges() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
