/*
 * Covers two ways the legacy entry starts. With camera permission denied, it must start the
 * permission screen for a result, and that screen must itself set up and show. With the fake
 * extra, it must open a fake video camera fed from a recording and a parameter file placed in
 * external storage beforehand.
 */
package com.evbeto.android.cameralegacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;

import com.evbeto.android.camera3.CameraPermissionActivity;

import fake.camera.FakeVideoCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyEntryTest {

    @Test
    public void missingCameraPermissionOpensThePermissionScreen() {
        Intent launch = LegacyLaunch.launchIntent();
        // launchIntent grants CAMERA, so this denial, made after it, overrides that grant for the
        // launch.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
        // The permission screen is expected as a for-result start; a plain startActivity would
        // leave this null.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CameraPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(CameraPermissionActivity.class, next).setup().get()
                .getWindow().getDecorView().isShown());
    }

    @Test
    public void fakeExtraOpensTheFakeCamera() throws Exception {
        Intent launch = LegacyLaunch.launchIntent().putExtra("fake", true);
        // the developer's recording and the parameters of the camera it was made with
        File media = new File(Environment.getExternalStorageDirectory(), "fake_media.mp4");
        // The file only has to exist; ShadowMediaPlayer supplies its media info, a 10000 ms
        // duration with no preparation delay.
        Files.write(media.toPath(), new byte[]{0});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Camera 0 is opened only to read its parameters, which are written one key=value per line
        // by replacing the flatten separators. It is released before Main opens its own camera.
        Camera camera = Camera.open(0);
        Files.write(new File(Environment.getExternalStorageDirectory(), "fake_params.txt").toPath(),
                camera.getParameters().flatten().replace(';', '\n').getBytes());
        camera.release();
        Main main = LegacyLaunch.open(launch);
        // cameraDevice is read by reflection, and the message shows the actual device when it is
        // not a FakeVideoCamera.
        Object device = ReflectionHelpers.getField(main, "cameraDevice");
        assertTrue(String.valueOf(device), device instanceof FakeVideoCamera);
    }
}
