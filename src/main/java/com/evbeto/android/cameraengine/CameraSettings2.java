/*
 * Read and write access to the current settings of one camera, reached through its ICamera object.
 * Most settings have a setter that returns a boolean result and a matching getter. The lock
 * setters and setRotation and setLocationData return nothing.
 */
package com.evbeto.android.cameraengine;

import com.evbeto.android.cameraengine.structures.ExposureTime;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.Size;

public interface CameraSettings2 {
    ICamera getCameraObject();
    boolean isAutoFocusLocked();
    boolean setWhiteBalanceMode(int mode);
    int getWhiteBalanceMode();
    boolean setWhiteBalanceTemperature(int temperature);
    int getWhiteBalanceTemperature();
    boolean setFocusMode(int mode);
    int getFocusMode();
    boolean setExposureMode(int mode);
    int getExposureMode();
    /**
     * Focus and metering areas are given by centre point plus width and height, not by corners.
     */
    boolean setFocusArea(int xCenter, int yCenter, int width, int height);
    boolean setMeteringArea(int xCenter, int yCenter, int width, int height);
    boolean setMeteringMode(int mode);
    int getMeteringMode();
    boolean setColorChannelMode(int mode);
    void setAutoFocusLock(boolean locked);
    boolean isAutoExposureLocked();
    void setAutoExposureLock(boolean locked);
    boolean isAutoWhiteBalanceLocked();
    void setAutoWhiteBalanceLock(boolean locked);
    boolean isFaceDetectionEnabled();
    boolean setFaceDetectionEnabled(boolean enabled);
    boolean setIso(int iso);
    int getIso();
    boolean setFlashMode(int flashMode);
    int getFlashMode();
    boolean setZoomAbsoluteRatio(float ratio);
    float getZoomRatio();
    boolean setExposureTime(long exposureTime);
    /**
     * Exposure time can be set either as a raw long or as an ExposureTime structure, while the
     * getter always returns the long form.
     */
    boolean setExposureTime(ExposureTime exposureTime);
    long getExposureTime();
    /**
     * The two-argument form adds a force flag; the one-argument form has none.
     */
    boolean setExposureCompensation(int ev, boolean force);
    boolean setExposureCompensation(int ev);
    int getExposureCompensation();

    boolean setPictureSize(Size size);
    Size getPictureSize();
    Size getPreviewSize();
    boolean setFocusDistance(float diopters);
    float getFocusDistance();

    public boolean setRawCaptureEnabled(boolean value);
    public boolean setJpegQuality(int quality);
    public boolean setJpegThumbnailQuality(int quality);
    public boolean setJpegThumbnailEmbed(boolean enabled);

    void setRotation(int rotation);

    /**
     * Location is passed as latitude, longitude and altitude doubles plus a long time value.
     */
    void setLocationData(double latitude, double longitude, double altitude, long time);

}
