/*
 * Handles a request to switch from photo to video. When the external-apps preference is set, it
 * fires a generic ACTION_VIDEO_CAPTURE intent. Otherwise it tries the pro and then the lite cinema
 * package, passing the current camera settings as extras, and finishes the activity once one
 * starts. When neither is installed, it asks whether to use another app and also offers the Google
 * Play page. Accepting leads to a DontShowAgainDialog about always using external apps, whose yes
 * answer saves the preference. Settings are passed only if setSettings ran before the click;
 * without them the apps start with no extras.
 */
package com.evbeto.android.camera.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.ui.DontShowAgainDialog;

import com.evbeto.android.camera.CameraPreferences;
import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraSettings2;

public final class VideoSwitchController {
    /**
     * Shared by all instances; the helper holds no state.
     */
    public static final CinemaIntents cinemaIntents = new CinemaIntents();
    private final Activity activity;
    private final View switchToVideoView;
    private CameraSettings2 settings;

    public VideoSwitchController(Activity activity, View switchToVideoView) {
        this.activity = activity;
        this.switchToVideoView = switchToVideoView;
    }

    public void bindClickListener() {
        switchToVideoView.setOnClickListener(this::onSwitchClicked);
    }

    private void onSwitchClicked(View view) {
        onSwitchRequested();
    }

    private void onSwitchRequested() {
        CameraPreferences cprefs = CameraPreferences.getOrCreate(activity);
        if (cprefs.getPreferExternalApps()) {
            startVideoCaptureIntent();
            return;
        }

        // The activity finishes only after a successful launch, so the photo screen stays behind
        // the dialog when no cinema app is found.
        if (cinemaIntents.launchCinemaApp(activity, settings))
            activity.finish();
        else
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.cinema_fv_5_was_not_found_on_the_phone_do_you_want_to_use_another_camera_application)
                    .setPositiveButton(android.R.string.yes, this::onUseExternalPrompt)
                    .setNegativeButton(android.R.string.no, null)
                    .setNeutralButton(R.string.cinema_fv_5_on_google_play, this::onOpenPlayStore)
            .create()
            .show();
    }

    private void onUseExternalPrompt(DialogInterface dialog, int which) {
        boolean shown = new DontShowAgainDialog(activity, "dnsa-always-use-external")
                .setMessageId(R.string.do_you_want_to_do_this_always)
                .setPositiveButton(android.R.string.yes, this::onAlwaysUseExternal)
                .setNegativeButton(android.R.string.no, this::onUseOnce)
                .show();
        // When show() returns false, the video app starts without asking.
        if (!shown)
            startVideoCaptureIntent();
    }

    private void onAlwaysUseExternal(DialogInterface dialog, int i) {
        CameraPreferences cprefs = CameraPreferences.getOrCreate(activity);
        cprefs.setPreferExternalApps(true);
        startVideoCaptureIntent();
    }

    private void onUseOnce(DialogInterface dialog, int i) {
        startVideoCaptureIntent();
    }

    private void onOpenPlayStore(DialogInterface dialog, int which) {
        cinemaIntents.openPlayStore(activity);
    }

    private void startVideoCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // If no app handles ACTION_VIDEO_CAPTURE, nothing happens and no message is shown.
        if (intent.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(intent);
    }

    public void setSettings(CameraSettings2 settings) {
        this.settings = settings;
    }

    public static final class CinemaIntents {
        private CinemaIntents() {}
        // Cinema integration
        public boolean launchLiteApp(Activity activity, CameraSettings2 settings) {
            final String desiredPackageName = "com.evbeto.android.cinema.lite";

            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launch activity, and that case is reported as false.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(desiredPackageName);
            if (intent == null) return false;

            if (settings != null)
                putSettingsExtras(intent, settings);

            startWithTransition(activity, intent);
            return true;
        }

        // Cinema integration
        public boolean launchProApp(Activity activity, CameraSettings2 settings) {
            final String desiredPackageName = "com.evbeto.android.cinema.pro";

            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(desiredPackageName);
            if (intent == null) return false;

            if (settings != null)
                putSettingsExtras(intent, settings);

            startWithTransition(activity, intent);
            return true;
        }

        public boolean launchCinemaApp(Activity activity, CameraSettings2 settings) {
            // The pro package is tried first, so the lite one starts only when pro cannot be
            // launched.
            if (launchProApp(activity, settings)) return true;
            return launchLiteApp(activity, settings);
        }

        public void putSettingsExtras(Intent intent, CameraSettings2 settings) {
            // Six settings are copied, each under its own key.
            intent
                    .putExtra("com.evbeto.android.corecamera.exposureCompensation", settings.getExposureCompensation())
                    .putExtra("com.evbeto.android.corecamera.iso", settings.getIso())
                    .putExtra("com.evbeto.android.corecamera.meteringMode", settings.getMeteringMode())
                    .putExtra("com.evbeto.android.corecamera.focusMode", settings.getFocusMode())
                    .putExtra("com.evbeto.android.corecamera.whiteBalance", settings.getWhiteBalanceMode())
                    .putExtra("com.evbeto.android.corecamera.flashMode", settings.getFlashMode());
        }

        public void startWithTransition(Activity activity, Intent intent) {
            activity.startActivity(intent);
            // This is called right after startActivity so the fade applies to the transition just
            // started.
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        public void openPlayStore(Activity activity) {
            // View on Google Play
            final String desiredPackageName = "com.evbeto.android.cinema.pro";
            final String format = "market://details?id=%s";
            String url = String.format(format, desiredPackageName);
            Uri uri = Uri.parse(url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
