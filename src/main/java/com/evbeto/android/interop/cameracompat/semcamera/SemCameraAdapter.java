/*
 * Adapts a SemCamera device to the app's ICamera interface and sends the device's callbacks back
 * to app listeners. Parameters travel as flattened strings: getDevice refills one cached
 * RawCameraParameters from the driver through loadParameters, and setDevice writes a parameter set
 * back, first through the hidden native setter reached by reflection and otherwise through the
 * public Parameters API. The adapter registers itself as the SemCamera callback for preview
 * frames, autofocus, faces, sensor data and multi-AF, keeps the matching app listener in a field,
 * and forwards each event with itself as the camera. takePictureWithRaw builds new shutter, raw
 * and JPEG adapters for each shot.
 */
package com.evbeto.android.interop.cameracompat.semcamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.evbeto.android.interop.cameracompat.CameraParameters2;
import com.evbeto.android.interop.cameracompat.FaceDetectionListener;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.ModelFlags;
import com.evbeto.android.interop.cameracompat.camera2.Camera2Utils;
import com.samsung.android.camera.core.SemCamera;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import app.camera.api.ByteImageCallback;
import app.camera.api.CameraInfo;
import app.camera.api.CameraStateCallback;
import app.camera.api.CameraUtils;
import app.camera.api.ExposureCallback;
import app.camera.api.ExposureSource;
import app.camera.api.ImageSink;
import app.camera.api.RawCaptureSupport;
import app.camera.api.ShutterListener;

import app.camera.api.ExposureSettings;
import app.camera.compat.CameraLog;
import camera.raw.RawCameraParameters;
import r5.PreviewDataListener;
import r5.PreviewDataProvider;

/**
 * Each listener field holds one app callback; registering a new one replaces the previous one
 * instead of adding to it.
 */
