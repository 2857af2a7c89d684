/*
 * Persists a focal length per camera id as a PreferenceHelper float preference under a key such as
 * property__3_focalLength for camera 3; reads return 0 when nothing was stored.
 */
package app.camera;

import android.content.Context;

import app.ui.PreferenceHelper;

import java.util.Locale;

public class FocalLengthStore {
    public static float getFocalLength(Context context, int cameraId) {
        return PreferenceHelper.getFloatPref(context, FocalLengthStore.buildKey(cameraId, "focalLength"), 0);
    }

    private static String buildKey(int cameraId, String key) {
        // Locale.ENGLISH keeps the id digits ASCII whatever the device locale is.
        return String.format(Locale.ENGLISH, "%s_%d_%s", "property_", cameraId, key);
    }

    public static void setFocalLength(Context context, int cameraId, float focalLength) {
        PreferenceHelper.putFloatPref(context, FocalLengthStore.buildKey(cameraId, "focalLength"), focalLength);
    }
}
