/*
 * Adapts a Samsung SecCamera to the ICamera and ExposureSource interfaces. The adapter registers
 * itself as the camera's listener for preview frames, autofocus, faces and current settings, and
 * forwards each event to the callback last stored in a field. Parameters travel as flattened
 * strings: reads and writes first try the camera's private native accessors by reflection, fall
 * back to the public Parameters API, and share one cached RawCameraParameters object. Capture
 * reads a raw-capture flag from those parameters, sets the picture format to raw+jpeg or jpeg, and
 * wires ShutterSoundCallback, JpegPictureCallback and PostviewCallback into the shot.
 */
package com.evbeto.android.interop.cameracompat.seccamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.evbeto.android.interop.cameracompat.CameraParameters2;
import com.evbeto.android.interop.cameracompat.FaceDetectionListener;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.ModelFlags;
import com.evbeto.android.interop.cameracompat.camera2.Camera2Utils;
import com.sec.android.seccamera.SecCamera;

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

public class SecCameraAdapter implements ICamera, ExposureSource, SecCamera.CameraCurrentSettingListener, SecCamera.PreviewCallback, SecCamera.AutoFocusCallback, SecCamera.AutoFocusMoveCallback, SecCamera.OnZoomChangeListener, SecCamera.FaceDetectionListener, SecCamera.ErrorCallback {
    protected String cameraId;
    protected SecCamera camera;
    private int orientation;
    private int sensorOrientation;
    private RawCameraParameters cachedParameters;
    private ExposureCallback exposureCallback;
    private CameraStateCallback autoFocusCallback;
    private FaceDetectionListener faceListener;
    private ByteImageCallback previewCallback;

    /**
     * The id and both orientations are copied from info once here and are never refreshed
     * afterwards.
     */
    public static SecCameraAdapter create(SecCamera camera, Context context, CameraInfo info) {
        SecCameraAdapter result = new SecCameraAdapter();
        result.camera = camera;
        result.cameraId = info.getId();
        result.sensorOrientation = info.getSensorOrientation();
        result.orientation = info.getOrientation();
        new AtomicInteger(0);
        return result;
    }

    /**
     * Used as the parameter edit in the non-raw branch of takePictureWithRaw.
     */
    private static void applyJpegFormat(CameraParameters2 params) {
        params.set("picture-format", "jpeg");
    }

    @Override
    public void addCallbackBuffer(byte[] array) {
        this.camera.addCallbackBuffer(array);
    }

    @Override
    public boolean enableShutterSound(boolean enabling) {
        return this.camera.enableShutterSound(enabling);
    }

