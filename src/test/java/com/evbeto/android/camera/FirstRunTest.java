/*
 * Runs MainActivity's first launch with the camera permission denied. The activity opens the intro
 * for a result and clears the first-time flag. When the intro returns without the permission, a
 * dialog offers to ask for it. A refusal brings the denied message, then the rationale, then a new
 * request. The test answers each request itself, since Robolectric shows no system dialog, and the
 * grant ends with the preview running. CameraScreen's fields are filled in by hand here, so the
 * launcher intent and the first-time path are used.
 */
package com.evbeto.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.evbeto.android.camera.lite.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** First start: the intro, then the permission flow; a refusal asks again, a grant opens the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstRunTest {

    @Test
    public void introThenPermissionsThenTheCamera() {
        CameraScreen screen = new CameraScreen();
        // Set before the activity is built, because the intro is expected to start during setup.
        AppPreferences.getInstance(screen.app).setFirstTime(true);
        shadowOf(screen.app).denyPermissions(Manifest.permission.CAMERA);
        // Built from the package's launch intent, so the activity starts as it would from the
        // launcher.
        screen.controller = Robolectric.buildActivity(MainActivity.class,
                screen.app.getPackageManager().getLaunchIntentForPackage(screen.app.getPackageName())).setup();
        screen.activity = screen.controller.get();
        ShadowActivity shadow = shadowOf(screen.activity);
        // The intro was started for a result, which receiveResult below can answer.
        Intent intro = shadow.getNextStartedActivityForResult().intent;
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The flag is cleared as soon as the intro is launched, so a later start skips the intro.
        assertFalse(AppPreferences.getInstance(screen.app).isFirstTime());

        // The intro comes back without the camera permission: the screen offers to ask again.
        shadow.receiveResult(intro, Activity.RESULT_OK, null);
        screen.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The neutral button of the dialog is the one that asks for the permission again.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        screen.idle();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        // Refused: the screen says it needs the camera; asked again, it gives the rationale first.
        shadowOf(screen.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        int[] answer = new int[request.requestedPermissions.length];
        Arrays.fill(answer, PackageManager.PERMISSION_DENIED);
        // The answer is delivered directly to the activity, with every requested permission
        // denied.
        screen.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer);
        screen.idle();
        // Pressing OK on the denied message leads to the rationale; pressing OK on the rationale
        // issues a new request, read on the next line.
        assertMessage(R.string.minimum_permissions_denied).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.idle();
        assertMessage(R.string.minimum_permissions_rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.idle();
        request = shadow.getLastRequestedPermission();

        // Granted in the system's dialog, which the screen resumes from: the camera opens.
        screen.controller.pause();
        // The grant is also recorded in the application, so the permission checks agree with the
        // answer passed in.
        shadowOf(screen.app).grantPermissions(request.requestedPermissions);
        Arrays.fill(answer, PackageManager.PERMISSION_GRANTED);
        screen.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer);
        screen.controller.resume();
        screen.await(() -> screen.cameraView().isPreviewRunning());
    }

    /**
     * Checks that the latest dialog is showing and that its message equals the given string
     * resource, then returns the dialog so a button can be pressed.
     */
    private static AlertDialog assertMessage(int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(message),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }
}
