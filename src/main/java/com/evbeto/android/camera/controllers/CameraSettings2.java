/*
 * Declares the camera screen's observable state as getter and setter pairs, each pair naming one
 * property; changes are announced through the PropertyChangeSource this extends. The constants at
 * the top are starting values that CameraSettingsImpl copies into its fields. Five of them are
 * shared ControlViewState objects and the rest are null references.
 */
package com.evbeto.android.camera.controllers;

import app.ui2.ControlViewState;

import android.location.Location;

import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraSettings;
import com.evbeto.android.cameraengine.PropertyChangeSource;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.Size;

public interface CameraSettings2 extends PropertyChangeSource {
    /**
     * Interface fields are implicitly static and final, so these stay null, and getters backed by
     * them return null until the matching setter runs.
     */
    public static final CameraSettings settings = null;
    public static final ICamera camera = null;
    public static final CameraCapabilities2 capabilities = null;
    public static final Size pictureSize = null;
    public static final Location location = null;

    /**
     * Created once when the interface is initialised, so every implementation that starts from
     * these fields shares the same five objects until a setter replaces one.
     */
    ControlViewState exposureControlState = ControlViewState.create();
    ControlViewState isoControlState = ControlViewState.create();
    ControlViewState focusControlState = ControlViewState.create();
    ControlViewState meteringControlState = ControlViewState.create();
    ControlViewState whiteBalanceControlState = ControlViewState.create();

    void setCamera(ICamera newCamera);

    ICamera getCamera();

    void setSettings(CameraSettings newSettings);

    CameraSettings getSettings();

    void setCapabilities(CameraCapabilities2 capabilitiesInterface);

    CameraCapabilities2 getCapabilities();

    boolean isMulticameraAvailable();

    void setMulticameraAvailable(boolean available);

    /**
     * Unlike setCameraModeAndNotify, this gives the caller no way to skip the change announcement.
     */
    void setCameraMode(String mode);

    /**
     * With notify false the mode is stored silently, so watchers learn of it only when they next
     * read it or on a later announcement.
     */
    void setCameraModeAndNotify(String mode, boolean notify);

    String getCameraMode();

    /**
     * The live and set values of ISO and exposure time are separate properties with separate
     * setters, and writing one does not change the other.
     */
    int getLiveIso();

    void setLiveIso(int iso);

    int getIso();

    void setIso(int iso);

    long getLiveExposureTime();

    void setLiveExposureTime(long exposureTime);

    long getExposureTime();

    void setExposureTime(long exposureTime);

    int getExposureMode();

    void setExposureMode(int mode);

    int getWhiteBalanceMode();

    void setWhiteBalanceMode(int mode);

    int getFocusMode();

    void setFocusMode(int mode);

    int getMeteringMode();

    void setMeteringMode(int mode);

    boolean isMenuButtonVisible();

    void setMenuButtonVisible(boolean visible);

    boolean isShutterButtonVisible();

    void setShutterButtonVisible(boolean visible);

    int getShutterButtonIcon();

    void setShutterButtonIcon(int icon);

    boolean isTakingPicture();

    void setTakingPicture(boolean takingPicture);

    boolean isTakingLongPicture();

    void setTakingLongPicture(boolean takingLongPicture);

    boolean isPicturePending();

    void setPicturePending(boolean pending);

    Size getPictureSize();

    void setPictureSize(Size size);

    boolean isZoomAllowed();

    void setZoomAllowed(boolean allowed);

    /**
     * No getter for this value is declared here, and the same holds for setFlashMode below.
     */
    void setZoomFocalLength35mm(float focalLength);

    void setZooming(boolean zooming);

    boolean isZooming();

    int getSelfTimer();

    void setSelfTimer(int selfTimer);

    boolean isTouchCapture();

    void setTouchCapture(boolean touchCapture);

    Location getLocation();

    void setLocation(Location newLocation);

    boolean isUiRotationEnabled();

    void setUiRotationEnabled(boolean enabled);

    boolean isSecondaryControlVisible();

    void setSecondaryControlVisible(boolean visible);

    boolean isPrimaryControlVisible();

    void setPrimaryControlVisible(boolean visible);

    /**
     * Each control-state setter replaces the whole ControlViewState object rather than editing it,
     * so references fetched earlier stop matching the getter.
     */
    ControlViewState getExposureControlState();

    void setExposureControlState(ControlViewState controlViewState);

    ControlViewState getIsoControlState();

    void setIsoControlState(ControlViewState controlViewState);

    ControlViewState getFocusControlState();

    void setFocusControlState(ControlViewState controlViewState);

    ControlViewState getMeteringControlState();

    void setMeteringControlState(ControlViewState controlViewState);

    ControlViewState getWhiteBalanceControlState();

    void setWhiteBalanceControlState(ControlViewState controlViewState);

    boolean isPreviewWidgetsVisible();

    void setPreviewWidgetsVisible(boolean visible);

    long getExposureDurationCompat();

    void setExposureDurationCompat(long duration);

    boolean isCameraSwitchAvailable();

    void setCameraSwitchAvailable(boolean available);

    void setFlashMode(int mode);

    /**
     * State of the capture screen: gestures on the preview allowed, long exposure running, stop of
     * a continuous capture requested, continuous capture going on.
     */
    boolean isGestureEnabled();

    void setGestureEnabled(boolean enabled);

    boolean isLongExposureActive();

    void setLongExposureActive(boolean active);

    boolean isStopRequested();

    void setStopRequested(boolean requested);

    boolean isContinuousCaptureActive();

    void setContinuousCaptureActive(boolean active);

    /**
     * Screen parts an interval series locks while it runs, and the busy and auto-review flags of
     * the shutter; each change is announced under its property name.
     */
    void setShutterButtonEnabled(boolean enabled);

    void setModeSelectorEnabled(boolean enabled);

    void setSettingsEnabled(boolean enabled);

    void setGalleryButtonEnabled(boolean enabled);

    void setAutoReviewEnabled(boolean enabled);

    void setBusy(boolean busy);

    /**
     * Whether the flag announced under this property name (one of the setters above) is on; each
     * is on until a mode first sets it.
     */
    boolean isScreenFlagEnabled(String property);

}
