/*
 * Declares the parameter operations callers use on an opened camera: keyed string and int access,
 * conversion of the whole set to and from one string, and typed getters and setters for preview
 * and picture sizes, zoom, exposure, focus, flash, white balance, scene, metering and focus areas,
 * GPS tags, JPEG and thumbnail settings, stabilization and lens geometry. Areas use ICamera.Area
 * and sizes use Size.
 */
package com.evbeto.android.interop.cameracompat;

import java.util.List;

// Camera parameters interface shared by the different camera implementations.

public interface CameraParameters2
{
     CameraParameters2 copy();

     String get(String key);

     int getInt(String key);

     void set(String key, int value);

     void set(String key, String value);

     void remove(String key);

     void removeGpsData();

     void setRecordingHint(boolean hint);

     /**
      * unflatten and flatten move the entire parameter set through one string, while get and set
      * work on a single key.
      */
     void unflatten(String flattened);

     String flatten();

     List<Size> getSupportedPreviewSizes();

     List<Size> getSupportedPictureSizes();

     void setPreviewSize(int width, int height);

     void setPictureSize(int width, int height);

     void setRotation(int rotation);

     int getJpegQuality();

     void setJpegQuality(int quality);

     int getZoom();

     void setZoom(int value);

     int getMaxNumMeteringAreas();

     int getMinExposureCompensation();

     int getMaxExposureCompensation();

     float getExposureCompensationStep();

     void setExposureCompensation(int value);

     List<String> getSupportedColorEffects();

     boolean isAutoExposureLockSupported();

     void setAutoExposureLock(boolean toggle);

     Size getPreviewSize();

     Size getPictureSize();

     String getFocusMode();

     List<String> getSupportedFocusModes();

     List<String> getSupportedFlashModes();

     List<String> getSupportedWhiteBalance();

     List<String> getSupportedAntibanding();

     List<String> getSupportedSceneModes();

     boolean isZoomSupported();

     int getMaxZoom();

     List<Integer> getZoomRatios();

     void setColorEffect(String value);

     void setWhiteBalance(String value);

     void setAntibanding(String antibanding);

     void setSceneMode(String value);

     void setFocusMode(String value);

     void setFlashMode(String value);

     void setMeteringAreas(List<ICamera.Area> meteringAreas);

     boolean isAutoWhiteBalanceLockSupported();

     void setAutoWhiteBalanceLock(boolean toggle);

     int getMaxNumFocusAreas();

     void setFocusAreas(List<ICamera.Area> focusAreas);

     void setGpsTimestamp(long timestamp);

     void setGpsLatitude(double latitude);

     void setGpsLongitude(double longitude);

     void setGpsAltitude(double altitude);

     void setJpegThumbnailQuality(int quality);

     void setJpegThumbnailSize(int width, int height);

     Size getJpegThumbnailSize();

     int getJpegThumbnailQuality();

     List<Size> getSupportedJpegThumbnailSizes();

     boolean isVideoStabilizationSupported();

     void setVideoStabilization(boolean toggle);

     int getMaxNumDetectedFaces();

     /**
      * CompatCameraProvider reads getFocalLength and getHorizontalViewAngle when a camera opens
      * whose focal length is still Float.MAX_VALUE, and feeds them to
      * CameraHelper.focalLengthFromViewAngle.
      */
     float getVerticalViewAngle();

     float getHorizontalViewAngle();

     float getFocalLength();

}
