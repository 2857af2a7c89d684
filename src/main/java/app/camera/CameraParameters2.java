/*
 * Abstract camera parameter set that a CameraDevice2 returns from getCameraParameters and accepts
 * back through setCameraParameters. flatten and unflatten move the whole set to and from one
 * string, while set, get, getInt and remove work on single keys. Typed methods cover sizes as
 * CameraSize, preview frame rate ranges, zoom, exposure compensation, exposure and white-balance
 * locks, and focus and metering areas. They also cover flash, scene, color, white balance,
 * antibanding, stabilization, GPS tags, rotation, JPEG quality and the recording hint. The
 * getSupported lists and getMax limits describe what a device offers.
 */
package app.camera;

import java.util.List;

public interface CameraParameters2 {
    String flatten();

    void unflatten(String flattened);

    void set(String key, String value);

    void set(String key, int value);

    String get(String key);

    int getInt(String key);

    CameraSize getPreviewSize();

    CameraSize getPictureSize();

    void setPreviewSize(int width, int height);

    void setPictureSize(int width, int height);

    List<CameraSize> getSupportedPreviewSizes();

    List<CameraSize> getSupportedPictureSizes();

    List<String> getSupportedColorEffects();

    List<String> getSupportedSceneModes();

    List<String> getSupportedWhiteBalance();

    List<int[]> getPreviewFpsRanges();

    void remove(String key);

    float getExposureCompensationStep();

    void setRotation(int rotation);

    int getMaxZoom();

    int getZoom();

    void setZoom(int zoom);

    boolean isZoomSupported();

    List<Integer> getZoomRatios();

    List<String> getSupportedFlashModes();

    void setJpegQuality(int quality);

    String getFocusMode();

    float getFocalLength();

    float getHorizontalViewAngle();

    List<String> getSupportedFocusModes();

    int getMaxExposureCompensation();

    int getMinExposureCompensation();

    void setExposureCompensation(int value);

    boolean isAutoExposureLockSupported();

    void setAutoExposureLock(boolean toggle);

    boolean isAutoWhiteBalanceLockSupported();

    void setAutoWhiteBalanceLock(boolean toggle);

    int getMaxNumMeteringAreas();

    /**
     * Area lists hold CameraDevice2.FocusArea entries, which compare equal by rect and weight.
     */
    void setMeteringAreas(List<CameraDevice2.FocusArea> meteringAreas);

    int getMaxNumFocusAreas();

    void setFocusAreas(List<CameraDevice2.FocusArea> focusAreas);

    int getMaxNumDetectedFaces();

    void setFlashMode(String value);

    void setSceneMode(String value);

    void setColorEffect(String value);

    void setFocusMode(String value);

    void setWhiteBalance(String value);

    boolean isVideoStabilizationSupported();

    void setVideoStabilization(boolean toggle);

    List<String> getSupportedAntibanding();

    void setAntibanding(String antibanding);

    void setGpsLatitude(double latitude);

    void setGpsLongitude(double longitude);

    void setGpsAltitude(double altitude);

    void setGpsTimestamp(long timestamp);

    void removeGpsData();

    void setRecordingHint(boolean hint);
}
