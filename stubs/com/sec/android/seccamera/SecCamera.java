/*
 * Stand-in for Samsung's SecCamera SDK class com.sec.android.seccamera.SecCamera, which no
 * registry serves. This file is a stand-in, not the SDK: it has only the members the app calls
 * and behaves as a device without a SecCamera service (no cameras are listed and open() fails),
 * so the app's own fallbacks to the framework cameras run.
 */
package com.sec.android.seccamera;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * No camera is available here: getNumberOfCameras returns 0, while getCameraInfo and open throw
 * RuntimeException whatever id they get, so open never creates an instance. On an instance, only
 * getParameters, setParameters and enableShutterSound do anything; enableShutterSound always
 * answers true. Parameters hold key=value pairs in insertion order. unflatten empties the map,
 * then drops pairs lacking '=' or with an empty key, and setParameters and getParameters copy
 * through a flatten and unflatten round trip.
 */
public class SecCamera {

    public static class CameraInfo {
        /** 0 back, 1 front. */
        public int facing;
        public int orientation;
    }

    public static class Face {
        public Rect rect;
        public int score;
        public int id;
        public Point leftEye;
        public Point rightEye;
        public Point mouth;
    }

    public static class CameraCurrentSet {
        public long exposure_time;
        public int iso;
    }

    /** Camera parameters as "key=value;key=value" pairs, like android.hardware.Camera.Parameters. */
    public static class Parameters {
        private final Map<String, String> map = new LinkedHashMap<>();

        public String flatten() {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (sb.length() > 0) sb.append(';');
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            return sb.toString();
        }

        public void unflatten(String flattened) {
            map.clear();
            if (flattened == null) return;
            for (String pair : flattened.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data, SecCamera camera);
    }

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, SecCamera camera);
    }

    public interface AutoFocusCallback {
        void onAutoFocus(int result, SecCamera camera);
    }

    public interface AutoFocusMoveCallback {
        void onAutoFocusMoving(boolean moving, SecCamera camera);
    }

    public interface OnZoomChangeListener {
        void onZoomChange(int zoomValue, boolean stopped, SecCamera camera);
    }

    public interface FaceDetectionListener {
        void onFaceDetection(Face[] faces, SecCamera camera);
    }

    public interface ErrorCallback {
        void onError(int error, SecCamera camera);
    }

    public interface CameraCurrentSettingListener {
        void onCameraCurrentSet(CameraCurrentSet settings);
    }

    /** This device has no SecCamera. */
    public static int getNumberOfCameras() {
        return 0;
    }

    public static void getCameraInfo(int cameraId, CameraInfo info) {
        throw new RuntimeException("Unknown camera ID " + cameraId);
    }

    public static SecCamera open(int cameraId) {
        throw new RuntimeException("Fail to connect to camera service");
    }

    private final Parameters parameters = new Parameters();

    /** Instances come only from open(), which fails on this device. */
    private SecCamera() {
    }

    public Parameters getParameters() {
        Parameters p = new Parameters();
        p.unflatten(parameters.flatten());
        return p;
    }

    public void setParameters(Parameters params) {
        parameters.unflatten(params.flatten());
    }

    public void release() {
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
    }

    public void setPreviewTexture(SurfaceTexture texture) {
    }

    public void setDisplayOrientation(int degrees) {
    }

    public void addCallbackBuffer(byte[] buffer) {
    }

    public void addRawImageCallbackBuffer(byte[] buffer) {
    }

    public void setPreviewCallback(PreviewCallback cb) {
    }

    public void setPreviewCallbackWithBuffer(PreviewCallback cb) {
    }

    public boolean enableShutterSound(boolean enabled) {
        return true;
    }

    public void enableCurrentSet(boolean enabled) {
    }

    public void setCameraCurrentSettingListener(CameraCurrentSettingListener listener) {
    }

    public void autoFocus(AutoFocusCallback cb) {
    }

    public void cancelAutoFocus() {
    }

    public void setFaceDetectionListener(FaceDetectionListener listener) {
    }

    public void startFaceDetection() {
    }

    public void stopFaceDetection() {
    }

    public void setShootingModeCallbacks(ShutterCallback shutter, PictureCallback raw, PictureCallback jpeg) {
    }

    public void takePicture(ShutterCallback shutter, PictureCallback raw, PictureCallback jpeg) {
    }
}
