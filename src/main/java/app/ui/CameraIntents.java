/*
 * Builds and launches intents that carry camera settings. putCameraSettings copies six values from
 * CameraSettings2 into namespaced extras and returns the same intent for chaining.
 * startWithTransition starts the intent, finishing a BaseCamera caller first, and applies the
 * enter and exit transition when the caller is an Activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.support.AnimationIds;

import com.evbeto.android.corecamera.BaseCamera;
import com.evbeto.android.corecamera.CameraSettings2;

public class CameraIntents {
    public static Intent putCameraSettings(Intent intent, CameraSettings2 settings) {
        return intent
                .putExtra("com.evbeto.android.corecamera.exposureCompensation", settings.getExposureCompensation())
                .putExtra("com.evbeto.android.corecamera.iso", settings.getIso())
                .putExtra("com.evbeto.android.corecamera.meteringMode", settings.getMeteringMode())
                .putExtra("com.evbeto.android.corecamera.focusMode", settings.getFocusMode())
                .putExtra("com.evbeto.android.corecamera.whiteBalance", settings.getWhiteBalance())
                .putExtra("com.evbeto.android.corecamera.flashMode", settings.getFlashMode());
    }

    public static void startWithTransition(Context context, Intent intent) {
        // finishIfAllowed runs before the new activity starts, and only on BaseCamera contexts.
        if (context instanceof BaseCamera) {
            ((BaseCamera) context).finishIfAllowed();
        }
        context.startActivity(intent);
        // overridePendingTransition must follow startActivity to affect this launch; contexts that
        // are not an Activity start with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    AnimationIds.transitionEnter,
                    AnimationIds.transitionExit);
        }
    }
}
