/*
 * Drives the file-name controller through a custom pattern and then the numbered IMG pattern. It
 * checks that a name already on disk gets a counter suffix, that each new name advances the
 * counter, and that a fresh ShotCounter reads the advanced value back.
 */
package com.evbeto.android.camera.controllers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.changelog.ShotCounter;
import app.model.NativeFile;
import filename.FilenameFormatter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file-naming rule: a taken name gets a suffix, counters advance and are kept. */
@RunWith(RobolectricTestRunner.class)
public class FileNameControllerTest {

    @Test
    public void namesNeverRepeatAndCountersAdvanceAndPersist() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "names");
        dir.mkdirs();
        // Pre-creates shot.JPG so the plain pattern result is taken, which makes shot_0001.JPG
        // rather than shot.JPG the first expected name.
        new File(dir, "shot.JPG").createNewFile();
        FilenameFormatter formatter = new FilenameFormatter();
        // The scene variable always yields shot, so the pattern alone would produce the same name
        // every time.
        formatter.addVariable("scene", key -> "shot");
        ShotCounter counter = new ShotCounter(app);
        FileNameController names = new FileNameController(formatter, counter);
        names.setStorageFolder(new NativeFile(app, dir));

        names.updatePreferenceCustomFilenamePatterns("<scene>");
        assertEquals("shot_0001.JPG", names.getNewFileName2("image/jpeg"));
        assertEquals("shot_0002.JPG", names.getNewFileName2("image/jpeg"));

        names.updatePreferencePhotoNumbering("photo_numbering_img");
        // The IMG numbering is expected to use the counter's current value, so the value is read
        // here rather than assumed.
        int first = counter.getCount();
        assertEquals(String.format("IMG_%04d.JPG", first), names.getNewFileName2("image/jpeg"));
        names.updatePreferenceCustomFilenamePatternsLowercaseExtension(true);
        // Lowercasing changes only the extension, and the number still advances by one: if first
        // is 5, IMG_0005.JPG is followed by IMG_0006.jpg.
        assertEquals(String.format("IMG_%04d.jpg", first + 1), names.getNewFileName2("image/jpeg"));
        // A new ShotCounter on the same context must see first + 2, so the count must have been
        // persisted and not only held in memory.
        assertEquals(first + 2, new ShotCounter(app).getCount());
    }
}
