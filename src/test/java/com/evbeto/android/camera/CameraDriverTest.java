/*
 * These Robolectric tests check the camera driver layer that App sets up. Before each test,
 * HostCameras installs the host's cameras, and each test opens a camera by id through the app's
 * camera access object. It then checks what the app builds or returns for that camera:
 * capabilities, a preview, a Camera2 JPEG, or a capture error. The open and waitFor helpers run
 * the main looper so that posted callbacks fire before the test asserts on them. The last test
 * checks the tie rule of CameraUtils.findClosestValue on plain lists.
 */
package com.evbeto.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import camera.session.CameraControl;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraUtils;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.Size;
import com.evbeto.android.interop.cameracompat.camera2.Camera2DeviceCamera;
import com.evbeto.android.interop.cameracompat.camera2.ResultRequester;

import errors.CaptureException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The camera driver layer as App sets it up: provider, controller, capabilities. */
@RunWith(RobolectricTestRunner.class)
public class CameraDriverTest {
    /**
     * Set again in setUp before every test, so no test sees another test's camera access state.
     */
    private App app;

    @Before
    public void setUp() {
        // The host cameras go in before the application is fetched and before any camera is opened
        // through it.
        HostCameras.install();
        app = (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the id and then opens the camera, since openCamera2 takes no id. The camera reaches
     * this method only through the callback, which the looper run below delivers. If the callback
     * never fires, the assert names the id.
     */
    private ICamera open(String id) {
        CameraControl access = app.getCameraAccess();
        access.setCameraId(id);
        // A one-element array lets the lambda hand back the camera, because a lambda can only
        // capture effectively final locals.
        ICamera[] opened = new ICamera[1];
        access.openCamera2(camera -> opened[0] = camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("camera " + id + " did not open", opened[0]);
        return opened[0];
    }

    @Test
    public void backAndFrontCamerasOpenWithTheirCapabilitiesAndClose() throws Exception {
        // The expected values below are the picture size and the exposure compensation range of
        // the camera with id framework0.
        ICamera back = open("framework0");
        CameraCapabilities2 backCaps = app.createCameraCapabilities(back);
        assertFalse(backCaps.isCameraDirectionFront());
        assertTrue(backCaps.getSupportedPictureSizes().contains(new Size(4000, 3000)));
        assertEquals(-12, backCaps.getExposureCompensationMin());
        assertEquals(12, backCaps.getExposureCompensationMax());

        // The preview starts as CameraView starts it: a texture, then the start call.
        back.setPreviewTexture(new SurfaceTexture(0));
        back.startPreview();
        shadowOf(Looper.getMainLooper()).idle();

        // The assert follows closeCamera with no looper run, so the listener must be called within
        // closeCamera itself.
        boolean[] closing = new boolean[1];
        app.getCameraAccess().setClosingListener(() -> closing[0] = true);
        app.getCameraAccess().closeCamera(back);
        assertTrue(closing[0]);

        ICamera front = open("framework1");
        assertTrue(app.createCameraCapabilities(front).isCameraDirectionFront());
        app.getCameraAccess().closeCamera(front);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void camera2BackCameraTakesAJpegOfThePictureSize() throws Exception {
        // The camera interface starts on framework0 before anything is opened.
        assertEquals("framework0", app.getCameraInterface().getCurrentId());
        ICamera back = open("framework0");
        assertTrue(back instanceof Camera2DeviceCamera);
        // Set before the preview starts; the decoded JPEG must then measure 1280 by 960.
        back.getDevice().setPictureSize(1280, 960);
        boolean[] previewing = new boolean[1];
        ((ResultRequester) back).request(() -> previewing[0] = true); // as CameraView learns of the first frame
        back.setPreviewTexture(new SurfaceTexture(0));
        back.startPreview();
        waitFor(() -> previewing[0]);

        boolean[] shutter = new boolean[1];
        Bitmap[] picture = new Bitmap[1];
        // The shutter callback sets a flag, the second callback is null, and the data callback
        // checks the MIME type and decodes the stream into a bitmap.
        back.takePicture3(() -> shutter[0] = true, null, (stream, length, mime, camera) -> {
            assertEquals("image/jpeg", mime);
            picture[0] = BitmapFactory.decodeStream(stream);
        });
        waitFor(() -> picture[0] != null);
        assertTrue(shutter[0]);
        assertEquals(1280, picture[0].getWidth());
        assertEquals(960, picture[0].getHeight());
        app.getCameraAccess().closeCamera(back);
    }

    /**
     * Nothing calls startPreview here, so takePicture3 itself must throw, as assertThrows wraps
     * only that call; the camera is still closed afterwards.
     */
    @Test
    public void camera2PictureWithoutAStartedPreviewIsACaptureError() {
        ICamera back = open("framework0");
        assertThrows(CaptureException.class, () -> back.takePicture3(null, null, (stream, length, mime, camera) -> { }));
        app.getCameraAccess().closeCamera(back);
    }

    /**
     * Polls up to 400 times with 25 ms sleeps, which is about 10 s. After each sleep it drains the
     * main looper so posted callbacks can set the condition. The final assert fails the test if
     * the condition never held.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void closestValueKeepsTheEarlierOfTwoEqualFits() {
        // For 450, the distances are 350, 250, 50 and 350, so 400 wins. For 300, both 200 and 400
        // are 100 away, and the earlier value, 200, is kept.
        assertEquals(400, CameraUtils.findClosestValue(Arrays.asList(100, 200, 400, 800), 450));
        assertEquals(200, CameraUtils.findClosestValue(Arrays.asList(200, 400), 300));
    }
}
