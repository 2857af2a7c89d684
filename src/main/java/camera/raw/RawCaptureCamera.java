/*
 * Takes pictures with a legacy camera and also saves the raw frame as a DNG when raw capture is on
 * and the exposure time is short enough. takePictureWithRaw picks the mode, switches raw-and-jpeg
 * on, registers a raw buffer and starts the capture. The raw callback hands the data to DngSaver
 * and switches the parameter back off. The other callbacks forward JPEG bytes to their sinks.
 */
package camera.raw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.evbeto.android.interop.cameracompat.CameraParameters2;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import app.camera.api.CameraUtils;
import app.camera.api.ImageSink;
import app.camera.api.RawCaptureSupport;
import app.camera.api.ShutterListener;

import app.camera.legacy.LegacyCamera;

public class RawCaptureCamera extends LegacyCamera {
    private RawCameraParameters parameters;
    private Context context;

    /**
     * Writes the final JPEG without checking the sink, so callers must pass a non-null JPEG sink.
     */
    private void sendJpegUnchecked(ImageSink sink, byte[] data, Camera cam) {
        sink.writeImage(CameraUtils.toInputStream(data), data.length, "image/jpeg", this);
    }

    private void notifyYuvPicture(ImageSink sink, byte[] data, Camera cam) {
        sink.writeImage(CameraUtils.toInputStream(data), data.length, "image/jpeg", this);
    }

    private void sendPostviewJpeg(ImageSink sink, byte[] data, Camera cam) {
        if(sink != null) {
            sink.writeImage(CameraUtils.toInputStream(data), data.length, "image/jpeg", this);
        }
    }

    // Registers a buffer for raw image callbacks through a hidden camera method
    @SuppressLint("PrivateApi")
    private void addRawBuffer(byte[] buffer) {
        try {
            // The hidden method is looked up by reflection on the camera's runtime class; any
            // failure, such as the method being absent, is logged and the capture goes on without
            // the buffer.
            Class<?> ca = this.camera.getClass();
            Method addRawBufferMethod = ca.getDeclaredMethod("addRawImageCallbackBuffer", byte[].class);
            addRawBufferMethod.invoke(this.camera, buffer);
        } catch(Exception error) {
            Log.e("RNG", "Error", error);
        }
    }

    private void processRawPicture(ImageSink sink, byte[] data, Camera cam) {
        // The raw flag is read again when the callback fires, so a DNG is saved only if the flag
        // is still set then.
        CameraParameters2 cp = this.getDevice();
        RawCaptureSupport rawCaptureSupport = (RawCaptureSupport)cp;
        if(rawCaptureSupport.getRawCapture()) {
            DngSaver dngSaver = new DngSaver(this.context, data);
            dngSaver.saveAsync(this, sink);
        }

        // Runs whether or not a DNG was saved, setting raw-and-jpeg back to 0 after each raw
        // capture; a failure here is only printed.
        try {
            cp.set("face-beautify", "0");
            cp.set("raw-and-jpeg", "0");
            this.setDevice(cp);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendPostview(ImageSink sink, byte[] data, Camera cam) {
        if(sink != null) {
            sink.writeImage(CameraUtils.toInputStream(data), data.length, "image/jpeg", this);
        }
    }

    public static RawCaptureCamera create(Camera icam, Context context, String facing) {
        // The facing string is stored as the camera id; the parameters start with raw capture and
        // compression off.
        RawCaptureCamera result = new RawCaptureCamera();
        result.camera = icam;
        result.context = context;
        result.cameraId = facing;
        AtomicInteger pendingRawFrames = new AtomicInteger(0);
        result.parameters = new RawCameraParameters();

        return result;
    }

    @Override
    public CameraParameters2 getDevice() {
        return super.readParameters(this.parameters);
    }

    private static void fireShutterCallback(ShutterListener shutter) {
        if(shutter != null) {
            shutter.onShutter();
        }
    }

    @Override
    public void takePicture3(ShutterListener shutter, ImageSink rawImg, ImageSink jpegImg) {
        // Passes no postview sink, so the postview callbacks write nothing.
        this.takePictureWithRaw(shutter, rawImg, (ImageSink)null, jpegImg);
    }

    private static void fireShutter(ShutterListener listener) {
        if(listener != null) {
            listener.onShutter();
        }
    }

    @Override
    public void takePictureWithRaw(ShutterListener shutter, ImageSink rawImg, ImageSink post, ImageSink jpegImg) {
        RawCaptureSupport rcSupport = (RawCaptureSupport)this.getDevice();
        boolean useRaw = false;
        // Raw mode needs the raw flag on and an integer "exposure-time" below 2000000; a missing
        // or non-numeric value keeps the plain JPEG path. For example "1000000" enables raw and
        // "2000000" does not.
        if(rcSupport.getRawCapture()) {
            String s = this.getDevice().get("exposure-time");
            if(s != null) {
                try {
                    int expTime = Integer.parseInt(s);
                    if(expTime < 2000000) {
                        useRaw = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if(useRaw) {
            // If applying raw-and-jpeg fails, the capture falls back to the plain path and no raw
            // buffer is registered.
            try {
                CameraParameters2 params = this.getDevice();
                params.set("face-beautify", "0");
                params.set("raw-and-jpeg","1");
                this.setDevice(params);
            } catch (Exception e){
                e.printStackTrace();
                useRaw = false;
            }
        }
        if(useRaw) {
            // A new raw buffer is allocated and registered for every raw capture.
            byte[] rawDataBuffer1 = new byte[26405422];
            this.addRawBuffer(rawDataBuffer1);
            this.camera.takePicture(
                    () -> fireShutter(shutter),
                    (x, rj) -> this.processRawPicture(rawImg, x, rj),
                    (x, rj) -> this.sendPostview(post, x, rj),
                    (x, rj) -> this.sendJpegUnchecked(jpegImg, x, rj));
        } else {
            // No raw callback is passed here, so processRawPicture never runs and the parameters
            // are left as they are.
            this.camera.takePicture(
                    () -> fireShutterCallback(shutter),
                    null,
                    (x, rj) -> this.sendPostviewJpeg(post, x, rj),
                    (x, rj) -> this.notifyYuvPicture(jpegImg, x, rj));
        }
    }
}
