/*
 * Runs the onboarding slides and asks for the permissions the app needs, either as a full tour or,
 * with the permissionsOnly extra, as the permissions step alone. onCreate builds the slide list,
 * and onSlideChanged starts the permission request on the last slide. The request and its result
 * go through IntroPermissionsKt, and the public granted, denied, never-ask-again and rationale
 * methods here each respond to one outcome. Every granted method ends the intro.
 */
package com.evbeto.android.camera;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.evbeto.android.camera.lite.R;

import device.compat.SdkLevels;

import intro.IntroSlidesActivity;
import intro.SlideBuilder;

import permissions.dispatcher.PermissionRequest;

import app.legacy.LegacyIconKt;

public final class IntroActivity extends IntroSlidesActivity {

    /**
     * Set from the intent in onCreate; when true, the tour slides are left out and the activity
     * closes once permissions are held after a request result.
     */
    private boolean permissionsOnly;

    private final void requestRequiredPermissions() {
        // Picks the request by platform level: requestCamera from Android 10, requestCameraRead
        // from Pie, and requestCameraStorage before that. Each variant has its own granted,
        // denied, never-ask-again and rationale methods below.
        if (SdkLevels.isAtLeastAndroid10()) {
            IntroPermissionsKt.requestCamera(this);
        } else if (SdkLevels.isAtLeastPie()) {
            IntroPermissionsKt.requestCameraRead(this);
        } else {
            IntroPermissionsKt.requestCameraStorage(this);
        }
    }

    /**
     * Calls finishIntro before finish; every granted method goes through here.
     */
    private final void completeIntro() {
        finishIntro();
        finish();
    }

    @Override
    protected void onSlideChanged(int position, int slideCount) {
        // With the upgrade slide, four tour slides and the permissions slide there are six slides,
        // so position 5 triggers the request, and only while permissions are still missing.
        super.onSlideChanged(position, slideCount);
        // Ask for permissions once the last slide is reached
        if (position == slideCount - 1 && !PermissionHelpersKt.hasCameraPermissions(this)) {
            requestRequiredPermissions();
        }
    }

    /**
     * All three denied methods end up here; the dialog only informs the user and the intro stays
     * open.
     */
    public final void showPermissionsDenied() {
        new AlertDialog.Builder(this).setMessage(R.string.minimum_permissions_denied).setPositiveButton(R.string.ok, null).create().show();
    }

    public final void onCameraStorageDenied() {
        showPermissionsDenied();
    }

    public final void onCameraReadDenied() {
        showPermissionsDenied();
    }

    public final void onCameraDenied() {
        showPermissionsDenied();
    }

