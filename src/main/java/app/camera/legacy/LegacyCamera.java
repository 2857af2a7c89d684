/*
 * Adapts an android.hardware.Camera to the ICamera contract by forwarding most calls directly and
 * wrapping platform callbacks in app-level listener types. The autofocus, preview-frame and image
 * callbacks receive this adapter instead of the raw Camera. Parameters travel as flat key=value
 * strings between the camera and SecCameraParameters. They are read and written through hidden
 * native methods via reflection, with the public Parameters API as a fallback. Preview methods
 * share one lock and a previewRunning flag that is set when a display or texture is attached, so
 * startPreview only reaches the camera once a surface exists. Preview-related calls are recorded,
 * and that history is attached to startPreview failures.
 */
package app.camera.legacy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import com.evbeto.android.interop.cameracompat.CameraParameters2;
import com.evbeto.android.interop.cameracompat.FaceDetectionListener;
import com.evbeto.android.interop.cameracompat.ICamera;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.camera.api.ByteImageCallback;
import app.camera.api.CameraInfo;
import app.camera.api.CameraStateCallback;
import app.camera.api.CameraUtils;
import app.camera.api.ImageSink;
import app.camera.api.ShutterListener;

/**
 * This one delegates to {@link Camera} in most cases.
 */
@SuppressWarnings("deprecation")
public class LegacyCamera implements ICamera {
    /**
     * Assigned in create; the forwarding methods call into it directly without null checks.
     */
    protected Camera camera;
    /**
     * Copied from CameraInfo in create and written into every parameter read under
     * engine-camera-id.
     */
    protected String cameraId;
    private int sensorOrientation;
    private int orientation;

    /**
     * History of preview-related calls, guarded by its own monitor rather than lock and read only
     * to build the startPreview failure message.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Tracking preview availability.
     */
    private final Object lock = new Object();
    /**
     * Guarded by lock; true while a non-null display or texture is attached, and left unchanged by
     * stopPreview.
     */
    private boolean previewRunning = false;

    /**
     * Copies the id and both orientations out of CameraInfo once, so they are fixed for the life
     * of this adapter.
     */
    public static LegacyCamera create(Camera camera, CameraInfo info) {
        LegacyCamera createdCamera = new LegacyCamera();
        createdCamera.camera = camera;
        createdCamera.cameraId = info.getId();
        createdCamera.sensorOrientation = info.getSensorOrientation();
        createdCamera.orientation = info.getOrientation();
        return createdCamera;
    }