public class SemCameraAdapter
        implements
        ICamera,
        ExposureSource,
        PreviewDataProvider,
        SemCamera.PreviewCallback,
        SemCamera.AutoFocusCallback,
        SemCamera.AutoFocusMoveCallback,
        SemCamera.OnZoomChangeListener,
        SemCamera.FaceDetectionListener,
        SemCamera.ErrorCallback,
        SemCamera.CameraSensorDataListener,
        SemCamera.MultiAutoFocusCallback {

    /**
     * Applied through CameraUtils.fetchCameraInfo in startPreview, on models flagged for live
     * focus-area callbacks only.
     */
    private static void enableMultiAf(CameraParameters2 p) {
        p.set("multi-af", "on");
    }

    /**
     * Used by takePictureWithRaw when raw capture is off, replacing the raw+jpeg format that
     * startPreview writes.
     */
    private static void setJpegFormat(CameraParameters2 p) {
        p.set("picture-format", "jpeg");
    }

    protected SemCamera camera;
    protected String cameraId;
    /**
     * One instance shared by every getDevice caller; each getDevice call overwrites it from the
     * driver, so edits a caller has not yet passed to setDevice are lost on the next call.
     */
    private RawCameraParameters cachedParameters;
    private ExposureCallback exposureCallback;
    private CameraStateCallback autoFocusCallback;
    private FaceDetectionListener faceListener;
    private ByteImageCallback previewCallback;
    private PreviewDataListener previewDataListener;
    private int orientation;
    private int sensorOrientation;

    private void checkFocusMode(CameraParameters2 parameters) {
        String focusMode = parameters.getFocusMode();
        if (!focusMode.equals("edof") && !focusMode.equals("fixed") && !focusMode.equals("infinity")) {
            focusMode.equals("manual");
        }
    }

    /**
     * Id and orientations are copied from CameraInfo once here; getId, getOrientation and
     * getSensorOrientation return these copies and never query the device.
     */
    public static SemCameraAdapter create(SemCamera semCamera, Context context, CameraInfo info) {
        SemCameraAdapter adapter = new SemCameraAdapter();
        adapter.camera = semCamera;
        adapter.cameraId = info.getId();
        adapter.sensorOrientation = info.getSensorOrientation();
        adapter.orientation = info.getOrientation();
        new AtomicInteger(0);
        return adapter;
    }

    @Override
    public void release() {
        camera.release();
    }

    @Override
    public CameraParameters2 getDevice() {
        // Created lazily on first use and reused afterwards; the refresh below runs on every call.
        if (cachedParameters == null) {
            cachedParameters = new RawCameraParameters();
        }
        return loadParameters(cachedParameters);
    }

    @Override
    public void addCallbackBuffer(byte[] callbackBuffer) {
        camera.addCallbackBuffer(callbackBuffer);
    }

    @Override
    public boolean enableShutterSound(boolean enabled) {
        return camera.enableShutterSound(enabled);
    }

    @Override
    public void setPreviewDisplay2(SurfaceHolder holder) {
        camera.setPreviewDisplay(holder);
    }

    @Override
    public void startFaceDetection() {
        camera.startFaceDetection();
    }

    @Override
    public void stopPreview() {
        // The sensor listener is switched off and removed before preview stops, so no exposure
        // events follow; startPreview registers it again.
        camera.setCameraSensorDataListenerEnabled(false);
        camera.setCameraSensorDataListener(null);
        camera.stopPreview();
    }

    @Override
    public String getId() {
        return cameraId;
    }

    /*
     * get the camera orientation
     */
    @Override
    public int getOrientation() {
        return orientation;
    }

    /*
     * get the camera sensor orientation
     */
    @Override
    public int getSensorOrientation() {
        return sensorOrientation;
    }

    @Override
    public void startPreview() {
        {
            camera.startPreview();
        }
        try {
            // Live exposure and ISO reporting is skipped on models flagged as unable to meter
            // live, so exposureCallback then never fires.
            if (ModelFlags.isSamsungUnableLiveMetering() == false) {
                // enable exposure and aperture callback
                camera.setCameraSensorDataListener(this);
                camera.setCameraSensorDataListenerEnabled(true);
            }
            // make sure that the shot mode is set correctly to be able to take
            // RAW images
            CameraParameters2 p = getDevice();
            // RAW capture needs this shot mode and format in place before any shot. setDevice()
            // forces the shot mode again on every write.
            p.set("shot-mode", 34);
            p.set("picture-format", "raw+jpeg");
            setDevice(p);

        } catch (Exception e) {
            // A failure in the listener or parameter step is only logged; the preview started
            // above keeps running.
            e.printStackTrace();
        }

        // enable multi-focus point callbacks
        try {
            // A failure here is logged and skipped, leaving preview and the earlier parameter
            // setup in place.
            if (ModelFlags.isSamsungCameraSecLiveFocusAreaCallback()) {
                CameraUtils.fetchCameraInfo(this, p -> enableMultiAf(p));
                camera.setMultiAutoFocusCallback(this);
                camera.setMultiAutoFocusEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CameraLog.error("Could not enable multi-af callbacks. Skipping.");
        }
    }

    @Override
    public void cancelAutoFocus() {
        camera.cancelAutoFocus();
    }

    @Override
    public void stopFaceDetection() {
        camera.stopFaceDetection();
    }

    @Override
    public void setDisplayOrientation(int displayOrientation) {
        camera.setDisplayOrientation(displayOrientation);
    }

    @Override
    public void setPreviewCallback(ByteImageCallback cb) {
        // The listener is stored before registration so onPreviewFrame sees it; passing null
        // unregisters the adapter from the device as well.
        previewCallback = cb;
        if (cb == null) {
            camera.setPreviewCallbackWithBuffer(null);
        } else {
            // The with-buffer variant is used, so frames arrive only in buffers supplied through
            // addCallbackBuffer.
            camera.setPreviewCallbackWithBuffer(this);
        }
    }

    @Override
    public void takePicture3(ShutterListener shutter, ImageSink raw, ImageSink jpeg) {
        // Same capture path with no postview sink.
        takePictureWithRaw(shutter, raw, null, jpeg);
    }

    @Override
    public void autoFocus(CameraStateCallback callback) {
        // Stored for a single result; onAutoFocus clears it after delivering.
        autoFocusCallback = callback;
        camera.autoFocus(this);
    }

    @Override
    @TargetApi(14)
    public void setFaceDetectionListener(FaceDetectionListener listener) {
        faceListener = listener;
        camera.setFaceDetectionListener(this);
    }

    @Override
    public void takePictureWithRaw(ShutterListener shutter, ImageSink raw, ImageSink postView, ImageSink jpeg) {
        // The flag comes from a fresh driver read, so it reflects the parameters last written
        // through setDevice.
        boolean rawCaptureEnabled = ((RawCaptureSupport) getDevice()).getRawCapture();
        CameraLog.error("takePicture()");

        // if RAW capture has been enabled by the user, then make sure the RAW
        // buffer is allocated on the camera
        if (rawCaptureEnabled) {
            CameraLog.error("raw is enabled");
            camera.addRawImageCallbackBuffer(new byte[2 * 128]);
            CameraLog.error("addRawImageCallbackBuffer called");

            // configure the path where the RAW files will be saved
            try {
                CameraParameters2 p = getDevice();
                p.set("picture-format", "raw+jpeg");
                // The driver is told to write raw files here; RawPictureCallback later looks for
                // the reported file by name under /sdcard/DCIM/Camera/.
                p.set("capture-raw-filepath", "/data/media/0/DCIM/Camera/");
                setDevice(p);
                CameraLog.error("raw parameters are set");
            } catch (Exception e) {
                // disable if fails
                e.printStackTrace();
                // With the flag cleared, the RawPictureCallback built below ignores whatever
                // arrives in the raw slot, and only the JPEG is delivered.
                rawCaptureEnabled = false;
                CameraLog.error("error when setting raw parameters");
            }
        } else {
            CameraLog.error("raw is not enabled");
            try {
                CameraUtils.fetchCameraInfo(this, p -> setJpegFormat(p));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // New adapters for each shot bind this shot's sinks; the same instances go to both calls
        // below.
        ShutterCallbackAdapter shutterAdapter = new ShutterCallbackAdapter(shutter);
        RawPictureCallback rawAdapter = new RawPictureCallback(rawCaptureEnabled, this, raw);
        PictureCallbackAdapter jpegAdapter = new PictureCallbackAdapter(jpeg, this);

        camera.setShootingModeCallbacks(shutterAdapter, rawAdapter, jpegAdapter);
        camera.takePicture(shutterAdapter, rawAdapter, jpegAdapter);
    }

    @Override
    public void setDevice(final CameraParameters2 p) {

        // Every write forces the shot mode, overriding whatever the caller put in p for it.
        p.set("shot-mode", 34);

        try {

            // Any reflection failure, including an exception thrown by the native setter, falls
            // through to the public API below instead of propagating.
            Method setParametersMethod = SemCamera.class.getDeclaredMethod("native_setParameters", String.class);
            // The function’s accessible flag is set to false by default;
            // hence, we have now changed it to true to break Java language
            // access control enforcement.
            setParametersMethod.setAccessible(true);
            setParametersMethod.invoke(camera, p.flatten());
            // Runs after a successful write only, then returns so the public path is not applied a
            // second time.
            checkFocusMode(p);
            return;
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
        }

        // fall back to the public parameters API
        SemCamera.Parameters params = camera.getParameters();
        // The public path starts from the device's current parameters and overlays p's string, so
        // keys absent from p keep their device values.
        params.unflatten(p.flatten());
        camera.setParameters(params);
        checkFocusMode(p);
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surface) {
        camera.setPreviewTexture(surface);
    }

    public CameraParameters2 loadParameters(final CameraParameters2 p) {
        try {
            // Force retrieving parameters from drivers

            Method result = SemCamera.class.getDeclaredMethod("native_getParameters");
            // The function’s accessible flag is set to false by default;
            // hence, we have now changed it to true to break Java language
            // access control enforcement.
            result.setAccessible(true);
            // Fills p in place and returns the same object; the camera id is added as an extra key
            // after the driver values in both branches.
            p.unflatten((String) result.invoke(camera));
            p.set("engine-camera-id", cameraId);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            // Same result as the reflective read, but taken through the public getParameters call.
            p.unflatten(camera.getParameters().flatten());
            p.set("engine-camera-id", cameraId);
        }

        return p;
    }

    @Override
    public void requestExposure(ExposureCallback cb) {
        exposureCallback = cb;
    }

    @Override
    public void setPreviewDataCallback(PreviewDataListener h) {
        previewDataListener = h;
    }

    @Override
    public void onPreviewFrame(byte[] data, SemCamera sender) {
        // The field is read once so a concurrent setPreviewCallback(null) cannot clear it between
        // the null check and the call.
        ByteImageCallback cb = previewCallback;
        if (cb != null && data != null) cb.onImageBytes(data, this);
    }

    @Override
    public void onAutoFocus(int result, SemCamera sender) {
        // One result per autoFocus call; a result above 0 counts as focused.
        CameraStateCallback cb = autoFocusCallback;
        // Cleared before delivering, so a later result without a new autoFocus call is dropped;
        // for example result 1 reports true and result 0 reports false.
        autoFocusCallback = null;
        if (cb != null) cb.onStateChanged(result > 0, this);
    }

    @Override
    public void onAutoFocusMoving(boolean moving, SemCamera sender) {
    }

    @Override
    public void onZoomChange(int zoomValue, boolean stopped, SemCamera sender) {
    }

    @Override
    public void onFaceDetection(SemCamera.Face[] faces, SemCamera sender) {
        if (faceListener == null) return;
        // One FocusSettings per face, in the same order, filled from that face's fields as mapped
        // below; an empty faces array yields an empty settings array.
        FocusSettings[] settings = new FocusSettings[faces.length];
        for (int i = 0; i < faces.length; i++) {
            settings[i] = new FocusSettings();
            settings[i].exposureIndex = faces[i].id;
            settings[i].focusCenter = faces[i].leftEye;
            settings[i].pointOfInterest = faces[i].mouth;
            settings[i].area = faces[i].rect;
            settings[i].meteringCenter = faces[i].rightEye;
            settings[i].zoomIndex = faces[i].score;
        }
        faceListener.onFaceDetection(settings, this);
    }

    @Override
    public void onError(int error, SemCamera sender) {
    }

    @Override
    public void onCameraSensorData(SemCamera.CameraSensorData data) {
        final ExposureCallback cb = exposureCallback;
        if (cb == null) return;
        // A new ExposureSettings per event carries exposure time as the long setting and ISO as
        // the int setting; delivery is posted to the main thread rather than made on the sensor
        // callback's thread.
        final ExposureSettings s = new ExposureSettings();
        s.setLongSetting(data.exposureTime);
        s.setIntSetting(data.iso);
        Camera2Utils.postOnMainThread(() -> cb.onExposure(s));
    }

    @Override
    public void onMultiAutoFocus(byte[] areas, SemCamera sender) {
        PreviewDataListener l = previewDataListener;
        // Area bytes from the device are passed through unchanged; nothing is delivered until
        // setPreviewDataCallback sets a listener.
        if (l != null) l.onPreviewData(areas);
    }
}