    @Override
    public void startPreview() {
        this.camera.startPreview();

        try {
            // The current-setting stream drives onCameraCurrentSet, and through it requestExposure
            // callbacks; it is switched on only for models that ModelFlags marks.
            if (ModelFlags.isSamsungCameraSecCurrentSet()) {
                this.camera.enableCurrentSet(true);
                this.camera.setCameraCurrentSettingListener(this);
            }

            CameraParameters2 params = this.getDevice();

            // setDevice forces the shot mode again on every write.
            params.set("shot-mode", 34);
            // Any failure while reading or writing parameters is only printed, and the preview
            // started above keeps running.
            params.set("picture-format", "raw+jpeg");
            this.setDevice(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void stopFaceDetection() {
        this.camera.stopFaceDetection();
    }

    public void onAutoFocusMoving(boolean start, SecCamera camera) {

    }

    public void onAutoFocus(int result, SecCamera sender) {
        // One result per autoFocus call; a result above 0 counts as focused.
        CameraStateCallback callback = autoFocusCallback;
        // The field is cleared before the callback is invoked, so a callback that calls autoFocus
        // again installs its new callback without this line then wiping it. A result that arrives
        // with no pending request is ignored.
        autoFocusCallback = null;
        if (callback != null) callback.onStateChanged(result > 0, this);
    }

    public void onError(int i, SecCamera secCamera) {
    }

    public void onFaceDetection(SecCamera.Face[] faces, SecCamera sender) {
        if (faceListener == null) return;
        // Face data is placed into FocusSettings slots by position, with id in exposureIndex and
        // score in zoomIndex. The rect and landmark points are assigned as the same objects, with
        // no conversion to preview coordinates, unlike Camera2Utils.convertFace.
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


    public void onZoomChange(int i, boolean b, SecCamera secCamera) {

    }

    public void onCameraErrorCallback(int errorType, int errorCode, SecCamera sender) {

    }

    public void onCameraSetCallback(int settingType, int value, Object extra, SecCamera sender) {
    }

    public void onPreviewFrame(byte[] data, SecCamera sender) {
        // The field is read once into a local, so a concurrent setPreviewCallback(null) cannot
        // clear it between the null check and the call.
        ByteImageCallback callback = previewCallback;
        if (callback != null && data != null) callback.onImageBytes(data, this);
    }

    @Override
    public void release() {
        this.camera.release();
    }

    @Override
    public CameraParameters2 getDevice() {
        // One parameters object is created lazily and refilled on every call, so all earlier
        // results of getDevice are the same instance and reflect each new read.
        if (this.cachedParameters == null) {
            this.cachedParameters = new RawCameraParameters();
        }

        return this.readParameters(this.cachedParameters);
    }

    public CameraParameters2 readParameters(final CameraParameters2 result) {
        try {
            // The private native getter returns the flattened key=value string directly, and
            // setAccessible is needed because the method is not public.
            Method method = SecCamera.class.getDeclaredMethod("native_getParameters");
            method.setAccessible(true);
            String str = (String) method.invoke(this.camera);
            result.unflatten(str);
            // Both paths add engine-camera-id after unflattening, so the key is present whichever
            // accessor answered.
            result.set("engine-camera-id", this.cameraId);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // Falls back to the public parameters API when the native accessor is unavailable.
            String str = camera.getParameters().flatten();
            result.unflatten(str);
            result.set("engine-camera-id", this.cameraId);
        }

        return result;
    }

    @Override
    public String getId() {
        return this.cameraId;
    }

    @Override
    public int getOrientation() {
        return this.orientation;
    }

    @Override
    public int getSensorOrientation() {
        return this.sensorOrientation;
    }

    @Override
    public void requestExposure(ExposureCallback callback) {
        // The callback stays registered and fires on each current-setting event, but only if
        // startPreview enabled that stream.
        this.exposureCallback = callback;
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        this.camera.setDisplayOrientation(orientation);
    }

    /**
     * Frames arrive at this adapter's onPreviewFrame, which hands them to the callback.
     */
    @Override
    public void setPreviewCallback(ByteImageCallback callback) {
        this.previewCallback = callback;
        if (callback == null) {
            this.camera.setPreviewCallbackWithBuffer(null);
        } else {
            this.camera.setPreviewCallbackWithBuffer(this);
        }

    }

    @Override
    public void takePicture3(ShutterListener shutterListener, ImageSink imageSink, ImageSink imageSink2) {

        // Maps the three-sink form onto the raw form with no raw sink: imageSink receives the
        // raw-slot data and imageSink2 the JPEG.
        this.takePictureWithRaw(shutterListener, imageSink, null, imageSink2);

    }

    @Override
    public void autoFocus(final CameraStateCallback callback) {
        this.autoFocusCallback = callback;
        camera.autoFocus(this);
    }

    @Override
    @TargetApi(14)
    public void setFaceDetectionListener(FaceDetectionListener listener) {
        this.faceListener = listener;
        this.camera.setFaceDetectionListener(this);
    }

    @Override
    public void setPreviewDisplay2(SurfaceHolder holder) {
        this.camera.setPreviewDisplay(holder);
    }

    @Override
    public void startFaceDetection() {
        this.camera.startFaceDetection();
    }

    @Override
    public void stopPreview() {
        // The current-setting listener is detached before stopping, so no exposure events arrive
        // after stopPreview; startPreview registers it again.
        this.camera.setCameraCurrentSettingListener(null);
        this.camera.stopPreview();
    }

    @Override
    public void takePictureWithRaw(ShutterListener shutterListener, ImageSink imageSink, ImageSink rawDataSink, ImageSink postviewListener) {
        // The cast relies on getDevice returning the cached RawCameraParameters.
        boolean rawWanted = ((RawCaptureSupport) getDevice()).getRawCapture();
        CameraLog.error("takePicture()");

        // rooted ends up true only when raw is wanted and the raw parameters were written without
        // error; JpegPictureCallback ignores its data unless it is true.
        boolean rooted = rawWanted;
        if (rawWanted) {
            CameraLog.error("raw is enabled");
            // A 256-byte buffer is queued for the raw image callback before the shot, and
            // JpegPictureCallback reads the data it receives as text naming the raw file.
            byte[] buffer = new byte[256];
            this.camera.addRawImageCallbackBuffer(buffer);
            CameraLog.error("addRawImageCallbackBuffer called");

            boolean rawParametersSet;
            try {
                CameraParameters2 deviceParams = getDevice();
                deviceParams.set("picture-format", "raw+jpeg");
                // This tells the camera which folder to write raw files under, while
                // JpegPictureCallback looks the file up by name under /sdcard/DCIM/Camera/.
                deviceParams.set("capture-raw-filepath", "/data/media/0/DCIM/Camera/");
                setDevice(deviceParams);
                CameraLog.error("raw parameters are set");
                rawParametersSet = true;
            } catch (Exception e) {
                e.printStackTrace();
                rawParametersSet = false;
                CameraLog.error("error when setting raw parameters");
            }

            rooted = rawParametersSet;
        } else {
            CameraLog.error("raw is not enabled");

            try {
                // The non-raw path hands CameraUtils.fetchCameraInfo an edit that sets
                // picture-format to jpeg; failures are printed and the shot goes ahead anyway.
                CameraUtils.fetchCameraInfo(this, (params) -> {
                    applyJpegFormat(params);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ShutterSoundCallback shutterCallback = new ShutterSoundCallback(shutterListener);
        JpegPictureCallback pictureCallback = new JpegPictureCallback(rooted, this, imageSink);
        PostviewCallback postviewCallback = new PostviewCallback(postviewListener, this);
        // The same three callback objects are registered for shooting modes and passed to
        // takePicture, in the order shutter, raw slot, JPEG slot.
        this.camera.setShootingModeCallbacks(shutterCallback, pictureCallback, postviewCallback);
        this.camera.takePicture(shutterCallback, pictureCallback, postviewCallback);
    }

    /**
     * Every write overrides whatever the caller set for shot-mode.
     */
    @Override
    public void setDevice(CameraParameters2 params) {
        params.set("shot-mode", 34);

        try {
            // Writes the flattened string through the private native setter. On any reflection
            // failure, the string is unflattened into the camera's current Parameters and applied
            // through the public API.
            Method method = SecCamera.class.getDeclaredMethod("native_setParameters", String.class);
            method.setAccessible(true);
            method.invoke(this.camera, params.flatten());
            return;
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // Falls back to the public parameters API when the native setter is unavailable.
            SecCamera.Parameters secCameraParameters = camera.getParameters();
            secCameraParameters.unflatten(params.flatten());
            camera.setParameters(secCameraParameters);
            return;
        }
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        camera.setPreviewTexture(texture);
    }

    @Override
    public void cancelAutoFocus() {
        this.camera.cancelAutoFocus();
    }

    public void onCameraCurrentSet(SecCamera.CameraCurrentSet settings) {
        final ExposureCallback callback = exposureCallback;
        if (callback == null) return;
        final ExposureSettings s = new ExposureSettings();
        s.setLongSetting(settings.exposure_time);
        s.setIntSetting(settings.iso);
        // The settings are built on the delivering thread and handed to the callback captured
        // above on the main looper, so a later requestExposure does not redirect this event.
        Camera2Utils.postOnMainThread(() -> callback.onExposure(s));
    }
}
