/*
 * Writes error messages to the Android log under one fixed tag.
 */
package app.camera.compat;

import android.util.Log;

public class CameraLog {
    public static void error(String str) {
        Log.e("Camera.Compat.SecCamera", str);
    }
}
