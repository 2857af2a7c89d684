/*
 * Holds the camera screen's state as plain fields behind getters and setters and broadcasts each
 * change through ObservableModel by property name. Every setter stores its value first and then
 * calls notifyPropertyChanged, so a listener that reads the getter in response sees the new value.
 * The announcement is made even when the value did not change. The six screen flags live in a map
 * instead of fields and are read back by name through isScreenFlagEnabled, while initialize
 * changes nothing and re-announces the whole list of names at once.
 */
package com.evbeto.android.camera.controllers;

import app.ui2.ControlViewState;

import android.location.Location;

import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraSettings;
import com.evbeto.android.cameraengine.Initializable;
import com.evbeto.android.cameraengine.ObservableModel;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.Size;

public class CameraSettingsImpl extends ObservableModel implements CameraController, Initializable {

    /**
     * camera, settings and capabilities start from the interface's null constants, so their
     * getters return null until setCamera, setSettings or setCapabilities runs.
     */
    private ICamera camera = com.evbeto.android.camera.controllers.CameraSettings2.camera;
    private CameraSettings settings = com.evbeto.android.camera.controllers.CameraSettings2.settings;
    private CameraCapabilities2 capabilities = com.evbeto.android.camera.controllers.CameraSettings2.capabilities;
    /**
     * zoomAllowed, uiRotationEnabled, previewWidgetsVisible and gestureEnabled start true; every
     * other flag starts false and every number starts at 0.
     */
    private boolean zoomAllowed = true;
    private boolean zooming = false;
    private int iso = 0;
    private int liveIso = 0;
    private long exposureTime = 0;
    private long liveExposureTime = 0;
    private int whiteBalanceMode = 0;
    private int focusMode = 0;
    private int meteringMode = 0;
    private boolean menuButtonVisible = false;
    private boolean shutterButtonVisible = false;
    private int shutterButtonIcon = 0;
    private boolean takingPicture = false;
    private boolean takingLongPicture = false;
    private boolean picturePending = false;
    /**
     * Like location below, this starts as null from the interface and stays null until its setter
     * runs.
     */
    private Size pictureSize = com.evbeto.android.camera.controllers.CameraSettings2.pictureSize;
    private int selfTimer = 0;
    private boolean touchCapture = false;
    private Location location = com.evbeto.android.camera.controllers.CameraSettings2.location;
    private boolean uiRotationEnabled = true;
    private boolean secondaryControlVisible = false;
    private boolean primaryControlVisible = false;
    /**
     * The five control states start as the interface's shared static objects, so two instances of
     * this class begin with identical ControlViewState references. A setter swaps in a new object
     * for this instance only.
     */
    private ControlViewState exposureControlState = com.evbeto.android.camera.controllers.CameraSettings2.exposureControlState;
    private ControlViewState isoControlState = com.evbeto.android.camera.controllers.CameraSettings2.isoControlState;
    private ControlViewState focusControlState = com.evbeto.android.camera.controllers.CameraSettings2.focusControlState;
    private ControlViewState meteringControlState = com.evbeto.android.camera.controllers.CameraSettings2.meteringControlState;
    private ControlViewState whiteBalanceControlState = com.evbeto.android.camera.controllers.CameraSettings2.whiteBalanceControlState;
    private boolean previewWidgetsVisible = true;
    private long exposureDurationCompat = 0;
    /**
     * The mode is held as a class-name string, and setCameraMode and setCameraModeAndNotify are
     * its only writers.
     */
    private String cameraMode = "com.evbeto.android.camera.modes.StandardCameraMode";
    private boolean multicameraAvailable = false;
    private boolean cameraSwitchAvailable = false;
    private int exposureMode = 0;
    private boolean gestureEnabled = true;
    private boolean longExposureActive = false;
    private boolean stopRequested = false;
    private boolean continuousCaptureActive = false;

    @Override
    public boolean isGestureEnabled() {
        return this.gestureEnabled;
    }

