/*
 * Aliases the string resources of the 3.x screens as int constants. Most forward to the app's
 * generated R.string ids, cancel and ok come from the platform's android.R.string, and
 * privacy_policy is a fixed literal.
 */
package app.camera3;

import com.evbeto.android.camera.lite.R;

/**
 * String resources of the 3.x screens; exif_tag_<n> names EXIF tag n in the XMP sidecar (read by reflection).
 */
public final class StringIds {

    /**
     * Raw resource id (privacy_policy) held as a literal, so it does not follow resource changes.
     */
    public static final int privacy_policy = 2131820547;
    /**
     * The upper-case STRING_ fields point at legacy_string_ resources; each on and off pair holds
     * the two states of the burst and tap-to-shoot labels.
     */
    public static final int STRING_BURST_OFF = R.string.legacy_string_burst_off;
    public static final int STRING_BURST_ON = R.string.legacy_string_burst_on;
    public static final int STRING_TAP_TO_SHOOT_MESSAGE = R.string.legacy_string_tap_to_shoot_message;
    public static final int STRING_TAP_TO_SHOOT_OFF = R.string.legacy_string_tap_to_shoot_off;
    public static final int STRING_TAP_TO_SHOOT_ON = R.string.legacy_string_tap_to_shoot_on;
    /**
     * Apart from the platform entries and the exif_tag_ fields, each resource name below is the
     * field name in snake case with a legacy_ prefix. For example, allPermissionsDenied is
     * legacy_all_permissions_denied.
     */
    public static final int allPermissionsDenied = R.string.legacy_all_permissions_denied;
    public static final int always_use_external_video = R.string.legacy_always_use_external_video;
    public static final int cameraInformation = R.string.legacy_camera_information;
    public static final int cameraInformationFallback = R.string.legacy_camera_information_fallback;
    public static final int cameraInformationTitle = R.string.legacy_camera_information_title;
    public static final int cameraPermissionDenied = R.string.legacy_camera_permission_denied;
    /**
     * Taken from the platform's own strings rather than this app's resources, so the app's string
     * files do not supply its text.
     */
    public static final int cancel = android.R.string.cancel;
    public static final int chooseEmailApp = R.string.legacy_choose_email_app;
    public static final int close = R.string.legacy_close;
    public static final int disable_focus_check = R.string.legacy_disable_focus_check;
    public static final int error_open_image = R.string.legacy_error_open_image;
    public static final int error_open_output = R.string.legacy_error_open_output;
    public static final int error_saving_picture = R.string.legacy_error_saving_picture;
    public static final int error_title = R.string.legacy_error_title;
    /**
     * Unlike the other entries, these keep the resource name unchanged: exif_tag_ plus the tag
     * number. Because they are found by reflection, a renamed field would no longer be found for
     * its tag number.
     */
    public static final int exif_tag_33434 = R.string.exif_tag_33434;
    public static final int exif_tag_33437 = R.string.exif_tag_33437;
    public static final int exif_tag_34850 = R.string.exif_tag_34850;
    public static final int exif_tag_34855 = R.string.exif_tag_34855;
    public static final int exif_tag_36864 = R.string.exif_tag_36864;
    public static final int exif_tag_36867 = R.string.exif_tag_36867;
    public static final int exif_tag_36868 = R.string.exif_tag_36868;
    public static final int exif_tag_37377 = R.string.exif_tag_37377;
    public static final int exif_tag_37378 = R.string.exif_tag_37378;
    public static final int exif_tag_37379 = R.string.exif_tag_37379;
    public static final int exif_tag_37380 = R.string.exif_tag_37380;
    public static final int exif_tag_37381 = R.string.exif_tag_37381;
    public static final int exif_tag_37382 = R.string.exif_tag_37382;
    public static final int exif_tag_37383 = R.string.exif_tag_37383;
    public static final int exif_tag_37384 = R.string.exif_tag_37384;
    public static final int exif_tag_37385 = R.string.exif_tag_37385;
    public static final int exif_tag_37386 = R.string.exif_tag_37386;
    public static final int exif_tag_40960 = R.string.exif_tag_40960;
    public static final int exif_tag_40961 = R.string.exif_tag_40961;
    public static final int exif_tag_40962 = R.string.exif_tag_40962;
    public static final int exif_tag_40963 = R.string.exif_tag_40963;
    public static final int exif_tag_41495 = R.string.exif_tag_41495;
    public static final int exif_tag_41985 = R.string.exif_tag_41985;
    public static final int exif_tag_41986 = R.string.exif_tag_41986;
    public static final int exif_tag_41987 = R.string.exif_tag_41987;
    public static final int exif_tag_41988 = R.string.exif_tag_41988;
    public static final int exif_tag_41989 = R.string.exif_tag_41989;
    public static final int exif_tag_41990 = R.string.exif_tag_41990;
    public static final int exif_tag_41992 = R.string.exif_tag_41992;
    public static final int exif_tag_41993 = R.string.exif_tag_41993;
    public static final int exif_tag_41994 = R.string.exif_tag_41994;
    public static final int exif_tag_41996 = R.string.exif_tag_41996;
    public static final int exposure_too_long = R.string.legacy_exposure_too_long;
    public static final int focus_check_disabled = R.string.legacy_focus_check_disabled;
    public static final int focus_failure_hint = R.string.legacy_focus_failure_hint;
    public static final int folderChooserUnavailable = R.string.legacy_folder_chooser_unavailable;
    public static final int folderNotFound = R.string.legacy_folder_not_found;
    public static final int folderNotWritable = R.string.legacy_folder_not_writable;
    public static final int fpsPickerLabel = R.string.legacy_fps_picker_label;
    public static final int get_video_app = R.string.legacy_get_video_app;
    public static final int immersive_mode_info = R.string.legacy_immersive_mode_info;
    public static final int intervalButtonText = R.string.legacy_interval_button_text;
    public static final int intervalPickerLabel = R.string.legacy_interval_picker_label;
    public static final int invalidFilenamePattern = R.string.legacy_invalid_filename_pattern;
    public static final int iso_not_supported = R.string.legacy_iso_not_supported;
    public static final int kitkatStorageWarning = R.string.legacy_kitkat_storage_warning;
    public static final int long_exposure_error = R.string.legacy_long_exposure_error;
    public static final int long_exposure_not_finished = R.string.legacy_long_exposure_not_finished;
    public static final int no_image_viewer = R.string.legacy_no_image_viewer;
    public static final int not_enough_storage = R.string.legacy_not_enough_storage;
    /**
     * Like cancel, this one comes from the platform's strings.
     */
    public static final int ok = android.R.string.ok;
    public static final int open_settings = R.string.legacy_open_settings;
    public static final int permissionRequestMessage = R.string.legacy_permission_request_message;
    public static final int permissionsDenied = R.string.legacy_permissions_denied;
    public static final int photo_not_taken_focus_failure = R.string.legacy_photo_not_taken_focus_failure;
    public static final int playbackDurationButtonText = R.string.legacy_playback_duration_button_text;
    /**
     * Label of the only button on the dialog that CaptureSequenceRunner shows when a sequence
     * ends.
     */
    public static final int positiveButtonLabel = R.string.legacy_positive_button_label;
    public static final int preferences_unavailable = R.string.legacy_preferences_unavailable;
    public static final int rawCaptureRequiresPro = R.string.legacy_raw_capture_requires_pro;
    public static final int rawCaptureUnavailable = R.string.legacy_raw_capture_unavailable;
    public static final int rawCaptureUnsupported = R.string.legacy_raw_capture_unsupported;
    public static final int raw_blocked = R.string.legacy_raw_blocked;
    public static final int raw_disabled_jpeg = R.string.legacy_raw_disabled_jpeg;
    public static final int raw_disabled_png = R.string.legacy_raw_disabled_png;
    public static final int raw_enabled_jpeg = R.string.legacy_raw_enabled_jpeg;
    public static final int raw_enabled_png = R.string.legacy_raw_enabled_png;
    public static final int raw_not_available = R.string.legacy_raw_not_available;
    public static final int raw_not_supported = R.string.legacy_raw_not_supported;
    public static final int self_test_message = R.string.legacy_self_test_message;
    public static final int self_test_title = R.string.legacy_self_test_title;
    public static final int self_test_unknown = R.string.legacy_self_test_unknown;
    public static final int selfie_info = R.string.legacy_selfie_info;
    public static final int sendByEmail = R.string.legacy_send_by_email;
    /**
     * Message of the dialog that every CaptureSequenceRunner loop shows when it ends. The burst
     * loop shows it too when zoom is unsupported and nothing was shot.
     */
    public static final int sequenceFinishedMessage = R.string.legacy_sequence_finished_message;
    public static final int shootingDurationButtonText = R.string.legacy_shooting_duration_button_text;
    public static final int shutterSoundWarning = R.string.legacy_shutter_sound_warning;
    public static final int storagePermissionDenied = R.string.legacy_storage_permission_denied;
    public static final int storage_unavailable = R.string.legacy_storage_unavailable;
    public static final int storage_unmounted = R.string.legacy_storage_unmounted;
    public static final int supportEmailSubject = R.string.legacy_support_email_subject;
    public static final int totalShotsButtonText = R.string.legacy_total_shots_button_text;
    public static final int totalShotsPickerLabel = R.string.legacy_total_shots_picker_label;
    public static final int video_app_missing = R.string.legacy_video_app_missing;

    /**
     * Private constructor: the class only holds constants.
     */
    private StringIds() {
    }
}
