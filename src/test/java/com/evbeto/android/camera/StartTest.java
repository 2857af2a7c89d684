/*
 * Checks that the package's launcher intent resolves to MainActivity, and that the set-up activity
 * yields an App. That App's camera provider and controller must be the expected types, and its
 * provider must list both host cameras installed beforehand.
 */
package com.evbeto.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.camera.api.CameraInfo;
import camera.session.CameraController;
import com.evbeto.android.interop.cameracompat.CompatCameraProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsMainActivityWithTheAppsCameraProviderAndController() throws Exception {
        // Runs before the activity is built, so the provider can see these cameras when it lists
        // them.
        HostCameras.install();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // Turns the launcher component's class name into a class, throwing ClassCastException if
        // it is not an Activity.
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainActivity.class, cls);

        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        App app = App.Companion.fromActivity(activity);
        assertTrue(app.getCameraInterface() instanceof CompatCameraProvider);
        assertTrue(app.getCameraAccess() instanceof CameraController);
        List<String> ids = new ArrayList<>();
        for (CameraInfo info : app.getCameraInterface().getCameraInfos()) {
            ids.add(info.getId());
        }
        // The message prints the ids that were found, so a failure shows which cameras were listed
        // instead.
        assertTrue(ids.toString(), ids.contains("framework0") && ids.contains("framework1"));
    }
}
