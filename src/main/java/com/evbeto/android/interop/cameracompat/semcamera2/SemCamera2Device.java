/*
 * Camera2 device variant that writes a fixed set of vendor parameters to the device once it opens.
 * After that, on each capture result it reads an int array under a vendor result key, narrows the
 * values to bytes and hands them to a registered preview-data listener. create2 builds the
 * instance and its cache of unsupported result keys before opening. setDevice keeps the autoFocus
 * flag in step with the current focus mode, and that flag decides whether the listener receives
 * the bytes or null.
 */
package com.evbeto.android.interop.cameracompat.semcamera2;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import com.evbeto.android.interop.cameracompat.CameraParameters2;
import com.evbeto.android.interop.cameracompat.camera2.CameraParameters;
import com.evbeto.android.interop.cameracompat.camera2.Camera2DeviceCamera;

import java.util.HashSet;
import java.util.Set;

import app.camera.api.CameraInfo;
import app.camera.api.ImageSink;
import app.camera.api.ShutterListener;
import r5.PreviewDataListener;
import r5.PreviewDataProvider;

@TargetApi(21)
public class SemCamera2Device extends Camera2DeviceCamera implements PreviewDataProvider {

    /**
     * Set through setPreviewDataCallback; while it is null, capture results produce no callback at
     * all.
     */
    private PreviewDataListener previewCallback;
    /**
     * Names of result keys whose lookup threw once; created in create2 and checked before every
     * lookup, so a key rejected on one frame is never queried again.
     */
    private Set<String> unsupportedKeyNames;
    /**
     * False for the four focus modes listed in updateAutoFocus and true otherwise; it stays false
     * until setDevice first runs.
     */
    private boolean autoFocus = false;
    /**
     * Reused across frames while the array length stays the same, so the listener receives the
     * same array object each time and its contents change with the next result.
     */
    private byte[] lastSamsungBytes;

    /**
     * Builds the device and its key cache before open2, then passes open2 both the id with its
     * first four characters removed and the full id; an id shorter than four characters makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public static SemCamera2Device create2(Context context, CameraInfo cameraInfo) {
        SemCamera2Device device = new SemCamera2Device();
        device.unsupportedKeyNames = new HashSet<>();
        return (SemCamera2Device) open2(device, context, cameraInfo.getId().substring(4), cameraInfo.getId(), cameraInfo.getSensorOrientation(), cameraInfo.getOrientation());
    }

    private void updateAutoFocus(CameraParameters2 p) {
        final String value = p.getFocusMode();
        // Example: "auto" gives true and "fixed" gives false; a null focus mode throws
        // NullPointerException because equals is called on it.
        autoFocus = !(value.equals("edof") || value.equals("fixed")
                || value.equals("infinity") || value.equals("manual"));
    }


    /**
     * Returns null for a null key, for a key already recorded as unsupported, or when get throws
     * IllegalArgumentException, in which case the key's name is recorded first.
     */
    private <T> T getResultValue(CaptureResult result, CaptureResult.Key<T> key) {

        if (key == null)
            return null;

        if (unsupportedKeyNames.contains(key.getName()))
            return null;

        T val;
        try {
            // try to get value from result metadata
            val = result.get(key);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            unsupportedKeyNames.add(key.getName());
            return null;
        }
        return val;
    }

    /**
     * Starts from the defaults, overrides three entries (off goes to the samsungCamera entry) and
     * applies them to the open device; a RuntimeException from apply is printed and swallowed, so
     * onOpened2 still returns normally.
     */
    private void applySamsungParameters(boolean off) {
        SamsungCameraParameters.ParameterBuilder settings = SamsungCameraParameters.defaults();
        settings.put(SamsungCameraParameters.firstEntrance, true);
        settings.put(SamsungCameraParameters.samsungCamera, off);
        settings.put(SamsungCameraParameters.shootingMode, 5);
        SamsungCameraParameters parameters = settings.build();
        try {
            SamsungCameraParameters.apply(
                    this.cameraDevice,
                    parameters
            );
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void processCaptureResult(TotalCaptureResult result) {
        super.processCaptureResult(result);

        // Read after the parent has processed the result; null when the key is null, already
        // marked unsupported, rejected by get, or absent from this result.
        int[] decimalData = getResultValue(result, SamsungCaptureResultKeys.dofMultiDataKey);
        if (previewCallback != null) {
            if (decimalData != null) {
                if ((lastSamsungBytes == null) || (lastSamsungBytes.length != decimalData.length)) {
                    lastSamsungBytes = new byte[decimalData.length];
                }
                for (int i = 0; i < decimalData.length; i++) {
                    // The cast keeps the low eight bits, e.g. 300 becomes 44 and 255 becomes -1.
                    lastSamsungBytes[i] = (byte) decimalData[i];
                }
                // With one of the fixed-type focus modes the listener is still called once per
                // result, but with null instead of the bytes.
                previewCallback.onPreviewData(autoFocus ? lastSamsungBytes : null);
            }
        }
    }

    @Override
    protected void onOpened2() {
        super.onOpened2();
        // Runs on each open, after the parent's handling, with false written to the samsungCamera
        // entry.
        applySamsungParameters(false);
    }

    @Override
    public void captureBurst(ShutterListener shutterListener, ImageSink imageSink1, ImageSink imageSink2, CameraParameters2... parameters2s) {
        super.captureBurst(shutterListener, imageSink1, imageSink2, parameters2s);
    }

    @Override
    protected CameraParameters createParameters() {
        // Returns the vendor parameter subclass, initialized from the device and characteristics
        // fields the parent holds.
        SemCamera2CameraParameters parameters = new SemCamera2CameraParameters();
        parameters.initialize(this.cameraDevice, this.cameraCharacteristics);
        return parameters;
    }

    @Override
    public void setPreviewDataCallback(PreviewDataListener previewDataListener) {
        previewCallback = previewDataListener;
    }

    @Override
    public synchronized void setDevice(CameraParameters2 cameraParameters2) {
        super.setDevice(cameraParameters2);
        // Recomputed on every parameter change, after the parent call, so results processed
        // afterwards follow the new focus mode.
        updateAutoFocus(cameraParameters2);
    }
}
