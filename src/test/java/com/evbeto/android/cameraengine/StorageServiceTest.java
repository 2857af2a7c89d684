/*
 * Runs StorageService under Robolectric with native graphics, so real JPEG and PNG encoding
 * happens. Each test posts in-memory JPEG jobs and waits for the completion listener to report the
 * written files. setUp gives every test a fresh service, a folder in the cache dir and a listener
 * that collects files into a list, which awaitFiles polls. The tests cover a plain write with
 * EXIF, an extra PNG in output mode 1, and synchronous rejection of a job whose size field is too
 * large.
 */
package com.evbeto.android.cameraengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import app.media.MediaItem;
import app.model.NativeFile;
import com.evbeto.android.cameraengine.storage.StorageService;
import exif.ExifData;
import exif.ExifParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageServiceTest {
    private StorageService service;
    private File folder;
    /**
     * Files reported by the completion listener, in completion order. It is a CopyOnWriteArrayList
     * because the listener fills it while awaitFiles reads it from the test thread.
     */
    private final List<File> written = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate, so jobs can be posted straight
        // away.
        service = Robolectric.setupService(StorageService.class);
        folder = new File(ctx.getCacheDir(), "photos");
        folder.mkdirs();
        service.setStorageFolder(new NativeFile(ctx, folder));
        service.addCompletionListener((file, info) -> written.add(((NativeFile) file).getFile()));
    }

    private static MediaItem jpegJob(String name) {
        // A 64x48 solid-colour bitmap encoded as JPEG at quality 90; BitmapDecode checks for the
        // width 64.
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF336699);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        MediaItem job = new MediaItem();
        job.setStream(new ByteArrayInputStream(jpeg.toByteArray()));
        // The duration field is set to the encoded byte count; jobLargerThanTheFreeHeapIsRejected
        // raises this same field to Long.MAX_VALUE and expects rejection.
        job.setDuration(jpeg.size());
        // The path field carries the MIME type, and the title carries the target file name.
        job.setPath("image/jpeg");
        job.setTitle(name);
        return job;
    }

    private void awaitFiles(int count) throws InterruptedException {
        // Polls at most 200 times at 25 ms, about 5 seconds, and returns without failing on
        // timeout; the assertions that follow catch a missing file.
        for (int i = 0; i < 200 && written.size() < count; i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void queuedJpegIsWrittenToTheFolderWithItsExif() throws Exception {
        assertTrue(service.postJob2(jpegJob("IMG_0001.jpg")));
        awaitFiles(1);
        File file = new File(folder, "IMG_0001.jpg");
        // The file must land directly in the storage folder under the job's title.
        assertEquals(file, written.get(0));
        assertNotNull(BitmapDecode.size(file));
        String software = null;
        // Parses only IFD0 and scans its tags for Software; any non-null value passes.
        ExifParser p = ExifParser.parse(new FileInputStream(file), ExifParser.OPTION_IFD_0, new ExifData());
        for (int ev = p.next(); ev != ExifParser.EVENT_END; ev = p.next()) {
            if (ev == ExifParser.EVENT_NEW_TAG && p.getTag().getTagId() == ExifData.TAG_SOFTWARE) {
                software = p.getTag().getValueAsString();
            }
        }
        assertNotNull(software);
    }

    @Test
    public void outputModeOneAlsoStoresAPngCopy() throws Exception {
        // Output mode 1 is expected to give two completions: the JPEG and a PNG with the same base
        // name beside it.
        service.setOutputMode(1);
        assertTrue(service.postJob2(jpegJob("IMG_0002.jpg")));
        awaitFiles(2);
        // awaitFiles(2) does not fail on timeout, so this length check is what fails if the PNG
        // never appears (length is 0 for a missing file).
        assertTrue(new File(folder, "IMG_0002.png").length() > 0);
    }

    @Test
    public void jobLargerThanTheFreeHeapIsRejected() {
        MediaItem job = jpegJob("IMG_0003.jpg");
        job.setDuration(Long.MAX_VALUE);
        // Rejection must happen inside postJob2: it returns false, nothing stays queued and no
        // file is created.
        assertFalse(service.postJob2(job));
        assertEquals(0, service.getPendingJobCount());
        assertFalse(new File(folder, "IMG_0003.jpg").exists());
    }

    /** Decodes the bounds of a written image; null when it is no image. */
    static final class BitmapDecode {
        static int[] size(File file) {
            android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(file.getPath(), o);
            // An image of any other width gives null, and so does a failed decode, which leaves
            // outWidth at -1.
            return o.outWidth == 64 ? new int[]{o.outWidth, o.outHeight} : null;
        }
    }
}
