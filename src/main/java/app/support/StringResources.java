/*
 * Gives short names to the string resource ids shown on the camera screen; most are copied from
 * the app's R.string, while cancel and ok come from the platform's android.R.string.
 */
package app.support;

import com.evbeto.android.camera.lite.R;

/**
 * String resources of the 3.x camera screen.
 */
public final class StringResources {
    public static final int camera_open_error = R.string.legacy_camera_open_error;
    /**
     * cancel is the platform's own string, so its text follows the system language, not the app's
     * string files.
     */
    public static final int cancel = android.R.string.cancel;
    public static final int confirm = R.string.legacy_confirm;
    public static final int dscCountMessage = R.string.legacy_dsc_count_message;
    public static final int dscTitle = R.string.legacy_dsc_title;
    public static final int faceMeteringHint = R.string.legacy_face_metering_hint;
    public static final int location_permission_denied = R.string.legacy_location_permission_denied;
    public static final int location_permission_rationale = R.string.legacy_location_permission_rationale;
    public static final int manualFocusInfo = R.string.legacy_manual_focus_info;
    public static final int metering_point_unsupported = R.string.legacy_metering_point_unsupported;
    /**
     * ok is the platform string as well; confirm and reset are the app's own.
     */
    public static final int ok = android.R.string.ok;
    public static final int press_back_again = R.string.legacy_press_back_again;
    public static final int reset = R.string.legacy_reset;
    public static final int resetConfirmMessage = R.string.legacy_reset_confirm_message;
    /**
     * The public folder name is a string resource, so it can be translated like the messages
     * around it.
     */
    public static final int storage_public_folder = R.string.legacy_storage_public_folder;
    public static final int touch_exposure_unsupported = R.string.legacy_touch_exposure_unsupported;

    /**
     * Private so this constants holder is never instantiated.
     */
    private StringResources() {
    }
}