    @Override
    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
        // The string passed here is the only link between this setter and whoever watches the
        // property, so it has to stay identical to the matching entry in initialize's list.
        super.notifyPropertyChanged("GestureEnabled");
    }

    @Override
    public boolean isLongExposureActive() {
        return this.longExposureActive;
    }

    @Override
    public void setLongExposureActive(boolean longExposureActive) {
        this.longExposureActive = longExposureActive;
        super.notifyPropertyChanged("LongExposureActive");
    }

    @Override
    public boolean isStopRequested() {
        return this.stopRequested;
    }

    @Override
    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
        super.notifyPropertyChanged("StopRequested");
    }

    @Override
    public boolean isContinuousCaptureActive() {
        return this.continuousCaptureActive;
    }

    @Override
    public void setContinuousCaptureActive(boolean continuousCaptureActive) {
        this.continuousCaptureActive = continuousCaptureActive;
        // Each capture-state flag is independent. Setting continuousCaptureActive does not clear
        // stopRequested or any other flag, so callers order these updates themselves.
        super.notifyPropertyChanged("ContinuousCaptureActive");
    }

    /**
     * Announced as LiveExposureTime, separately from ExposureTime, and neither setter touches the
     * other's field.
     */
    @Override
    public void setLiveExposureTime(long liveExposureTime) {
        this.liveExposureTime = liveExposureTime;
        super.notifyPropertyChanged("LiveExposureTime");
    }

    @Override
    public void setShutterButtonIcon(int shutterButtonIcon) {
        this.shutterButtonIcon = shutterButtonIcon;
        super.notifyPropertyChanged("ShutterButtonIcon");
    }

    @Override
    public boolean isUiRotationEnabled() {
        return this.uiRotationEnabled;
    }

    @Override
    public String getCameraMode() {
        return this.cameraMode;
    }

    @Override
    public void setTouchCapture(boolean touchCapture) {
        this.touchCapture = touchCapture;
        super.notifyPropertyChanged("TouchCapture");
    }

    @Override
    public long getExposureDurationCompat() {
        return this.exposureDurationCompat;
    }

    @Override
    public boolean isPrimaryControlVisible() {
        return this.primaryControlVisible;
    }

    @Override
    public void setMenuButtonVisible(boolean menuButtonVisible) {
        this.menuButtonVisible = menuButtonVisible;
        super.notifyPropertyChanged("MenuButtonVisible");
    }

    @Override
    public ControlViewState getWhiteBalanceControlState() {
        return this.whiteBalanceControlState;
    }

    @Override
    public ControlViewState getFocusControlState() {
        return this.focusControlState;
    }

    @Override
    public void setUiRotationEnabled(boolean uiRotationEnabled) {
        this.uiRotationEnabled = uiRotationEnabled;
        super.notifyPropertyChanged("UiRotationEnabled");
    }

    @Override
    public void setZoomFocalLength35mm(float focalLength) {
        // Keeps no field: the call announces the name without storing the focal length, so a
        // listener has no getter to read it from.
        super.notifyPropertyChanged("ZoomFocalLength35mm");
    }

    @Override
    public boolean isShutterButtonVisible() {
        return this.shutterButtonVisible;
    }

    @Override
    public boolean isTouchCapture() {
        return this.touchCapture;
    }

    @Override
    public void setPicturePending(boolean picturePending) {
        this.picturePending = picturePending;
        super.notifyPropertyChanged("PicturePending");
    }

    @Override
    public void setTakingLongPicture(boolean takingLongPicture) {
        this.takingLongPicture = takingLongPicture;
        super.notifyPropertyChanged("TakingLongPicture");
    }

    @Override
    public void setCameraSwitchAvailable(boolean cameraSwitchAvailable) {
        this.cameraSwitchAvailable = cameraSwitchAvailable;
        super.notifyPropertyChanged("CameraSwitchAvailable");
    }

    @Override
    public void setWhiteBalanceControlState(ControlViewState controlViewState) {
        this.whiteBalanceControlState = controlViewState;
        super.notifyPropertyChanged("WhiteBalanceControlState");
    }

    @Override
    public void setExposureControlState(ControlViewState controlViewState) {
        this.exposureControlState = controlViewState;
        super.notifyPropertyChanged("ExposureControlState");
    }

    @Override
    public void setIsoControlState(ControlViewState controlViewState) {
        this.isoControlState = controlViewState;
        super.notifyPropertyChanged("IsoControlState");
    }

    @Override
    public void setCameraModeAndNotify(String cameraMode, boolean notify) {
        this.cameraMode = cameraMode;
        if (notify) {
            super.notifyPropertyChanged("CameraMode");
        }
    }

    @Override
    public int getSelfTimer() {
        return this.selfTimer;
    }

    @Override
    public void setZoomAllowed(boolean zoomAllowed) {
        // zoomAllowed and zooming are separate, so turning zoom off here does not clear zooming.
        this.zoomAllowed = zoomAllowed;
        super.notifyPropertyChanged("ZoomAllowed");
    }

    @Override
    public Location getLocation() {
        return this.location;
    }

    @Override
    public ControlViewState getIsoControlState() {
        return this.isoControlState;
    }

    @Override
    public boolean isSecondaryControlVisible() {
        return this.secondaryControlVisible;
    }

    @Override
    public CameraSettings getSettings() {
        return this.settings;
    }

    @Override
    public void initialize() {
        // Sets no field. It raises one change for every name in the list in a single call, so each
        // observer hears of all of them with the current field values in place, defaults included.
        super.notifyPropertyChanged("Camera", "Settings", "Capabilities", "ZoomAllowed", "Zooming", "ZoomFocalLength35mm", "Iso", "LiveIso", "ExposureTime", "LiveExposureTime", "Aperture", "WhiteBalanceMode", "FocusMode", "MeteringMode", "MenuButtonVisible", "ShutterButtonVisible", "ShutterButtonIcon", "TakingPicture", "TakingLongPicture", "PicturePending", "PictureSize", "SelfTimer", "TouchCapture", "Location", "FlashMode", "UiRotationEnabled", "SecondaryControlVisible", "PrimaryControlVisible", "ExposureControlState", "IsoControlState", "FocusControlState", "MeteringControlState", "WhiteBalanceControlState", "PreviewWidgetsVisible", "ExposureDurationCompat", "CameraMode", "MulticameraAvailable", "CameraSwitchAvailable", "ExposureMode", "GestureEnabled", "LongExposureActive", "StopRequested", "ContinuousCaptureActive", "ShutterButtonEnabled", "ModeSelectorEnabled", "SettingsEnabled", "GalleryButtonEnabled", "Busy");
    }

    @Override
    public void setCapabilities(CameraCapabilities2 capabilitiesInterface) {
        this.capabilities = capabilitiesInterface;
        super.notifyPropertyChanged("Capabilities");
    }

    @Override
    public boolean isMenuButtonVisible() {
        return this.menuButtonVisible;
    }

    @Override
    public void setFocusControlState(ControlViewState controlViewState) {
        this.focusControlState = controlViewState;
        super.notifyPropertyChanged("FocusControlState");
    }

    @Override
    public void setLiveIso(int liveIso) {
        this.liveIso = liveIso;
        super.notifyPropertyChanged("LiveIso");
    }

    @Override
    public int getShutterButtonIcon() {
        return this.shutterButtonIcon;
    }

    @Override
    public void setSecondaryControlVisible(boolean secondaryControlVisible) {
        this.secondaryControlVisible = secondaryControlVisible;
        super.notifyPropertyChanged("SecondaryControlVisible");
    }

    @Override
    public boolean isTakingPicture() {
        return this.takingPicture;
    }

    @Override
    public boolean isZooming() {
        return this.zooming;
    }

    @Override
    public void setMeteringControlState(ControlViewState controlViewState) {
        this.meteringControlState = controlViewState;
        super.notifyPropertyChanged("MeteringControlState");
    }

    @Override
    public void setCamera(ICamera camera) {
        // Accepts null, which returns getCamera to the null it gave before the first set.
        this.camera = camera;
        super.notifyPropertyChanged("Camera");
    }

    @Override
    public boolean isCameraSwitchAvailable() {
        return this.cameraSwitchAvailable;
    }

    @Override
    public void setShutterButtonVisible(boolean shutterButtonVisible) {
        this.shutterButtonVisible = shutterButtonVisible;
        super.notifyPropertyChanged("ShutterButtonVisible");
    }

    @Override
    public CameraCapabilities2 getCapabilities() {
        return this.capabilities;
    }

    @Override
    public int getExposureMode() {
        return this.exposureMode;
    }

    @Override
    public long getExposureTime() {
        return this.exposureTime;
    }

    @Override
    public int getFocusMode() {
        return this.focusMode;
    }

    @Override
    public int getIso() {
        return this.iso;
    }

    @Override
    public int getMeteringMode() {
        return this.meteringMode;
    }

    @Override
    public Size getPictureSize() {
        return this.pictureSize;
    }

    @Override
    public int getWhiteBalanceMode() {
        return this.whiteBalanceMode;
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
        super.notifyPropertyChanged("Location");
    }

    @Override
    public boolean isTakingLongPicture() {
        return this.takingLongPicture;
    }

    @Override
    public void setPreviewWidgetsVisible(boolean previewWidgetsVisible) {
        this.previewWidgetsVisible = previewWidgetsVisible;
        super.notifyPropertyChanged("PreviewWidgetsVisible");
    }

    @Override
    public void setPrimaryControlVisible(boolean primaryControlVisible) {
        this.primaryControlVisible = primaryControlVisible;
        super.notifyPropertyChanged("PrimaryControlVisible");
    }

    @Override
    public void setExposureDurationCompat(long exposureDurationCompat) {
        this.exposureDurationCompat = exposureDurationCompat;
        super.notifyPropertyChanged("ExposureDurationCompat");
    }

    @Override
    public ControlViewState getExposureControlState() {
        return this.exposureControlState;
    }

    @Override
    public void setSettings(CameraSettings settings) {
        this.settings = settings;
        super.notifyPropertyChanged("Settings");
    }

    @Override
    public boolean isPreviewWidgetsVisible() {
        return this.previewWidgetsVisible;
    }

    @Override
    public ICamera getCamera() {
        return this.camera;
    }

    @Override
    public boolean isPicturePending() {
        return this.picturePending;
    }

    @Override
    public void setMulticameraAvailable(boolean multicameraAvailable) {
        this.multicameraAvailable = multicameraAvailable;
        super.notifyPropertyChanged("MulticameraAvailable");
    }

    /**
     * This always announces, unlike setCameraModeAndNotify(mode, false).
     */
    @Override
    public void setCameraMode(String cameraMode) {
        this.cameraMode = cameraMode;
        super.notifyPropertyChanged("CameraMode");
    }

    @Override
    public long getLiveExposureTime() {
        return this.liveExposureTime;
    }

    @Override
    public void setExposureMode(int exposureMode) {
        this.exposureMode = exposureMode;
        super.notifyPropertyChanged("ExposureMode");
    }

    @Override
    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
        super.notifyPropertyChanged("ExposureTime");
    }

    /**
     * Like setZoomFocalLength35mm, this announces FlashMode without storing the value.
     */
    @Override
    public void setFlashMode(int flashMode) {
        super.notifyPropertyChanged("FlashMode");
    }

    @Override
    public void setFocusMode(int focusMode) {
        this.focusMode = focusMode;
        super.notifyPropertyChanged("FocusMode");
    }

    @Override
    public void setIso(int iso) {
        this.iso = iso;
        super.notifyPropertyChanged("Iso");
    }

    @Override
    public void setMeteringMode(int meteringMode) {
        this.meteringMode = meteringMode;
        super.notifyPropertyChanged("MeteringMode");
    }

    /**
     * pictureSize may be set to null, which returns getPictureSize to its starting value.
     */
    @Override
    public void setPictureSize(Size size) {
        this.pictureSize = size;
        super.notifyPropertyChanged("PictureSize");
    }

    @Override
    public void setWhiteBalanceMode(int whiteBalanceMode) {
        this.whiteBalanceMode = whiteBalanceMode;
        super.notifyPropertyChanged("WhiteBalanceMode");
    }

    @Override
    public void setTakingPicture(boolean takingPicture) {
        // takingPicture, takingLongPicture and picturePending are three separate properties, and
        // none of their setters changes the others, so a caller stepping through a capture updates
        // each in turn.
        this.takingPicture = takingPicture;
        super.notifyPropertyChanged("TakingPicture");
    }

    @Override
    public void setZooming(boolean zooming) {
        this.zooming = zooming;
        super.notifyPropertyChanged("Zooming");
    }

    @Override
    public boolean isZoomAllowed() {
        return this.zoomAllowed;
    }

    @Override
    public void setSelfTimer(int selfTimer) {
        this.selfTimer = selfTimer;
        super.notifyPropertyChanged("SelfTimer");
    }

    @Override
    public boolean isMulticameraAvailable() {
        return this.multicameraAvailable;
    }

    @Override
    public int getLiveIso() {
        return this.liveIso;
    }

    @Override
    public ControlViewState getMeteringControlState() {
        return this.meteringControlState;
    }

    /**
     * Holds the flags written by setScreenFlag, keyed by property name; a name with no entry has
     * never been set.
     */
    private final java.util.Map<String, Boolean> screenFlags = new java.util.HashMap<>();

    @Override
    public boolean isScreenFlagEnabled(String property) {
        return !Boolean.FALSE.equals(screenFlags.get(property));
    }

    /**
     * Stores before announcing so an observer that reads isScreenFlagEnabled in response sees the
     * new value; the announced name is the map key itself.
     */
    private void setScreenFlag(String property, boolean value) {
        screenFlags.put(property, value);
        super.notifyPropertyChanged(property);
    }

    @Override
    public void setShutterButtonEnabled(boolean enabled) {
        setScreenFlag("ShutterButtonEnabled", enabled);
    }

    @Override
    public void setModeSelectorEnabled(boolean enabled) {
        setScreenFlag("ModeSelectorEnabled", enabled);
    }

    @Override
    public void setSettingsEnabled(boolean enabled) {
        setScreenFlag("SettingsEnabled", enabled);
    }

    @Override
    public void setGalleryButtonEnabled(boolean enabled) {
        setScreenFlag("GalleryButtonEnabled", enabled);
    }

    @Override
    public void setAutoReviewEnabled(boolean enabled) {
        // "AutoReviewEnabled" serves as both the map key and the announced name.
        setScreenFlag("AutoReviewEnabled", enabled);
    }

    @Override
    public void setBusy(boolean busy) {
        // Busy goes through the same map, so it too reads as true until setBusy is first called.
        setScreenFlag("Busy", busy);
    }
}