    /**
     * Joins logged events with commas: the entries setPreviewDisplay:null and startPreview give
     * "setPreviewDisplay:null,startPreview", and an empty list gives "(empty)".
     */
    private String describeEvents() {
        synchronized (events) {
            if (!events.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String event : events) {
                    sb.append(event);
                    sb.append(",");
                }
                // Drops the comma left after the last event; the list is non-empty here, so the
                // length is at least one.
                sb.setLength(sb.length() - 1);
                return sb.toString();
            } else {
                return "(empty)";
            }
        }
    }

    private void notifyAutoFocus(CameraStateCallback callback, boolean success, Camera camera) {
        if (callback != null) {
            callback.onStateChanged(success, this);
        }
    }

    /**
     * Converts the platform faces before forwarding; the second listener argument is always null
     * here.
     */
    private void notifyFaceDetection(FaceDetectionListener listener, Camera.Face[] faces, Camera camera) {
        if (listener != null) {
            listener.onFaceDetection(convertFaces(faces), null);
        }
    }

    /**
     * Drops frames with null data; the callback itself is non-null because setPreviewCallback only
     * registers this wrapper for a non-null callback.
     */
    private void notifyPreviewFrame(ByteImageCallback callback, byte[] bytes, Camera camera) {
        if (bytes != null) {
            callback.onImageBytes(bytes, this);
        }
    }

    private static void notifyShutter(ShutterListener shutter) {
        if (shutter != null) {
            shutter.onShutter();
        }
    }

    /**
     * Raw capture data is written as an image/yuv stream only when both the sink and the bytes are
     * present.
     */
    private void notifyYuvPicture(ImageSink raw, byte[] rawBytes, Camera camera) {
        if (raw != null && rawBytes != null) {
            raw.writeImage(CameraUtils.toInputStream(rawBytes), rawBytes.length, "image/yuv", this);
        }
    }

    /**
     * After a capture the preview is stopped. startPreview in this class restarts it when a
     * surface is attached.
     */
    private void notifyJpegPicture(ImageSink callback, byte[] jpegBytes, Camera camera) {
        if (callback != null) {
            callback.writeImage(CameraUtils.toInputStream(jpegBytes), jpegBytes.length, "image/jpeg", this);
        }
        // Runs even with a null sink, so the preview restarts after every JPEG callback as long as
        // a surface is attached.
        startPreview();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private FocusSettings[] convertFaces(Camera.Face[] faces) {
        // Output keeps the input order and length: id goes to exposureIndex, rect to area, score
        // to zoomIndex, and left eye, mouth and right eye go to focusCenter, pointOfInterest and
        // meteringCenter.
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
        return settings;
    }

    private void addEvent(String event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /**
     * Records entries as name:value, or name:null for a missing value, e.g. setPreviewDisplay:null
     * when a display is detached.
     */
    private <T> void logEvent(String name, T value) {
        if (value == null) {
            addEvent(name + ":null");
        } else {
            addEvent(name + ":" + value.toString());
        }
    }

    @Override
    public void release() {
        camera.release();
    }

    @Override
    public CameraParameters2 getDevice() {
        // Builds a fresh SecCameraParameters on each call, so callers get their own snapshot
        // rather than a live view.
        return readParameters(new SecCameraParameters());
    }

    @Override
    public void addCallbackBuffer(byte[] bytes) {
        camera.addCallbackBuffer(bytes);
    }

    /**
     * Reads the raw parameter string through the hidden native getter, falling back to the public API.
     */
    @SuppressLint("PrivateApi")
    public CameraParameters2 readParameters(CameraParameters2 parameters) {
        try {
            // Any reflection failure below, including the method being absent, falls through to
            // the public getParameters path.
            Method cherry = Camera.class.getDeclaredMethod("native_getParameters");
            cherry.setAccessible(true);
            String flat = (String) cherry.invoke(camera);
            parameters.unflatten(flat);
            // Added after unflatten so the camera id is present whichever source filled the map;
            // the fallback branch does the same.
            parameters.set("engine-camera-id", cameraId);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException e) {
            Camera.Parameters params = camera.getParameters();
            parameters.unflatten(params.flatten());
            parameters.set("engine-camera-id", cameraId);
        }
        return parameters;
    }

    @Override
    public boolean enableShutterSound(boolean enable) {
        return camera.enableShutterSound(enable);
    }

    @Override
    public void setPreviewDisplay2(SurfaceHolder display) throws IOException {
        // Holding lock keeps the surface swap and flag change from interleaving with startPreview,
        // stopPreview, setPreviewTexture or a callback change.
        synchronized (lock) {
            logEvent("setPreviewDisplay", display);
            camera.setPreviewDisplay(display);
            // A null display clears the flag, so later startPreview calls skip the preview
            // restart.
            previewRunning = display != null;
        }
    }

    @Override
    public void startFaceDetection() {
        camera.startFaceDetection();
    }

    @Override
    public void stopPreview() {
        synchronized (lock) {
            // previewRunning stays as it is, so a later startPreview, including the one after a
            // JPEG capture, restarts the preview.
            camera.stopPreview();
        }
    }

    @Override
    public String getId() {
        return cameraId;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public int getSensorOrientation() {
        return sensorOrientation;
    }

    @Override
    public void startPreview() {
        synchronized (lock) {
            addEvent("startPreview");
            // Without an attached surface the call is only logged, so calling it before
            // setPreviewDisplay2 or setPreviewTexture has no effect on the camera.
            if (previewRunning) {
                try {
                    camera.startPreview();
                } catch (RuntimeException e) {
                    // Rethrows with the joined call history from describeEvents appended, keeping
                    // the platform exception as the cause.
                    throw new RuntimeException("startPreview failed: " + describeEvents(), e);
                }
            }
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
    public void setDisplayOrientation(int orientation) {
        camera.setDisplayOrientation(orientation);
    }

    @Override
    public void setPreviewCallback(ByteImageCallback callback) {
        synchronized (lock) {
            addEvent("setPreviewCallbackWithBuffer");
            // Uses the buffer-based callback, so frames only arrive in buffers queued through
            // addCallbackBuffer; a null callback unregisters.
            if (callback == null) {
                camera.setPreviewCallbackWithBuffer(null);
            } else {
                camera.setPreviewCallbackWithBuffer((bytes, cam) -> notifyPreviewFrame(callback, bytes, cam));
            }
        }
    }

    @Override
    public void takePicture3(ShutterListener shutter, ImageSink callback, ImageSink jpeg) {
        // Runs outside lock. The JPEG callback later restarts the preview through startPreview.
        addEvent("takePicture");
        // The three lambdas map to the shutter, raw and JPEG stages, and each notify method skips
        // a null listener.
        camera.takePicture(
                () -> notifyShutter(shutter),
                (rawBytes, cam) -> notifyYuvPicture(callback, rawBytes, cam),
                (jpegBytes, cam) -> notifyJpegPicture(jpeg, jpegBytes, cam)
        );
    }

    @Override
    public void autoFocus(CameraStateCallback callback) {
        camera.autoFocus((success, cam) -> notifyAutoFocus(callback, success, cam));
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void setFaceDetectionListener(FaceDetectionListener listener) {
        // A wrapper is registered even for a null listener; notifyFaceDetection then drops every
        // detection.
        camera.setFaceDetectionListener((faces, cam) -> notifyFaceDetection(listener, faces, cam));
    }

    @Override
    public void takePictureWithRaw(ShutterListener shutter, ImageSink raw, ImageSink lays, ImageSink jpeg) {
        // raw is served by the YUV stage and jpeg by the JPEG stage through takePicture3.
        takePicture3(shutter, raw, jpeg);
    }

    @SuppressLint("PrivateApi")
    @Override
    public void setDevice(CameraParameters2 parameters) {
        // Mirror of readParameters: the whole flattened string is pushed at once, and any
        // reflection failure uses the public setParameters path.
        try {
            // Writes the raw parameter string through the hidden native setter, falling back to the public API
            Method chries = Camera.class.getDeclaredMethod("native_setParameters", String.class);
            chries.setAccessible(true);
            chries.invoke(camera, parameters.flatten());
        } catch (NoSuchMethodException
                | IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException e) {
            Camera.Parameters params = camera.getParameters();
            // Loads the flat string into a Parameters object fetched from the camera, then applies
            // it.
            params.unflatten(parameters.flatten());
            camera.setParameters(params);
        }
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) throws IOException {
        // Same lock and flag rules as setPreviewDisplay2, applied to texture-based preview.
        synchronized (lock) {
            logEvent("setPreviewTexture", texture);
            camera.setPreviewTexture(texture);
            // A null texture clears the flag, so later startPreview calls skip the preview
            // restart.
            previewRunning = texture != null;
        }
    }
}
