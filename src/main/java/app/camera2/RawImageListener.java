/*
 * Turns each RAW_SENSOR image into DNG bytes by pairing it with the DngCreator that the picture's
 * capture callback put into dngQueue. It sets the location, orientation and description, writes
 * the DNG to memory and passes the bytes to a DngWriter on the device's executor. Afterwards,
 * whether or not a creator arrived, it closes the image, posts RawReadyNotifier to deliver the
 * JPEG bytes, and counts down the latch.
 */
package app.camera2;

import android.hardware.camera2.DngCreator;
import android.location.Location;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import app.camera.JpegCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class RawImageListener implements ImageReader.OnImageAvailableListener {
    final JpegCallback jpegCallback;
    final DngBuffer jpegBytes;
    final Camera2Device camera2Device;
    final CountDownLatch latch;

    RawImageListener(Camera2Device camera2Device, JpegCallback jpegCallback, DngBuffer jpegBytes, CountDownLatch latch) {
        this.camera2Device = camera2Device;
        this.jpegCallback = jpegCallback;
        this.jpegBytes = jpegBytes;
        this.latch = latch;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Log.e("Camera2DeviceCamera", "onImageAvailable()");
        Image image = reader.acquireLatestImage();
        DngCreator creator = null;
        try {
            // The image and its capture result arrive on different threads, so this waits up to
            // 5000 ms; on timeout or interrupt the creator stays null and no DNG is written.
            creator = camera2Device.dngQueue.poll(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (creator != null) {
            try {
                // The settings' file extension value is used as the DngWriter file name.
                String path = camera2Device.getSettings().getFileExtension();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Location location = camera2Device.getSettings().getGpsLocation();
                if (location != null) {
                    creator.setLocation(location);
                }
                creator.setOrientation(CameraUtils.orientationToExif(camera2Device.getSettings().getRotation()));
                // The DNG description is the app's label from its application info.
                creator.setDescription(camera2Device.context.getApplicationInfo().loadLabel(camera2Device.context.getPackageManager()).toString());

                creator.writeImage(stream, image);
                camera2Device.postPhoto(new DngWriter()
                        .setFlag(camera2Device.getSettings().isRawCompression())
                        .setData(stream.toByteArray())
                        .setFileName(path)
                        .setContext(camera2Device.context));
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether the write succeeds or throws, so each creator taken from the queue
                // is closed.
                creator.close();
            }
        }
        image.close();
        CameraUtils.runOnMain(new RawReadyNotifier(this));
        latch.countDown();
    }

}
