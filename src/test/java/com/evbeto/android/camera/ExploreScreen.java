package com.evbeto.android.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreScreen {
    @Test
    public void explore() throws Exception {
        HostCameras.install();
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppPreferences.getInstance(app).setFirstTime(false);
        if (System.getProperty("legacy") != null) androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("p_force_v1", true).putBoolean("p_focus_before_capturing", false).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity a = c.get();
        CameraView cv = a.findViewById(R.id.cameraView);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("XX current=" + app.getCameraInterface().getCurrentId() + " previewRunning=" + cv.isPreviewRunning());
        System.out.println("XX next activity=" + shadowOf(a).getNextStartedActivity());
        View b = a.findViewById(R.id.shutterButton);
        b.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, b.getWidth() / 2f, b.getHeight() / 2f, 0));
        b.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, b.getWidth() / 2f, b.getHeight() / 2f, 0));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("XX broadcasts=" + shadowOf(app).getBroadcastIntents());
        System.out.println("XX after shutter next activity=" + shadowOf(a).getNextStartedActivity());
    }
}
