package com.evbeto.android.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraView;

import app.model.MediaFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the camera screen as a user does: started from the launcher, pressed by touch. */
final class CameraScreen {
    /** The screen started last; a test class may leave it when its test ends. */
    static CameraScreen started;
    final App app = (App) RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** The host's cameras and the permissions a user granted at the intro. */
    CameraScreen() {
        // A new process: no settings store (and its camera mode) kept from an earlier test.
        CameraSettingsStore.setInstance(null);
        HostCameras.install();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppPreferences.getInstance(app).setFirstTime(false);
    }

    /** Starts the launcher activity with the given intent and waits for the viewfinder. */
    CameraScreen start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        started = this;
        await(() -> cameraView().isPreviewRunning());
        return this;
    }

    CameraScreen start() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** A later start: the camera screen is closed, and the launcher opens it anew. */
    CameraScreen startAgain() {
        controller.pause().stop().destroy();
        return start();
    }

    /** The id of the open camera, or null while the camera changes (read once: other threads swap it). */
    String cameraId() {
        com.evbeto.android.interop.cameracompat.ICamera camera = cameraView().getCamera();
        return camera == null ? null : camera.getId();
    }

    CameraView cameraView() {
        return activity.findViewById(R.id.cameraView);
    }

    /** A finger down and up on the middle of the view. */
    void tap(int id) {
        View v = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        idle();
    }

    /** The settings button, as the user leaves the camera screen for the settings. */
    SettingsActivity openSettings() {
        tap(R.id.cSettings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Back from another screen: the camera screen shows again and its viewfinder runs. */
    void back() {
        controller.restart().resume();
        await(() -> cameraView().isPreviewRunning());
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads work meanwhile). */
    void await(BooleanSupplier condition) {
        // Up to 40 s of the machine's time: a busy host encodes full-size JPEGs slowly.
        for (long end = System.currentTimeMillis() + 40_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            idle();
            SystemClock.sleep(10);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("camera screen: condition not reached");
        }
    }

    CameraFragment fragment() {
        return (CameraFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** From now on, the files the storage service saves, in the order it saves them. */
    List<MediaFile> savedFiles() {
        List<MediaFile> files = new CopyOnWriteArrayList<>();
        fragment().getComponentManager().getStorageServiceHolder().callWhenReady(
                service -> service.addCompletionListener((file, info) -> files.add(file)));
        idle();
        return files;
    }

    /** A finger down on the middle of the view (touch(id, false) lifts it). */
    void touch(int id, boolean down) {
        View v = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP,
                v.getWidth() / 2f, v.getHeight() / 2f, 0));
        idle();
    }
}
