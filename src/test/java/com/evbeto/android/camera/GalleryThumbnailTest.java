package com.evbeto.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import app.camera.events.LifecycleControl;
import app.media.MediaItem;
import app.model.NativeFile;
import com.evbeto.android.camera.components.GalleryComponent;
import com.evbeto.android.camera.lite.R;
import com.evbeto.android.camera.storage.PhotoStorageService;
import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameraengine.storage.StorageServiceConnector;
import com.evbeto.android.cameraengine.ui.overlays.CameraSwitchOverlay;
import com.evbeto.android.cameralibrary.views.ThumbnailButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import us.koller.cameraroll.ui.AlbumActivity;
import us.koller.cameraroll.ui.ItemActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryThumbnailTest {

    /** The gallery button of the camera screen, wired as the screen's component manager does. */
    @Test
    public void savedPhotoBecomesTheThumbnailThatOpensItInTheGallery() throws Exception {
        HostCameras.install();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_camera, null);
        CameraView cameraView = root.findViewById(R.id.cameraView);
        cameraView.getOverlayView().addOverlay(new CameraSwitchOverlay());

        PhotoStorageService service = Robolectric.setupService(PhotoStorageService.class);
        File folder = new File(app.getCacheDir(), "DCIM");
        folder.mkdirs();
        service.setStorageFolder(new NativeFile(app, folder));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoStorageService.class), service.onBind(null));
        StorageServiceConnector storage = new StorageServiceConnector(activity);
        storage.setServiceClass(PhotoStorageService.class);

        GalleryComponent gallery = new GalleryComponent();
        gallery.view = root;
        gallery.cameraView = cameraView;
        gallery.storageServiceManager = storage;
        gallery.secureUi = new LifecycleControl() {
            @Override public boolean isActive() { return false; }
            @Override public void stop2() { }
        };
        gallery.createController();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        MediaItem job = new MediaItem();
        job.setStream(new ByteArrayInputStream(jpeg.toByteArray()));
        job.setDuration(jpeg.size());
        job.setPath("image/jpeg");
        job.setTitle("IMG_0001.jpg");
        assertTrue(service.postJob2(job));
        ThumbnailButtonView button = root.findViewById(R.id.cGallery);
        for (int i = 0; i < 200 && button.getThumbnailBitmap() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(button.getThumbnailBitmap());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), item.getComponent().getClassName());
        yg.MediaItem photo = item.getParcelableExtra("ALBUM_ITEM");
        assertEquals(new File(folder, "IMG_0001.jpg").getPath(), photo.getPath());

        assertTrue(button.performLongClick());
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(folder.getPath(), album.getStringExtra("ALBUM_PATH"));
    }
}
