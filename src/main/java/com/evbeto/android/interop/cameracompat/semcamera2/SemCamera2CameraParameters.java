/*
 * Adds vendor capture-request settings on top of CameraParameters: a color temperature when the
 * white balance is "fv-temperature", a metering mode under auto exposure, and multi-AF and
 * dual-camera values for non-preview requests. initialize must run before any request is
 * finalized, because it creates the set of rejected key names that setSemt consults. The string
 * key "meter-mode" is handled by get and set here, and any other key goes to the superclass.
 */
package com.evbeto.android.interop.cameracompat.semcamera2;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;

import com.evbeto.android.interop.cameracompat.camera2.CameraParameters;

import java.util.HashSet;
import java.util.Set;

@TargetApi(21)
public class SemCamera2CameraParameters extends CameraParameters {

    private Set<String> invalidKeys;

    private int colorTemperature;

    /**
     * Unrecognized values act like average when mapped in finalizeRequestBuilder.
     */
    private String meterMode;

    private static final String SEMT_METER_CENTER = "meter-center";
    private static final String SEMT_METER_SPOT = "meter-spot";
    private static final String SEMT_METER_AVERAGE = "meter-average";

    // Sets a vendor key; keys rejected by the device are remembered and skipped afterwards.
    private <T> boolean setSemt(CaptureRequest.Builder builder, CaptureRequest.Key<T> key, T value) {
        if (key == null) return false;
        // Needs invalidKeys from initialize; a key rejected once is skipped from then on without
        // touching the builder.
        if (invalidKeys.contains(key.getName())) return false;
        try {
            set(builder, key, value);
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            invalidKeys.add(key.getName());
            return false;
        }
    }

    @Override
    protected void finalizeRequestBuilder(CaptureRequest.Builder builder, boolean isPreview) {
        super.finalizeRequestBuilder(builder, isPreview);

        // override some camera params
        Integer nnControlAeMode = builder.get(CaptureRequest.CONTROL_AE_MODE);
        int controlAeMode = nnControlAeMode == null ? CameraMetadata.CONTROL_AE_MODE_OFF : nnControlAeMode;
        // A missing AE mode counts as off, so metering is applied only while auto exposure is on.
        boolean autoExposure = !( nnControlAeMode == null || nnControlAeMode == CameraMetadata.CONTROL_AE_MODE_OFF);

        // color temperature
        if ("fv-temperature".equals(getWhiteBalance())) {
            setSemt(builder, SamsungRequestKeys.colorTemperature, colorTemperature);
            // vendor-specific AWB mode value
            builder.set(CaptureRequest.CONTROL_AWB_MODE, 101);
        }

        // metering mode
        if (meterMode != null && autoExposure) {
            int semMeteringMode;
            // For example, "meter-spot" maps to 1, and any unrecognized string falls through to 2,
            // the same as average.
            switch (meterMode){
                case SEMT_METER_CENTER:
                    semMeteringMode = 0;
                    break;
                case SEMT_METER_SPOT:
                    semMeteringMode = 1;
                    break;
                case SEMT_METER_AVERAGE:
                    semMeteringMode = 2;
                    break;
                default:
                    semMeteringMode = 2;
            }
            setSemt(builder, SamsungRequestKeys.meteringMode, semMeteringMode);
        }
        // These keys are set only for still capture; preview requests leave them untouched.
        if(!isPreview){
            setSemt(builder, SamsungRequestKeys.multiAfMode, 1);
            setSemt(builder, SamsungRequestKeys.dualCameraDisable, false);

        }
    }

    /**
     * Get the color temperature
     */
    @Override
    public int getColorTemperature() {
        return colorTemperature;
    }

    /**
     * Sets the color temperature
     */
    @Override
    public void setColorTemperature(int colorTemperature) {
        // The value is only stored; it reaches a request in the next finalizeRequestBuilder, and
        // only while the white balance is "fv-temperature".
        this.colorTemperature = colorTemperature;
    }

    @Override
    protected void initializeRequestBuilder(CaptureRequest.Builder builder, boolean isPreview) {

        super.initializeRequestBuilder(builder, isPreview);
    }

    @Override
    public void initialize(CameraDevice camera, CameraCharacteristics characteristics) {
        // A fresh set on each initialize, so keys rejected before are tried again.
        invalidKeys = new HashSet<>();
        SemCamera2Characteristics semCam = new SemCamera2Characteristics();
        semCam.readCharacteristics(characteristics);
        initialize(camera, semCam);
        // Set after base initialization, overwriting any earlier meter-mode value.
        meterMode = SEMT_METER_AVERAGE;
    }

    @Override
    public String get(String key) {
        switch (key) {
            case "meter-mode":
                // Returning null reports metering as unsupported when the vendor key is absent,
                // whatever meterMode holds.
                if (SamsungRequestKeys.meteringMode == null) return null;
                return meterMode;
            default:
                return super.get(key);
        }
    }

    @Override
    public void set(String key, String value) {
        switch (key) {
            case "meter-mode":
                // Any string is accepted, including null, which makes finalizeRequestBuilder skip
                // metering.
                meterMode = value;
                break;
            default:
                super.set(key, value);
        }
    }
}
