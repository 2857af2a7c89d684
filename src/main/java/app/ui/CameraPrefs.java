package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper for accessing the Camera Shared Preferences
 */
public class CameraPrefs {
    /**
     * The private "CameraSettings" file, where DscHelper keeps its count.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("CameraSettings", Context.MODE_PRIVATE);
    }
}
