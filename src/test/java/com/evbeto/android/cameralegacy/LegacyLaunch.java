package com.evbeto.android.cameralegacy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.FileProvider;

import app.support.ViewIds;
import app.legacy.LegacyIconKt;
import com.evbeto.android.camera.HostCameras;
import com.evbeto.android.camera3.PhotoDeveloperService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The legacy launcher entry as the setting turns it on, started from its launch intent; the host
 * plays the display server: it creates the viewfinder surface at the size the screen asks for.
 */
final class LegacyLaunch {
    private LegacyLaunch() {
    }

    static Intent launchIntent() {
        HostCameras.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // one external storage: the public folders lie in it, as on a device
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        ShadowStatFs.registerStats(dcim, 1 << 20, 1 << 19, 1 << 19);
        // each test's storage lies in new folders: the FileProvider finds its roots again, as after a restart
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // and its app process is new: no screens of earlier tests still subscribed to the event bus
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        LegacyIconKt.setLegacyIconEnabled(app, true);
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(query, 0)) {
            if (info.activityInfo.name.equals(Main.class.getName())) {
                return new Intent(query).setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        throw new AssertionError("legacy launcher component not enabled");
    }

    static Main open(Intent intent) {
        return start(intent).get();
    }

    static ActivityController<Main> start(Intent intent) {
        // earlier tests' camera settings are finalized now, not while this one fills the static size
        // cache that their finalize clears
        System.gc();
        System.runFinalization();
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, intent).setup();
        showSurface(controller.get());
        return controller;
    }

    /** The viewfinder's surface as the display server creates and sizes it when the screen shows. */
    static void showSurface(Main main) {
        ShadowSurfaceView.FakeSurfaceHolder holder = holder(main);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        shadowOf(Looper.getMainLooper()).idle();
        // the fixed size the screen gave the holder (the fake holder keeps none)
        holder.emitSurfaceChanged(PixelFormat.OPAQUE, ReflectionHelpers.getField(main, "previewWidth"),
                ReflectionHelpers.getField(main, "previewHeight"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The viewfinder's surface as the display server destroys it when the screen stops. */
    static void destroySurface(Main main) {
        ShadowSurfaceView.FakeSurfaceHolder holder = holder(main);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
    }

    private static ShadowSurfaceView.FakeSurfaceHolder holder(Main main) {
        return shadowOf((SurfaceView) main.findViewById(ViewIds.viewfinder)).getFakeSurfaceHolder();
    }

    static Main open() {
        return open(launchIntent());
    }

    /** A tap on the shutter; the host's lens finishes the focus it asks for. */
    static void pressShutter(Main main) throws InterruptedException {
        View shutter = main.findViewById(app.camera3.ViewIds.shutter_button);
        long t = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = camera(main);
        if (shadowOf(camera).hasRequestedAutoFocus()) shadowOf(camera).invokeAutoFocusCallback(true, camera);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25); // the capture runs on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the photo jobs that the screen started, as the system starts its service; the JPEGs saved in DCIM. */
    static List<File> savedPhotos() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent job; (job = shadowOf(app).getNextStartedService()) != null; ) {
            if (job.getComponent().getClassName().equals(PhotoDeveloperService.class.getName())) {
                Robolectric.buildService(PhotoDeveloperService.class, job).create().startCommand(0, 1);
            }
        }
        List<File> jpegs = new ArrayList<>();
        find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), jpegs);
        return jpegs;
    }

    private static void find(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) find(f, out);
            else if (f.getName().toLowerCase().endsWith(".jpg") && f.length() > 0) out.add(f);
        }
    }

    /** The old-API device that the screen opened. */
    static Camera camera(Main main) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(main, "cameraDevice"), "camera");
    }
}
