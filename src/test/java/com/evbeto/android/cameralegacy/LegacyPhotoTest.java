package com.evbeto.android.cameralegacy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.evbeto.android.camera3.PhotoDeveloperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyPhotoTest {

    @Test
    public void shutterTakesAPhotoThatTheDeveloperServiceSaves() throws Exception {
        Main main = LegacyLaunch.open();
        LegacyLaunch.pressShutter(main);
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(String.valueOf(job), job.getComponent().getClassName().equals(PhotoDeveloperService.class.getName()));
        Robolectric.buildService(PhotoDeveloperService.class, job).create().startCommand(0, 1);
        List<File> jpegs = new ArrayList<>();
        for (int i = 0; i < 200 && jpegs.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), jpegs);
        }
        assertTrue(jpegs.toString(), jpegs.size() == 1 && BitmapFactory.decodeFile(jpegs.get(0).getPath()).getWidth() > 0);
    }

    private static void find(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) find(f, out);
            else if (f.getName().toLowerCase().endsWith(".jpg") && f.length() > 0) out.add(f);
        }
    }
}
