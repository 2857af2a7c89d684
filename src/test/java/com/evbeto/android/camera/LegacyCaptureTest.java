/*
 * Drives one picture through the legacy path under Robolectric. A stored preference forces the
 * old-API driver, and the camera access then opens it. Its takePicture3 JPEG callback copies the
 * stream, length and mime into a MediaItem and posts it to a StorageService. The test then waits
 * for the service's completion listener to report the written file. Host cameras must be installed
 * before the application reads them, and the storage folder and listener are set before any job is
 * posted.
 */
package com.evbeto.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.camera.legacy.LegacyCamera;
import app.media.MediaItem;
import app.model.NativeFile;
import com.evbeto.android.cameraengine.storage.StorageService;
import com.evbeto.android.interop.cameracompat.ICamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Force-legacy preference → old-API driver → picture → storage service writes the JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyCaptureTest {

    @Test
    public void forcedLegacyCameraTakesAPictureThatTheStorageServiceSaves() throws Exception {
        HostCameras.install();
        App app = (App) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before getCameraInterface reads it on
        // the next line; with it set, the current id must be "compat0".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("p_force_v1", true).commit();
        assertEquals("compat0", app.getCameraInterface().getCurrentId());

        // A one-element array lets the lambda hand the camera out; it is checked right after
        // openCamera2, so the test expects the callback to run before that call returns.
        ICamera[] opened = new ICamera[1];
        app.getCameraAccess().openCamera2(camera -> opened[0] = camera);
        assertTrue(opened[0] instanceof LegacyCamera);
        opened[0].getDevice();

        StorageService service = Robolectric.setupService(StorageService.class);
        File folder = new File(app.getCacheDir(), "DCIM");
        folder.mkdirs();
        service.setStorageFolder(new NativeFile(app, folder));
        File[] saved = new File[1];
        service.addCompletionListener((file, info) -> saved[0] = ((NativeFile) file).getFile());

        // The picture goes from the driver's JPEG sink into a storage job, as a capture mode does.
        boolean[] shutter = new boolean[1];
        MediaItem job = new MediaItem();
        opened[0].takePicture3(() -> shutter[0] = true, null, (stream, length, mime, camera) -> {
            job.setStream(stream);
            job.setDuration(length);
            job.setPath(mime);
            job.setTitle("IMG_0001.jpg");
            service.postJob2(job);
        });
        // Runs the main-looper tasks queued by takePicture3, which is where the shutter callback
        // is expected to have fired.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shutter[0]);
        // The file is written off the test thread, so this polls up to 200 times at 25 ms (about 5
        // seconds) until the listener has set saved[0]; if it never does, the next assert fails
        // with null.
        for (int i = 0; i < 200 && saved[0] == null; i++) Thread.sleep(25);
        assertEquals(new File(folder, "IMG_0001.jpg"), saved[0]);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, so a positive outWidth proves the saved
        // file decodes as an image without allocating its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), bounds);
        assertTrue(bounds.outWidth > 0);
        app.getCameraAccess().closeCamera(opened[0]);
    }
}