    /**
     * The neutral button calls PermissionHelpersKt.openAppSettings, while OK only dismisses the
     * dialog.
     */
    public final void showNeverAskAgain() {
        new AlertDialog.Builder(this).setMessage(R.string.minimum_permissions_never_ask_again).setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.open_app_manager, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        IntroActivity.onOpenAppManagerClick(IntroActivity.this, dialogInterface, i);
                    }
                }).create().show();
    }

    public final void onCameraStorageNeverAskAgain() {
        showNeverAskAgain();
    }

    public final void onCameraReadNeverAskAgain() {
        showNeverAskAgain();
    }

    public final void onCameraNeverAskAgain() {
        showNeverAskAgain();
    }

    /**
     * The dialog settles the pending request: OK calls request.proceed(), and Cancel cancels it.
     */
    public final void showRationale(PermissionRequest request) {
        new AlertDialog.Builder(this).setMessage(R.string.minimum_permissions_rationale)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        IntroActivity.onRationaleAccepted(request, dialogInterface, i);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        IntroActivity.onRationaleCancelled(request, dialogInterface, i);
                    }
                }).create().show();
    }

    /**
     * All three rationale variants share one dialog; the request object decides what proceed asks
     * for.
     */
    public final void showCameraStorageRationale(PermissionRequest request) {
        showRationale(request);
    }

    public final void showCameraReadRationale(PermissionRequest request) {
        showRationale(request);
    }

    public final void showCameraRationale(PermissionRequest request) {
        showRationale(request);
    }

    public final void onCameraStorageGranted() {
        completeIntro();
    }

    public final void onCameraReadGranted() {
        completeIntro();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SdkLevels.isAtLeastKitKatCompat()) {
            // Makes the navigation bar translucent from KitKat on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // A missing intent or extra counts as false, which gives the full tour.
        permissionsOnly = (getIntent() != null) && getIntent().getBooleanExtra("permissionsOnly", false);
        initSlides();
        setSkipEnabled(true);
        // Tour order is an upgrade slide when LegacyIconKt.isFirstRun is true, then four fixed
        // slides.
        if (!permissionsOnly) {
            if (LegacyIconKt.isFirstRun(this)) {
                addSlide(new SlideBuilder()
                        .background(R.color.onboarding_background_upgrade)
                        .image(R.drawable.onboarding_update_present_box)
                        .accentColor(R.color.colorAccent)
                        .title(getString(R.string.onboarding_upgrade_title))
                        .subtitle(getString(R.string.onboarding_upgrade_subtitle))
                        .build());
            }
            addSlide(new SlideBuilder()
                    .background(R.color.onboarding_background_1)
                    .image(R.drawable.onboarding_main)
                    .accentColor(R.color.colorAccent)
                    .title(getString(R.string.onboarding_title_1))
                    .subtitle(getString(R.string.onboarding_subtitle_1))
                    .build());
            addSlide(new SlideBuilder()
                    .background(R.color.onboarding_background_2)
                    .image(R.drawable.onboarding_manual_controls)
                    .accentColor(R.color.colorAccent)
                    .title(getString(R.string.onboarding_title_2))
                    .subtitle(getString(R.string.onboarding_subtitle_2))
                    .build());
            addSlide(new SlideBuilder()
                    .background(R.color.onboarding_background_3)
                    .image(R.drawable.onboarding_timelapse)
                    .accentColor(R.color.colorAccent)
                    .title(getString(R.string.onboarding_title_3))
                    .subtitle(getString(R.string.onboarding_subtitle_3))
                    .build());
            addSlide(new SlideBuilder()
                    .background(R.color.onboarding_background_4)
                    .image(R.drawable.onboarding_gallery)
                    .accentColor(R.color.colorAccent)
                    .title(getString(R.string.onboarding_title_4))
                    .subtitle(getString(R.string.onbording_subtitle_4))
                    .build());
        }
        // The permissions slide is added in both modes whenever camera permissions are missing, so
        // in permissionsOnly mode it is the only slide.
        if (!PermissionHelpersKt.hasCameraPermissions(this)) {
            addSlide(new SlideBuilder()
                    .background(R.color.onboarding_background_permissions)
                    .image(R.drawable.onboarding_permissions)
                    .accentColor(R.color.colorAccent)
                    .title(getString(R.string.onboarding_permissions_title))
                    .subtitle(getString(R.string.onboarding_permissions_subtitle)).build());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code and grant results to IntroPermissionsKt, but not the permission
        // names.
        IntroPermissionsKt.onRequestPermissionsResult(this, requestCode, grantResults);
        // In permissionsOnly mode the activity closes here once permissions are present, whichever
        // request variant was used.
        if (PermissionHelpersKt.hasCameraPermissions(this) && permissionsOnly) {
            finishIntro();
            finish();
        }
    }

    /**
     * Granted method for the Android 10 request; the other two variants have their own granted
     * methods above, and all of them call completeIntro.
     */
    public final void onCameraGranted() {
        completeIntro();
    }

    private final static void onOpenAppManagerClick(IntroActivity activity, DialogInterface dialogInterface, int i) {
        PermissionHelpersKt.openAppSettings(activity);
    }

    private final static void onRationaleAccepted(PermissionRequest request, DialogInterface dialogInterface, int i) {
        request.proceed();
    }

    private final static void onRationaleCancelled(PermissionRequest request, DialogInterface dialogInterface, int i) {
        request.cancel();
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
