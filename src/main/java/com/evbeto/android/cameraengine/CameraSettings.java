/*
 * Holds the current capture settings for one camera and translates each setting into device
 * parameter writes. The settings are exposure, ISO, white balance, focus, flash, metering, zoom,
 * stabilization, JPEG and raw options. A setter typically checks the CameraCapabilities2 object,
 * then applies the change through CameraUtils.fetchCameraInfo on the shared DeviceAccess params,
 * and only then updates the cached field. Observers are told of some changes through
 * notifyPropertyChanged. Device-specific behaviour is chosen by capability "family" numbers or by
 * command sequences that take placeholder keys. load and save move the cached values to and from a
 * PreferenceStore, mostly under per-camera keys.
 */
package com.evbeto.android.cameraengine;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.evbeto.android.cameraengine.internal.CommandSequence;
import com.evbeto.android.cameraengine.structures.Aperture;
import com.evbeto.android.cameraengine.structures.ExposureTime;
import com.evbeto.android.interop.cameracompat.CameraParameters2;
import com.evbeto.android.interop.cameracompat.FaceDetectionListener;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.camera.api.CameraManager2;
import app.camera.api.CameraUtils;
import app.camera.api.DeviceAccess;
import app.camera.api.DeviceHolder;
import app.camera.api.ExposureControl;
import app.camera.api.FocusControl;
import app.camera.legacy.SecCameraParameters;

import device.compat.DeviceModelChecks;
import device.compat.SdkLevels;

import static com.evbeto.android.cameraengine.CameraUtils.buildCameraSettingKey;
import static com.evbeto.android.cameraengine.CameraUtils.calculateZoomFactor;
import static com.evbeto.android.cameraengine.CameraUtils.findClosestValue;

/**
 * Combines the settings model with the face-detection callback, so detected face areas from the
 * camera pass through onFaceDetection to the registered FacesDetectedListener.
 */
public class CameraSettings extends ObservableModel implements CameraSettings2, QualityLevels, FaceDetectionListener {

    public static final int SELFTIMER_OFF = 0;
    public static final int SELFTIMER_2SEC = 2000;
    public static final int SELFTIMER_10SEC = 10000;
    public static final int SELFTIMER_5SEC = 5000;
    public static final boolean DEFAULT_IMAGE_STABILIZATION = false;
    public static final float DEFAULT_APERTURE_UNKNOWN = 0f;
    public static final int MAX_EXPOSURE_TIME = 60000;
    public static final String PREFS_NAME = "CameraSettings";
    public static final String SETTING_DEFAULT_APERTURE = "default_aperture";
    public static final String TAG = "CameraSettingsClass";
    /**
     * Sentinel meaning no focus mode has been remembered; focusModeBeforeLock starts with it.
     */
    private static final int NO_FOCUS_MODE_BEFORE_LOCK = -1;
    /**
     * Half the span of the camera area coordinate space: area rectangles are scaled to
     * 0..2*MAX_DIM and then shifted by -MAX_DIM, so with 1000 they span -1000..1000.
     */
    public static int MAX_DIM = 1000;
    /**
     * Weight given to the single area that setFocusAreaInternal and setMeteringAreaInternal send.
     */
    public static int MAX_WEIGHT = 1000;
    /**
     * The transient references (camera, capabilities, params, mCameraInterface) are runtime
     * objects rather than stored settings; copy sets camera, capabilities and params by hand on
     * the new instance.
     */
    private transient ICamera camera;
    private transient CameraCapabilities2 capabilities;
    private boolean mFaceDetectionRunning;
    private transient FacesDetectedListener mOnFacesDetectedListener;
    private int meteringMode;
    /**
     * 0 is the auto mode in setWhiteBalanceMode, and changeWhiteBalance treats 0 as the starting
     * point for stepping.
     */
    private int whiteBalance = 0;
    private int whiteBalanceTemperature;
    private int ev;
    private int iso;
    private boolean autoExposureLock;
    private boolean focusLock;
    private boolean autoWhiteBalanceLock;
    private int flashMode;
    private int exposureMode;
    private int focusMode;
    /**
     * Holds NO_FOCUS_MODE_BEFORE_LOCK until some focus mode is recorded here.
     */
    private int focusModeBeforeLock = NO_FOCUS_MODE_BEFORE_LOCK;
    private int colorChannels;
    private int antibanding;
    /**
     * Nanoseconds, as the seconds-times-1e9 conversions in the exposure setters show; the
     * constructor sets 33333333 (about 1/30 s) when the device offers ExposureControl.
     */
    private long exposureTime;
    private Aperture aperture;
    private double defaultAperture;
    /**
     * Index into the capabilities' supported zoom ratio list; setZoomIn, setZoomOut and
     * setZoomAbsoluteRatio keep it in step with zoomRatio.
     */
    private int zoomIndex = 0;
    /**
     * The ratio list holds hundredths, so an entry of 150 becomes a zoomRatio of 1.5.
     */
    private float zoomRatio = 1.0f;
    /**
     * Normalized 0..1 position last applied through manual focus commands; getFocusDistance falls
     * back to it.
     */
    private float manualFocusPosition = 0.0f;
    private boolean imageStabilization;
    private int sharpness;
    private int saturation;
    private int contrast;
    /**
     * Device parameter access shared by nearly every setter; the constructor points it at the
     * camera itself.
     */
    private transient DeviceAccess params;
    private transient CameraManager2 mCameraInterface;

    private CameraSettings() {
    }

    /**
     * Steps white balance one mode along the fixed order 5, 4, 3, 2, 1, keeping only the modes the
     * capabilities support. Warmer moves toward the front of that order and colder toward the
     * back. From auto (0) it jumps to the first or last supported mode. It returns false when
     * white balance is unsupported, when the current mode is already at the end, or when the
     * current mode is not in the order (for example 7).
     */
    private boolean changeWhiteBalance(boolean towardsWarmer) {
        params.getDevice();
        if (!getCapabilities().isWhiteBalanceSupported())
            return false;

        Map<Integer, Integer> whiteBalanceMap = new HashMap<Integer, Integer>();
        int[] wb_modes = new int[]{5, 4, 3, 2, 1};
        LinkedList<Integer> availableWhiteBalance = new LinkedList<Integer>();
        for (int aWb_modes : wb_modes)
            if (getCapabilities().isWhiteBalanceModeSupported(aWb_modes))
                availableWhiteBalance.add(aWb_modes);

        // Builds a neighbour map. For supported modes [5, 4, 2, 1], warmer gives 4→5 and 5→null,
        // and colder gives 4→2 and 1→null.
        for (int i = 0; i < availableWhiteBalance.size(); i++)
            if (towardsWarmer)
                whiteBalanceMap.put(availableWhiteBalance.get(i), ((i == 0) ? null : availableWhiteBalance.get(i - 1)));
            else
                whiteBalanceMap.put(availableWhiteBalance.get(i), ((i == availableWhiteBalance.size() - 1) ? null : availableWhiteBalance.get(i + 1)));

        if (whiteBalance == 0)
            if (towardsWarmer)
                this.setWhiteBalanceMode(availableWhiteBalance.get(0));
            else
                this.setWhiteBalanceMode(availableWhiteBalance.get(availableWhiteBalance.size() - 1));

        else {
            // A missing neighbour, whether at the end or for a mode outside the map, becomes
            // Integer.MIN_VALUE so it can be rejected before the mode is set.
            Integer value = (whiteBalanceMap.get(whiteBalance) == null) ? Integer.MIN_VALUE : whiteBalanceMap.get(whiteBalance);
            if (value == Integer.MIN_VALUE)
                return false;
            this.setWhiteBalanceMode(whiteBalanceMap.get(whiteBalance));
        }
        return true;
    }

    /**
     * Duplicates the settings through deepCopyParcelable, then reattaches the runtime references.
     * camera and capabilities are shared with the source. params becomes a new DeviceHolder around
     * the result of copy() on the source's device parameters, so writes through the copy go to
     * that object and not to the source's.
     */
    public static CameraSettings copy(CameraSettings source) {
        CameraSettings copy = CameraUtils.deepCopyParcelable(source);
        copy.camera = source.camera;
        copy.capabilities = source.capabilities;
        DeviceHolder deviceHolder = new DeviceHolder();
        deviceHolder.setDevice(source.params.getDevice().copy());
        copy.params = deviceHolder;
        return copy;
    }

    /**
     * First asks the camera to disable the shutter sound on API 17 and later. If that is
     * unavailable or returns false, it falls back to vendor parameter keys. Any exception in the
     * fallback is only printed.
     */
    @TargetApi(17)
    private void disableShutterSound() {
        if (SdkLevels.isAtLeastJellyBeanMr1Compat())
            if (camera.enableShutterSound(false))
                return;

        try
        {
            // Only the first key present is written, checked in the order shown; "shutter-mute"
            // takes "true" where the others take "0".
            CameraUtils.fetchCameraInfo(params, p -> {
                if (p.get("shutter-sound") != null)
                    p.set("shutter-sound", "0");
                else if (p.get("shutter-sound-enable") != null)
                p.set("shutter-sound-enable", "0");
                else if (p.get("AppShutterSound") != null)
                p.set("AppShutterSound", "0");
                else if (p.get("shutter-mute") != null)
                p.set("shutter-mute", "true");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells observers the image stabilization property changed, without touching any state.
     */
    private void fireSettingActivationChange() {
        notifyPropertyChanged("imageStabilization");
    }

    private CameraManager2 getCameraInterface() {
        return mCameraInterface;
    }

    public void setCameraInterface(CameraManager2 cameraInterface) {
        mCameraInterface = cameraInterface;
    }

    /**
     * Writes the lock to the device only; the caller keeps the autoExposureLock cache and the
     * notification.
     */
    private void setAutoExposureLockInternal(boolean flag) {
        CameraUtils.fetchCameraInfo(params, p -> {
            p.setAutoExposureLock(flag);
        });
    }

    private void setAutoWhiteBalanceLockInternal(boolean flag) {
        CameraUtils.fetchCameraInfo(params, p -> {
            p.setAutoWhiteBalanceLock(flag);
        });
    }

    /**
     * Switches to program exposure. On ExposureControl devices it selects program mode, writes the
     * parameters back and resets ISO to auto through setIso(-1). In addition, when the
     * capabilities define mode-program commands, those are applied to the same parameter object
     * with an empty placeholder map and written back again.
     */
    private void setExposureModeAutoCommands() {
        CameraParameters2 cameraParameters2 = params.getDevice();
        if (cameraParameters2 instanceof ExposureControl)
        {
            ((ExposureControl) cameraParameters2).setExposureModeProgram();
            params.setDevice(cameraParameters2);
            setIso(-1);
        }
        if (getCapabilities().getModeProgramCommands() == null)
            return;
        getCapabilities().getModeProgramCommands().applyCommands(cameraParameters2, new HashMap<>());
        params.setDevice(cameraParameters2);
    }

    /**
     * Only ExposureControl devices take shutter priority here; for other devices this does nothing
     * and setExposureMode still records mode 5.
     */
    private void setExposureModeShutterPriority() {
        CameraParameters2 cameraParameters2 = params.getDevice();
        if (cameraParameters2 instanceof ExposureControl)
        {
            ((ExposureControl) cameraParameters2).setExposureModeShutterPriority();
            params.setDevice(cameraParameters2);
        }
    }

    /**
     * Starts or stops camera face detection only when the request differs from
     * mFaceDetectionRunning, so repeated calls are harmless. A failed start leaves the flag false.
     * A failed stop also sets it false, so the flag can report stopped even if the camera did not
     * confirm it.
     */
    private void setFaceDetection(boolean running) {
        if (running) {
            if (!mFaceDetectionRunning) {
                try {
                    camera.startFaceDetection();
                    mFaceDetectionRunning = true;
                } catch (IllegalArgumentException ex) {
                    mFaceDetectionRunning = false;
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                    mFaceDetectionRunning = false;
                }
            }
        } else {
            if (mFaceDetectionRunning) {
                try {
                    camera.stopFaceDetection();
                    mFaceDetectionRunning = false;
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                    mFaceDetectionRunning = false;
                }
            }

        }
    }

    /**
     * Converts left, top, width, height into a Rect with right = left + width and bottom = top +
     * height.
     */
    private void setFocusAreaInternal(int left, int top, int width, int height) {
        setFocusAreaInternal(new Rect(left, top, left + width, top + height));
    }

    /**
     * Same conversion as the focus variant: for example (-500, -500, 1000, 1000) becomes the Rect
     * (-500, -500, 500, 500).
     */
    private void setMeteringAreaInternal(int left, int top, int width, int height) {
        setMeteringAreaInternal(new Rect(left, top, left + width, top + height));
    }


    /**
     * Logs the device's supported white balance, antibanding, flash, focus and scene lists,
     * skipping any list that is null. It then logs every raw parameter.
     */
    public void debug() {
        CameraParameters2 p = this.params.getDevice();
        Log.i(TAG, "Supported settings");

        Log.i(TAG, "White balance:");
        if (p.getSupportedWhiteBalance() != null) {
            for (String param : p.getSupportedWhiteBalance())
                Log.i(TAG, param);
        }

        Log.i(TAG, "Supported antibanding modes:");
        if (p.getSupportedAntibanding() != null) {
            for (String param : p.getSupportedAntibanding())
                Log.i(TAG, param);
        }

        Log.i(TAG, "Supported flash modes:");
        if (p.getSupportedFlashModes() != null) {
            for (String param : p.getSupportedFlashModes())
                Log.i(TAG, param);
        }

        Log.i(TAG, "Supported focus modes:");
        if (p.getSupportedFocusModes() != null) {
            for (String param : p.getSupportedFocusModes())
                Log.i(TAG, param);
        }

        Log.i(TAG, "Supported scene modes:");
        if (p.getSupportedSceneModes() != null) {
            for (String param : p.getSupportedSceneModes())
                Log.i(TAG, param);
        }
        Log.i(TAG, "Camera parameters: ");
        // The flattened parameter string is split on ';', giving one key=value entry per log line.
        String[] flatParams = p.flatten().split(";");
        for (int i = 0; i < flatParams.length; i++)
            Log.i(TAG, flatParams[i]);
    }

    /**
     * Writes "on" or "off" to the "touch-aec" parameter; on newer platforms the call does nothing.
     */
    public void enableTouchAEC(boolean enabled) {
        // only applied on devices below Ice Cream Sandwich
        if (!SdkLevels.isAtLeastIceCreamSandwichCompat()) {
            Log.d(TAG, "enableTouchAEC: " + enabled);
            CameraUtils.fetchCameraInfo(params, p -> {
                p.set("touch-aec", enabled ? "on" : "off");
            });
        }
    }


    public int getAntibanding() {
        return antibanding;
    }

    @Override
    public ICamera getCameraObject() {
        return camera;
    }

    public DeviceAccess getCameraParameterInterface() {
        return params;
    }

    public CameraCapabilities2 getCapabilities() {
        return capabilities;
    }

    public int getColorChannelMode() {
        return colorChannels;
    }

    public int getContrast() {
        return contrast;
    }

    public Aperture getCurrentAperture() {
        return aperture;
    }

    public double getDefaultAperture() {
        return defaultAperture;
    }

    @Override
    public int getExposureCompensation() {
        return ev;
    }

    @Override
    public int getExposureMode() {
        return exposureMode;
    }

    @Override
    public long getExposureTime() {
        return exposureTime;
    }

    @Override
    public int getFlashMode() {
        return flashMode;
    }

    /**
     * ExposureControl-style FocusControl devices report the normalized distance directly. Without
     * manual focus commands or support the result is 0. Otherwise the value last stored by
     * setFocusDistance is returned, and a RuntimeException also falls back to that value.
     */
    @Override
    public float getFocusDistance() {
        try {
            CameraParameters2 cameraParameters2 = params.getDevice();
            if (cameraParameters2 instanceof FocusControl)
                return ((FocusControl) cameraParameters2).getFocusDistanceNormalized();
            if ((getCapabilities().getManualFocusCommands() == null) || !getCapabilities().isManualFocusSupported())
                return 0f;
            // the locally stored position is returned for command-based manual focus
            return manualFocusPosition;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return manualFocusPosition;
        }
    }

    @Override
    public int getFocusMode() {
        return focusMode;
    }

    @Override
    public int getIso() {
        return iso;
    }

    /**
     * Read live from the device parameters rather than cached, so save stores whatever the device
     * holds.
     */
    public int getJpegQuality() {
        return params.getDevice().getJpegQuality();
    }

    /**
     * Embedding counts as on only when the device reports a thumbnail size with positive area;
     * setJpegThumbnailEmbed(false) writes 0x0 to switch it off.
     */
    public boolean getJpegThumbnailEmbed() {
        Size size = params.getDevice().getJpegThumbnailSize();
        if (size == null)
            return false;

        if (size.getArea() <= 0)
            return false;

        return true;
    }

    public int getJpegThumbnailQuality() {
        return params.getDevice().getJpegThumbnailQuality();
    }

    @Override
    public int getMeteringMode() {
        return meteringMode;
    }

    @Override
    public Size getPictureSize() {
        // Goes through callOrDefault with null as the fallback, so callers such as setFocusArea
        // receive null when the call does not produce a size.
        return CameraUtils.callOrDefault(params, p -> p.getPictureSize(), null);
    }

    @Override
    public Size getPreviewSize() {
        return CameraUtils.callOrDefault(params, p -> p.getPreviewSize(), null);
    }

    public int getSaturation() {
        return saturation;
    }

    public int getSharpness() {
        return sharpness;
    }

    @Override
    public int getWhiteBalanceMode() {
        return whiteBalance;
    }

    @Override
    public int getWhiteBalanceTemperature() {
        return whiteBalanceTemperature;
    }

    /**
     * Passes the cached zoom ratio, horizontal view angle and focal length to calculateZoomFactor.
     */
    public float getZoom35MmEquiv() {
        return calculateZoomFactor(getZoomRatio(), getCapabilities().getHorizontalViewAngle(), getCapabilities().getFocalLength());
    }

    /**
     * Reads the live device zoom index instead of the cached zoomIndex; unsupported zoom or a
     * RuntimeException gives 0.
     */
    public int getZoomIndex() {
        if (!getCapabilities().isZoomSupported())
            return 0;

        try {
            return params.getDevice().getZoom();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public float getZoomRatio() {
        return zoomRatio;
    }

    @Override
    public boolean isAutoExposureLocked() {
        return autoExposureLock;
    }

    @Override
    public boolean isAutoFocusLocked() {
        return focusLock;
    }

    @Override
    public boolean isAutoWhiteBalanceLocked() {
        return autoWhiteBalanceLock;
    }

    @Override
    public boolean isFaceDetectionEnabled() {
        return isFaceDetectionRunning();
    }

    public boolean isFaceDetectionRunning() {
        return mFaceDetectionRunning;
    }

    public boolean isImageStabilizationEnabled() {
        return imageStabilization;
    }

    /**
     * Compares the string form of "camera2-raw-capture" with "1", which setRawCaptureEnabled
     * writes as the int 1.
     */
    public boolean isRawCaptureEnabled() {
        if (!getCapabilities().isRawCaptureSupported())
            return false;
        return params.getDevice().get("camera2-raw-capture").equals("1");
    }

    /**
     * Any exception while reading the int, including a missing or non-numeric value, is printed
     * and reported as disabled.
     */
    public boolean isRawCompressionEnabled() {
        try {
            CameraParameters2 param = params.getDevice();
            if (!getCapabilities().isRawCaptureSupported())
                return false;
            return param.getInt("camera2-raw-compression") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only optical zoom reports motion: the lens is moving while "zoom-lens-status" reads "1".
     * setZoomIn and setZoomOut refuse to step while this is true.
     */
    public boolean isZoomLensMoving() {

        if (!getCapabilities().isZoomOptical())
            return false;

        try {
            CameraParameters2 p = params.getDevice();
            if (p.get("zoom-lens-status") != null) {
                if (p.get("zoom-lens-status").equals("1"))
                    Log.d("CameraSettingsClass", "lens still moving!!!");
                return p.get("zoom-lens-status").equals("1");
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Restores the stored settings by calling the regular setters, so each value still passes the
     * capability checks and device writes. The function always returns true, even when individual
     * setters refuse a value.
     */
    public boolean load(PreferenceStore settings) {
        // Exposure mode goes first because mode 0 runs setExposureModeAutoCommands, which may
        // reset ISO to auto; the stored ISO is applied afterwards and is not overwritten by that
        // reset.
        setExposureMode(settings.getInt(buildCameraSettingKey(getCameraInterface(), "exposure_mode"), 0));
        setIso(settings.getInt(buildCameraSettingKey(getCameraInterface(), "ISO"), -1));
        setExposureCompensation(settings.getInt(buildCameraSettingKey(getCameraInterface(), "EV"), 0));
        setMeteringMode(settings.getInt(buildCameraSettingKey(getCameraInterface(), "metering_mode"), 0));
        setWhiteBalanceMode(settings.getInt(buildCameraSettingKey(getCameraInterface(), "white_balance_int"), 0));
        setFocusMode(settings.getInt(buildCameraSettingKey(getCameraInterface(), "focus_mode"), 0));
        // The flash default of 3 maps to "off" in setFlashMode.
        setFlashMode(settings.getInt(buildCameraSettingKey(getCameraInterface(), "flash_mode"), 3));
        // Antibanding and the exposure time keys use plain keys rather than buildCameraSettingKey,
        // so they are shared by all cameras.
        setAntibanding(Integer.valueOf(settings.getString("antibanding", "0")).intValue());
        // In exposure modes 5 or 7 the time comes from the string under
        // "current_exposure_time_value", parsed as a long; otherwise the int "exposure_time" is
        // used, with a default of 1000.
        if ((getExposureMode() == 5) || (getExposureMode() == 7))
            setExposureTime(Long.parseLong(settings.getString("current_exposure_time_value", "0")));
        else
            setExposureTime(settings.getInt("exposure_time", 1000));
        setDefaultAperture(settings.getFloat(buildCameraSettingKey(getCameraInterface(), SETTING_DEFAULT_APERTURE), DEFAULT_APERTURE_UNKNOWN));


        // Sharpness, saturation and contrast are applied only when they differ from the capability
        // default; save removes the key in that case, so a missing key leaves the device
        // untouched.
        int value = settings.getInt(buildCameraSettingKey(getCameraInterface(), "sharpness"), getCapabilities().getSharpnessDefault());
        if (value != getCapabilities().getSharpnessDefault())
            setSharpness(value);

        value = settings.getInt(buildCameraSettingKey(getCameraInterface(), "saturation"), getCapabilities().getSaturationDefault());
        if (value != getCapabilities().getSaturationDefault())
            setSaturation(value);

        value = settings.getInt(buildCameraSettingKey(getCameraInterface(), "contrast"), getCapabilities().getContrastDefault());
        if (value != getCapabilities().getContrastDefault())
            setContrast(value);

        setJpegQuality(settings.getInt(buildCameraSettingKey(getCameraInterface(), "jpegQuality"), 90));
        return true;
    }

    /**
     * Copies each reported face area into a new Rect and hands the list to the listener. The
     * constructor installs an empty listener so this call has a target from the start.
     */
    @Override
    public void onFaceDetection(ICamera.FocusSettings[] faces, ICamera camera) {
        List<Rect> rects = new ArrayList<Rect>();
        Rect rect;
        for (ICamera.FocusSettings f : faces) {
            rect = new Rect();
            rect.set(f.area);
            rects.add(rect);
        }
        mOnFacesDetectedListener.onFacesDetected(rects);
    }

    public void removeLocationData() {
        CameraUtils.fetchCameraInfo(params, p -> {
            p.removeGpsData();
        });
    }

    /**
     * First tries to put every contrast key the device exposes back to its default. For
     * "nv-contrast" and "mot-contrast" that default is entry 2 of the quality tables. If that
     * attempt reports failure, it tries removing all three keys instead. The cached contrast
     * becomes the capability default after either success.
     */
    public boolean resetContrast() {
        if (CameraUtils.fetchCameraInfo(params, p -> {
            if (p.get("contrast") != null)
                p.set("contrast", getCapabilities().getContrastDefault());
            if (p.get("nv-contrast") != null)
                p.set("nv-contrast", QUALITY_LEVELS[2]);
            if (p.get("mot-contrast") != null)
                p.set("mot-contrast", QUALITY_NAMES[2]);
        })) {
            contrast = getCapabilities().getContrastDefault();
            return true;
        } else if (CameraUtils.fetchCameraInfo(params, p -> {
            p.remove("contrast");
            p.remove("nv-contrast");
            p.remove("mot-contrast");
        })) {
            contrast = getCapabilities().getContrastDefault();
            return true;
        }
        return false;
    }

    /**
     * Same two-step pattern as resetContrast: set the default value, otherwise remove the key, and
     * update the cache only on success.
     */
    public boolean resetSaturation() {
        if (CameraUtils.fetchCameraInfo(params, p -> {
            p.set("saturation", getCapabilities().getSaturationDefault());
        })) {
            this.saturation = getCapabilities().getSaturationDefault();
            return true;
        } else if (CameraUtils.fetchCameraInfo(params, p -> {
            p.remove("saturation");
        })) {
            saturation = getCapabilities().getSaturationDefault();
            return true;
        }
        return false;
    }

    public boolean resetSharpness() {
        if (CameraUtils.fetchCameraInfo(params, p -> {
            p.set("sharpness", getCapabilities().getSharpnessDefault());
        })) {
            this.sharpness = getCapabilities().getSharpnessDefault();
            return true;
        } else if (CameraUtils.fetchCameraInfo(params, p -> {
            p.remove("sharpness");
        })) {
            sharpness = getCapabilities().getSharpnessDefault();
            return true;
        }
        return false;
    }

    /**
     * Writes the cached values under per-camera keys. Sharpness, saturation and contrast keys are
     * removed when they equal the capability default, which matches the check in load.
     */
    public boolean save(PreferenceStore settings) {
        getCameraInterface().getCurrentInfo();

        settings.set(buildCameraSettingKey(getCameraInterface(), "ISO"), getIso());
        settings.set(buildCameraSettingKey(getCameraInterface(), "EV"), getExposureCompensation());
        settings.set(buildCameraSettingKey(getCameraInterface(), "metering_mode"), getMeteringMode());
        settings.set(buildCameraSettingKey(getCameraInterface(), "white_balance_int"), getWhiteBalanceMode());
        settings.set(buildCameraSettingKey(getCameraInterface(), "focus_mode"), getFocusMode());
        settings.set(buildCameraSettingKey(getCameraInterface(), "flash_mode"), getFlashMode());
        settings.set(buildCameraSettingKey(getCameraInterface(), "exposure_mode"), getExposureMode());
        if (getSharpness() == getCapabilities().getSharpnessDefault())
            settings.remove(buildCameraSettingKey(getCameraInterface(), "sharpness"));
        else
            settings.set(buildCameraSettingKey(getCameraInterface(), "sharpness"), getSharpness());

        if (getSaturation() == getCapabilities().getSaturationDefault())
            settings.remove(buildCameraSettingKey(getCameraInterface(), "saturation"));
        else
            settings.set(buildCameraSettingKey(getCameraInterface(), "saturation"), getSaturation());

        if (getContrast() == getCapabilities().getContrastDefault())
            settings.remove(buildCameraSettingKey(getCameraInterface(), "contrast"));
        else
            settings.set(buildCameraSettingKey(getCameraInterface(), "contrast"), getContrast());

        settings.putFloat2(buildCameraSettingKey(getCameraInterface(), SETTING_DEFAULT_APERTURE), (float) getDefaultAperture());
        settings.putBoolean2(buildCameraSettingKey(getCameraInterface(), "image_stabilization"), isImageStabilizationEnabled());
        // A zero exposure time is not written, so the previously stored
        // "current_exposure_time_value" stays in place.
        if (getExposureTime() != 0) {
            settings.putLong2("current_exposure_time_value", getExposureTime());
        }
        settings.set(buildCameraSettingKey(getCameraInterface(), "jpegQuality"), getJpegQuality());

        return true;
    }

    /**
     * Accepts indexes 0 to 3 into the mode names below; anything else returns false with no device
     * access.
     */
    public boolean setAntibanding(int value) {
        if ((value < 0) || (value > 3))
            return false;

        final String[] modes = new String[]{"auto", "50hz", "60hz", "off"};
        if (!CameraUtils.fetchCameraInfo(params, p -> {
            if (p.getSupportedAntibanding() == null)
                return;
            // The mode is written only when the device lists it. A null or missing entry still
            // lets the call report success, and antibanding is then recorded without a write.
            if (p.getSupportedAntibanding().contains(modes[value]))
                p.setAntibanding(modes[value]);
        })) {
            return false;
        }
        antibanding = value;
        return true;
    }

    /**
     * Fills the "a" placeholder of the aperture-mode command sequence with the aperture's
     * parameter value. The cached aperture changes only when the call reports success.
     */
    public boolean setAperture(Aperture aperture) {
        if (getCapabilities().getModeApertureCommands() == null)
            return false;
        if (!CameraUtils.fetchCameraInfo(params, p -> {
            Map<String, String> map = new HashMap<String, String>();
            map.put("a", aperture.parameterValue);
            getCapabilities().getModeApertureCommands().applyCommands(p, map);
        }))
            return false;

        this.aperture = aperture;
        return true;

    }

    /**
     * Does nothing at all when the lock is unsupported: the device, the cache and observers are
     * left unchanged.
     */
    @Override
    public void setAutoExposureLock(boolean b) {
        if (getCapabilities().isAutoExposureLockSupported()) {
            setAutoExposureLockInternal(b);
            autoExposureLock = b;
            notifyPropertyChanged("autoExposureLock");
        }
    }

    /**
     * Records and announces the focus lock only; no device parameter is written here.
     */
    @Override
    public void setAutoFocusLock(boolean b) {
        focusLock = b;
        notifyPropertyChanged("focusLock");
    }

    @Override
    public void setAutoWhiteBalanceLock(boolean b) {
        if (getCapabilities().isAutoWhiteBalanceLockSupported()) {
            setAutoWhiteBalanceLockInternal(b);
            autoWhiteBalanceLock = b;
            notifyPropertyChanged("autoWhiteBalanceLock");
        }
    }


    /**
     * Maps id 0 to the "none" color effect and 1 to "mono". A supported id other than these writes
     * nothing and leaves colorChannels unchanged, but still returns the fetchCameraInfo result.
     */
    @Override
    public boolean setColorChannelMode(int id) {
        if (!getCapabilities().isColorChannelModeSupported(id))
            return false;

        return CameraUtils.fetchCameraInfo(params, p -> {

            switch (id) {
                case 0:
                    colorChannels = id;
                    p.setColorEffect("none");
                    break;
                case 1:
                    colorChannels = id;
                    p.setColorEffect("mono");
                    break;

            }

        });
    }

    /**
     * Checks the value against the capability range. Families 1 and 2 then use the value as an
     * index into QUALITY_LEVELS or QUALITY_NAMES, so the range must fit those arrays; other
     * families write the number itself to "contrast".
     */
    public boolean setContrast(int value) {
        if ((value > getCapabilities().getContrastMax()) || (value < getCapabilities().getContrastMin()))
            return false;

        if (!CameraUtils.fetchCameraInfo(params, p -> {
            if (getCapabilities().getContrastFamily() == 1)
                p.set("nv-contrast", QUALITY_LEVELS[value]);
            else if (getCapabilities().getContrastFamily() == 2)
                p.set("mot-contrast", QUALITY_NAMES[value]);
            else
                p.set("contrast", value);
        }))
            return false;

        contrast = value;
        return true;
    }

    public void setDefaultAperture(double aperture) {
        defaultAperture = aperture;
    }

    /**
     * The allowFastChange flag does not affect this implementation. Out-of-range values are
     * rejected before anything is changed.
     */
    @Override
    public boolean setExposureCompensation(int value, boolean allowFastChange) {

        if ((value < getCapabilities().getExposureCompensationMin()) || (value > getCapabilities().getExposureCompensationMax()))
            return false;
        // ev is cached before the device write, so a failed write still leaves the new value in
        // the cache.
        this.ev = value;

        return CameraUtils.fetchCameraInfo(params, p -> {
            if (getCapabilities().hasExposureCompensationBugNote3()) {
                // For hasExposureCompensationBugNote3 the requested step is turned into an offset
                // from the minimum and used to pick from the fixed table, so the minimum selects
                // entry 0 and each step up selects the next entry.
                int index = value - getCapabilities().getExposureCompensationMin();
                int[] nn3_fix = new int[]{9, -3, -1, 1, -12, 4, 6, 12, 8};
                p.setExposureCompensation(nn3_fix[index]);
            } else
                p.setExposureCompensation(value);
        });

    }

    /**
     * Unsupported values leave everything unchanged but still return true. Modes 1 to 4 select a
     * scene. Mode 5 switches to shutter priority. Mode 0 selects the auto scene and program
     * commands. Any other supported mode uses the auto scene only.
     */
    @Override
    public boolean setExposureMode(int value) {
        int previousValue = this.exposureMode;
        if (getCapabilities().isExposureModeSupported(value)) {
            exposureMode = value;
            switch (value) {
                case 1:
                    setSceneMode("sports");
                    break;
                case 2:
                    setSceneMode("night");
                    break;
                case 3:
                    setSceneMode("auto");
                    break;
                case 4:
                    setSceneMode("fireworks");
                    break;
                case 5:
                    // Shutter priority is set up only on a change into mode 5, so repeated calls
                    // with 5 do not reapply it.
                    if (previousValue != 5) {
                        setExposureModeShutterPriority();
                    }
                    break;
                case 0:
                    setSceneMode("auto");
                    setExposureModeAutoCommands();
                    break;
                default:
                    setSceneMode("auto");
                    break;
            }
        }

        // Observers hear about the mode only when it actually changed, which includes the
        // unsupported-value case leaving it unchanged.
        if (exposureMode != previousValue)
            notifyPropertyChanged("exposureMode");
        return true;
    }

    /**
     * ExposureControl devices take the nanosecond value directly, and this branch returns true
     * whatever fetchCameraInfo reports. Other devices need speed commands and an exact match among
     * the supported exposure values; the matched entry then goes through
     * setExposureTime(ExposureTime). That overload only calls back here in the ExposureControl
     * case, so the two never loop.
     */
    @Override
    public boolean setExposureTime(long value) {
        if (this.params.getDevice() instanceof ExposureControl)
        {
            // any exposure time can be set directly, not only the listed ones
            CameraUtils.fetchCameraInfo(params, p -> {
                ((ExposureControl) p).setExposureTime(value);
                exposureTime = value;
            });
        } else {
            if (getCapabilities().getModeSpeedCommands() == null)
                return false;
            ExposureTime v = getCapabilities().getSupportedExposureValues().getByNanoseconds(value);
            if (v == null)
                return false;
            return setExposureTime(v);
        }
        return true;
    }


    /**
     * Sets shutter speed and aperture together through the manual-mode command sequence, filling
     * its "ss" and "a" placeholders. The cached exposure time and aperture change only after the
     * call reports success.
     */
    public boolean setExposureTimeAndAperture(ExposureTime exp, Aperture aperture) {
        if (getCapabilities().getModeManualCommands() == null)
            return false;

        if (!CameraUtils.fetchCameraInfo(params, p -> {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ss", exp.parameterValue);
            map.put("a", aperture.parameterValue);
            getCapabilities().getModeManualCommands().applyCommands(p, map);
        }))
            return false;

        // The cached exposure time is taken from the shutter's seconds, converted to nanoseconds.
        exposureTime = (long) (exp.seconds * 1000000000.0);
        this.aperture = aperture;
        return true;

    }

    /**
     * On disable, the listener receives null so it can clear any faces it is showing.
     */
    @Override
    public boolean setFaceDetectionEnabled(boolean active) {
        if (!getCapabilities().isFaceDetectionSupported())
            return false;
        if (active)
            setFaceDetection(true);
        else {
            setFaceDetection(false);
            mOnFacesDetectedListener.onFacesDetected(null);
        }
        return true;
    }

    /**
     * Front cameras accept modes 1, 2, 3 and 7 by caching and announcing them without any device
     * write. Otherwise the mode is mapped to a flash string; modes 1 and 2 both map to "on", and
     * unmapped modes such as 7 on a rear camera return false.
     */
    @Override
    public boolean setFlashMode(int flashMode) {

        if (!getCapabilities().isFlashModeSupported(flashMode))
            return false;
        if (getCapabilities().isCameraDirectionFront() && ((flashMode == 2) || (flashMode == 3) || (flashMode == 1) || (flashMode == 7))) {
            this.flashMode = flashMode;
            notifyPropertyChanged("flashMode");
            return true;
        }

        final String f;
        switch (flashMode) {
            case 0:
                f = "auto";
                break;
            case 1:
                f = "on";
                break;
            case 4:
                f = "torch";
                break;
            case 5:
                f = "red-eye";
                break;
            case 6:
                f = "red-eye-fix";
                break;
            case 2:
                f = "on";
                break;
            case 3:
                f = "off";
                break;
            default:
                f = null;
                break;
        }
        if (f == null)
            return false;

        if (!CameraUtils.fetchCameraInfo(params, p -> {
            p.setFlashMode(f);
        })) return false;
        this.flashMode = flashMode;
        notifyPropertyChanged("flashMode");
        return true;
    }


    /**
     * Uses the current preview size as the coordinate frame, so a null preview size from
     * getPreviewSize cannot be used here.
     */
    @Override
    public boolean setFocusArea(int left, int top, int width, int height) {
        Size s = getPreviewSize();
        return setFocusArea(left, top, width, height, s.width, s.height);
    }


    /**
     * Takes a normalized 0..1 distance. FocusControl devices receive it as is. Other devices need
     * manual focus commands, and the distance is scaled into the capability focus range; an
     * unsupported device throws inside the call.
     */
    @Override
    public boolean setFocusDistance(float distance) {

        if ((distance < 0) || (distance > 1))
            return false;

        return CameraUtils.fetchCameraInfo(params, p -> {
            if (p instanceof FocusControl)
            {
                ((FocusControl) p).setFocusDistanceNormalized(distance);
            } else {
                if ((getCapabilities().getManualFocusCommands() == null) || !getCapabilities().isManualFocusSupported())
                    throw new RuntimeException("The camera does not support manual focus.");
                // With a focus range of 10 to 110, a distance of 0.5 becomes 10 + 0.5 * 100 = 60,
                // passed as the string "60" for the "fp" placeholder.
                getCapabilities().getManualFocusCommands()
                        .applyCommands(p, CommandSequence.createCommandSequenceParameters("fp",
                                String.valueOf((int) (getCapabilities().getManualFocusRange().getLow() + distance * (getCapabilities().getManualFocusRange().getHigh() - getCapabilities().getManualFocusRange().getLow())))));
                manualFocusPosition = distance;
            }
        });
    }

    @Override
    public boolean setFocusMode(int value) {
        if (!getCapabilities().isFocusModeSupported(value))
            return false;

        // focusMode is cached and announced before the device write, so a failed write still
        // changes the cached mode.
        focusMode = value;
        notifyPropertyChanged("focusMode");

        return CameraUtils.fetchCameraInfo(params, p -> {
            switch (value) {
                case 0:
                    if (p.getSupportedFocusModes().contains("auto"))
                        p.setFocusMode("auto");
                    break;
                case 1:
                    if (p.getSupportedFocusModes().contains("macro"))
                        p.setFocusMode("macro");
                    break;
                case 4:
                    if (p.getSupportedFocusModes().contains("infinity"))
                        p.setFocusMode("infinity");
                    break;
                case 3:
                    if (p.getSupportedFocusModes().contains("auto"))
                        p.setFocusMode("auto");
                    break;
                // Mode 5 prefers "continuous-picture" on ICS and later, then "continuous-video" on
                // Gingerbread and later, and otherwise falls back to "auto" without checking the
                // list.
                case 5:
                    if (SdkLevels.isAtLeastIceCreamSandwichCompat() && (p.getSupportedFocusModes() != null) && p.getSupportedFocusModes().contains("continuous-picture"))
                        p.setFocusMode("continuous-picture");
                    else if (SdkLevels.isAtLeastGingerbreadCompat() && (p.getSupportedFocusModes() != null) && p.getSupportedFocusModes().contains("continuous-video"))
                        p.setFocusMode("continuous-video");
                    else p.setFocusMode("auto");
                    break;
                // Mode 6 with manual focus support moves focus to distance 0 through
                // setFocusDistance, which makes its own fetchCameraInfo call; without that support
                // the "fv-manual" focus mode is written.
                case 6:
                    if (getCapabilities().isManualFocusSupported())
                        setFocusDistance(0f);
                    else
                        p.setFocusMode("fv-manual");
                    break;
            }
        });

    }

    /**
     * Family -1 means no stabilization. Family 7 uses video stabilization with a recording hint.
     * Every other family writes one vendor parameter chosen from the family number, with unlisted
     * families using "image-stabilization".
     */
    public boolean setImageStabilizationEnabled(boolean v) {
        if (getCapabilities().getStabilizationFamily() == -1)
            return false;
        if (getCapabilities().getStabilizationFamily() == 7) {
            setImageStabilizationInternal(v);
            imageStabilization = v;
            notifyPropertyChanged("imageStabilization");
            return true;
        }

        final String onText = v ? "on" : "off";
        final String oisText = v ? "ois" : "off";
        // onNumber is inverted: enabling writes "0" and disabling writes "1".
        final String onNumber = (v) ? "0" : "1";
        String parameter;
        switch (getCapabilities().getStabilizationFamily()) {
            case 1:
                parameter = "mot-image-stabilization";
                break;
            case 2:
                parameter = "mot-image-stabilization-mode";
                break;
            case 3:
                parameter = "nv-image-stabilization";
                break;
            case 4:
                parameter = "anti-shake";
                break;
            case 5:
                parameter = "anti-shaking";
                break;
            case 6:
                parameter = "pantech-antishake";
                break;
            case 8:
                parameter = "ois-mode";
                break;
            case 9:
                parameter = "image-stabilizer";
                break;
            default:
                parameter = "image-stabilization";
                break;
        }

        final String finalParameter = parameter;
        String valueToSet;
        // Families 4 and 5 use onNumber, family 9 uses "ois"/"off", and all others use "on"/"off".
        switch (getCapabilities().getStabilizationFamily()) {
            case 4:
            case 5:
                valueToSet = onNumber;
                break;
            case 9:
                valueToSet = oisText;
                break;
            default:
                valueToSet = onText;
        }
        final String finalValue = valueToSet;

        if (CameraUtils.fetchCameraInfo(params, p -> {
            p.set(finalParameter, finalValue);
        })) {
            imageStabilization = v;
            notifyPropertyChanged("imageStabilization");
            return true;
        } else {
            // A failed write forces the cached flag to false and announces it, whatever was
            // requested.
            imageStabilization = false;
            notifyPropertyChanged("imageStabilization");
            return false;
        }
    }

    /**
     * Requires API 15 or later; on older platforms it writes nothing, yet family 7 in
     * setImageStabilizationEnabled still records the requested value.
     */
    @TargetApi(15)
    public void setImageStabilizationInternal(boolean enable) {
        if (SdkLevels.isAtLeastIceCreamSandwichMr1Compat()) {
            CameraUtils.fetchCameraInfo(params, p -> {
                p.setRecordingHint(enable);
                p.setVideoStabilization(enable);
            });
        }
    }

    /**
     * The requested ISO is cached immediately, even if it is later rejected. A value of -1 selects
     * auto under the key of the capabilities' ISO family; family 6 instead applies the ISO-auto
     * command sequence, when one exists, with no placeholders.
     */
    @Override
    public boolean setIso(final int value) {
        boolean isIsoDifferent = (value != iso);
        iso = value;

        if (value == -1)
            return CameraUtils.fetchCameraInfo(params, p -> {
                switch (getCapabilities().getIsoFamily()) {
                    case 1:
                        p.set("mot-picture-iso", "auto");
                        break;
                    case 2:
                        p.set("nv-picture-iso", "auto");
                        break;
                    case 3:
                        p.set("current-iso", "auto");
                        break;
                    case 4:
                        p.set("iso-speed", "auto");
                        break;
                    case 5:
                        p.set("sony-iso", "auto");
                        break;
                    case 6:
                        if (getCapabilities().getIsoAutoCommands() != null)
                            getCapabilities().getIsoAutoCommands().applyCommands(p, null);
                        break;
                    case 0:
                    default:
                        p.set("iso", "auto");
                }
            });

        // Values that are neither listed nor presets are rejected. A property change is announced
        // only on this path, and only when the value differs from the previous cached one.
        if (!getCapabilities().getSupportedIsoValues().contains(value) && !getCapabilities().isIsoPreset(value)){
            if (isIsoDifferent)
                notifyPropertyChanged("iso");
            return false;
        }

        return CameraUtils.fetchCameraInfo(params, p -> {
            // Value-type family 1 formats 400 as "ISO400" and family 2 as "iso-400". Other
            // families write the plain number under the family's key, after an unlisted preset
            // value has been replaced.
            int isoValue = value;
            if (getCapabilities().getIsoValuesTypeFamily() == 1)
                p.set("iso", String.format(Locale.ENGLISH, "ISO%d", isoValue));
            else if (getCapabilities().getIsoValuesTypeFamily() == 2) {
                p.set("iso", String.format(Locale.ENGLISH, "iso-%d", isoValue));
            } else {
                // unlisted values are replaced by the closest supported one
                if ((getCapabilities().getIsoValuesFamily() != -1) && (getCapabilities().getSupportedIsoValues() != null) && (getCapabilities().getSupportedIsoValues().size() > 0) && (!getCapabilities().getSupportedIsoValues().contains(isoValue)))
                    isoValue = findClosestValue(getCapabilities().getSupportedIsoValues(), isoValue);
                switch (getCapabilities().getIsoFamily()) {
                    case 1:
                        p.set("mot-picture-iso", String.format(Locale.ENGLISH, "%d", isoValue));
                        break;
                    case 2:
                        p.set("nv-picture-iso", String.format(Locale.ENGLISH, "%d", isoValue));
                        break;
                    case 3:
                        p.set("current-iso", String.format(Locale.ENGLISH, "%d", isoValue));
                        break;
                    case 4:
                        p.set("iso-speed", String.format(Locale.ENGLISH, "%d", isoValue));
                        break;
                    case 5:
                        p.set("sony-iso", String.format(Locale.ENGLISH, "%d", isoValue));
                        break;
                    case 6:
                        if (getCapabilities().getManualIsoCommands() != null) {
                            getCapabilities().getManualIsoCommands().applyCommands(p, CommandSequence.createCommandSequenceParameters("iso", String.valueOf(isoValue)));
                        }
                        break;
                    case 0:
                    default:
                        p.set("iso", String.format(Locale.ENGLISH, "%d", isoValue));
                }
            }
        });
    }

    /**
     * Steps down one entry in the shared ISO_VALUES table, as long as the lower entry is not below
     * the capability minimum. The current value must be in the table, so auto (-1) returns false.
     */
    public boolean setIsoDecrease() {
        int minIso = getCapabilities().getIsoMin();
        int currentIso = getIso();
        for (int i = 0; i < CameraCapabilities2.ISO_VALUES.length; i++)
            if (CameraCapabilities2.ISO_VALUES[i] == currentIso)
                if ((i > 0) && (CameraCapabilities2.ISO_VALUES[i - 1] >= minIso)) {
                    setIso(CameraCapabilities2.ISO_VALUES[i - 1]);
                    return true;
                } else
                    return false;
        return false;
    }

    /**
     * Steps up one entry in ISO_VALUES, stopping at the end of the table.
     */
    public boolean setIsoIncrease() {
        int maxIso = getCapabilities().getIsoMax();
        int currentIso = getIso();
        for (int i = 0; i < CameraCapabilities2.ISO_VALUES.length; i++)
            if (CameraCapabilities2.ISO_VALUES[i] == currentIso)
                if (i < CameraCapabilities2.ISO_VALUES.length - 1) {
                    // A capability maximum of 0 is treated as no upper limit.
                    if ((maxIso == 0) || (CameraCapabilities2.ISO_VALUES[i + 1] <= maxIso)) {
                        setIso(CameraCapabilities2.ISO_VALUES[i + 1]);
                        return true;
                    } else
                        return false;
                } else
                    return false;
        return false;
    }

    /**
     * Accepts 1 to 100; 0, negatives and values above 100 return false without device access.
     */
    @Override
    public boolean setJpegQuality(int value) {
        if ((value > 100) || (value <= 0))
            return false;

        return CameraUtils.fetchCameraInfo(params, p -> {
            p.setJpegQuality(value);
        });
    }

    /**
     * Embedding writes the capabilities' maximum thumbnail size, and a null maximum returns false.
     * Disabling writes 0x0, which getJpegThumbnailEmbed reads as off.
     */
    @Override
    public boolean setJpegThumbnailEmbed(boolean embed) {
        if (embed) {
            final Size size = getCapabilities().getJpegThumbnailSizeMax();
            if (size == null)
                return false;

            return CameraUtils.fetchCameraInfo(params, p -> {
                p.setJpegThumbnailSize(size.width, size.height);
            });
        } else {
            return CameraUtils.fetchCameraInfo(params, p -> {
                p.setJpegThumbnailSize(0, 0);
            });
        }
    }

    @Override
    public boolean setJpegThumbnailQuality(int value) {
        if ((value > 100) || (value <= 0))
            return false;

        return CameraUtils.fetchCameraInfo(params, p -> {
            p.setJpegThumbnailQuality(value);
        });
    }

    @Override
    public void setLocationData(final double lat, final double lon, final double alt, final long millis) {
        CameraUtils.fetchCameraInfo(params, p -> {
            p.setGpsLatitude(lat);
            p.setGpsLongitude(lon);
            p.setGpsAltitude(alt);
            p.setGpsTimestamp(millis);
        });
    }

    /**
     * Centers a w by h box on the touch point in preview pixels and shifts it back inside the
     * preview. It then scales it into the -MAX_DIM..MAX_DIM area space and sends it as the single
     * metering area.
     */
    @Override
    public boolean setMeteringArea(int x, int y, int w, int h) {
        if (!SdkLevels.isAtLeastIceCreamSandwichCompat())
            return false;
        if (!getCapabilities().isTouchMeteringSupported())
            return false;

        Size previewSize = getPreviewSize();
        // Odd widths lose a pixel to integer division: w = 5 gives a box from x - 2 to x + 2.
        Rect area = new Rect(x - w / 2, y - h / 2, x + w / 2, y + h / 2);

        // check bounds
        int dx, dy;
        if (area.left < 0)
            dx = -area.left;
        else if (area.right > previewSize.width)
            dx = previewSize.width - area.right;
        else dx = 0;
        if (area.top < 0)
            dy = -area.top;
        else if (area.bottom > previewSize.height)
            dy = previewSize.height - area.bottom;
        else dy = 0;

        area.offset(dx, dy);

        // call setMeteringAreaInternal
        Rect finalArea = new Rect();
        // Preview 1000x500 with x = 50, y = 250, w = 200, h = 100 gives (-50, 200, 150, 300),
        // shifted to (0, 200, 200, 300). That scales to (0, 800, 400, 1200) and ends as (-1000,
        // -200, -600, 200).
        finalArea.right = (int) ((1.0f * area.right / previewSize.width) * (2 * MAX_DIM));
        finalArea.left = (int) ((1.0f * area.left / previewSize.width) * (2 * MAX_DIM));
        finalArea.top = (int) ((1.0f * area.top / previewSize.height) * (2 * MAX_DIM));
        finalArea.bottom = (int) ((1.0f * area.bottom / previewSize.height) * (2 * MAX_DIM));
        finalArea.offset(-MAX_DIM, -MAX_DIM);
        setMeteringAreaInternal(finalArea);

        return true;
    }

    /**
     * Modes 0, 1 and 2 are cached, announced and then written according to the capabilities'
     * metering family. Mode 3 is cached and announced only, returning true with no device write.
     * Any other value returns false.
     */
    @Override
    public boolean setMeteringMode(int value) {
        if ((value == 2) || (value == 1) || (value == 0)) {
            meteringMode = value;
            notifyPropertyChanged("meteringMode");
        } else if (value == 3) {
            meteringMode = value;
            notifyPropertyChanged("meteringMode");
            return true;
        } else
            return false;

        if (getCapabilities().getMeteringFamily() == 2) {
            final String v;
            switch (value) {
                case 1:
                    v = "meter-center";
                    break;
                case 2:
                    v = "meter-spot";
                    break;
                default:
                    v = "meter-average";
                    break;
            }
            return CameraUtils.fetchCameraInfo(params, p -> {
                p.set("meter-mode", v);
            });
        } else if (getCapabilities().getMeteringFamily() == 0) {
            final String v;
            switch (value) {
                case 1:
                    v = "center-weighted";
                    break;
                case 2:
                    v = "spot-metering";
                    break;
                default:
                    v = "frame-average";
                    break;
            }
            return CameraUtils.fetchCameraInfo(params, p -> {
                p.set("auto-exposure", v);
            });
        } else if (getCapabilities().getMeteringFamily() == 3) {
            // Family 3 uses metering areas instead of a mode key. With MAX_DIM 1000, center covers
            // (-500, -500) to (500, 500), spot covers (-250, -250) to (250, 250), and average
            // covers the full -1000..1000 square.
            switch (value) {
                case 1:
                    setMeteringAreaInternal(-(MAX_DIM / 2), -(MAX_DIM / 2), MAX_DIM, MAX_DIM);
                    break;
                case 2:
                    setMeteringAreaInternal(-MAX_DIM / 4, -MAX_DIM / 4, MAX_DIM / 2, MAX_DIM / 2);
                    break;
                default:
                    setMeteringAreaInternal(-MAX_DIM, -MAX_DIM, 2 * MAX_DIM, 2 * MAX_DIM);
                    break;
            }
            return true;
        } else {
            final String v;
            switch (value) {
                case 1:
                    v = "center";
                    break;
                case 2:
                    v = "spot";
                    break;
                default:
                    v = "matrix";
                    break;
            }
            return CameraUtils.fetchCameraInfo(params, p -> {
                p.set("metering", v);
            });
        }

    }

    public void setOnFacesDetectedListener(FacesDetectedListener listener) {
        mOnFacesDetectedListener = listener;
    }

    /**
     * Accepts only sizes the device lists. The change is written back through params.setDevice and
     * announced as "pictureSize", and a RuntimeException returns false.
     */
    public boolean setPictureSize(int width, int height) {
        try {

            CameraParameters2 p = params.getDevice();
            if (p.getSupportedPictureSizes() == null)
                return false;
            if (!p.getSupportedPictureSizes().contains(new Size(width, height)))
                return false;

            p.setPictureSize(width, height);
            params.setDevice(p);
            notifyPropertyChanged("pictureSize");
            return true;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean setPreviewSize(Size size) {
        return setPreviewSize(size.width, size.height);
    }


    /**
     * Writes the int 1 or 0 to "camera2-raw-capture", which isRawCaptureEnabled reads back as the
     * string "1".
     */
    @Override
    public boolean setRawCaptureEnabled(boolean active) {
        if (!getCapabilities().isRawCaptureSupported())
            return false;
        return CameraUtils.fetchCameraInfo(params, p -> {
            p.set("camera2-raw-capture", active ? 1 : 0);
        });
    }

    public boolean setRawCompressionEnabled(boolean active) {
        if (!getCapabilities().isRawCaptureSupported())
            return false;

        return CameraUtils.fetchCameraInfo(params, p -> {
            p.set("camera2-raw-compression", active ? 1 : 0);
        });
    }

    /**
     * One negative turn is undone, so -90 becomes 270. Only 0, 90, 180 and 270 are written; any
     * other value, such as -450, is ignored without error.
     */
    @Override
    public void setRotation(int rotation) {
        if (rotation < 0) rotation += 360;

        if ((rotation == 0) || (rotation == 90)
                || (rotation == 180) || (rotation == 270)) {
            try {
                final int finalRotation = rotation;
                CameraUtils.fetchCameraInfo(params, p -> {
                    p.setRotation(finalRotation);
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public boolean setSaturation(int value) {
        if ((value > getCapabilities().getSaturationMax()) || (value < getCapabilities().getSaturationMin()))
            return false;

        if (!CameraUtils.fetchCameraInfo(params, p -> {
            p.set("saturation", value);
        }))
            return false;
        this.saturation = value;
        return true;
    }

    /**
     * Unsupported scenes are ignored silently, so exposure modes that select a scene still take
     * effect on such devices.
     */
    public void setSceneMode(String scene) {
        if (getCapabilities().isSceneSupported())
            CameraUtils.fetchCameraInfo(params, p -> {
                p.setSceneMode(scene);
            });
    }

    public boolean setSharpness(int value) {
        if ((value > getCapabilities().getSharpnessMax()) || (value < getCapabilities().getSharpnessMin()))
            return false;

        if (!CameraUtils.fetchCameraInfo(params, p -> {
            p.set("sharpness", value);
        })) {
            return false;
        }
        sharpness = value;
        return true;
    }

    public boolean setWhiteBalanceColder() {
        return changeWhiteBalance(false);
    }

    /**
     * Maps the mode number to a white balance name, where -1 is the "fv-temperature" mode used by
     * setWhiteBalanceTemperature. For SecCameraParameters the "fv-temperature" name is not
     * written, but the call still counts as success and whiteBalance becomes -1.
     */
    @Override
    public boolean setWhiteBalanceMode(int value) {
        if (!getCapabilities().isWhiteBalanceModeSupported(value))
            return false;

        final String mode;
        switch (value) {
            case 0:
                mode = "auto";
                break;
            case 5:
                mode = "cloudy-daylight";
                break;
            case 4:
                mode = "daylight";
                break;
            case 2:
                mode = "fluorescent";
                break;
            case 1:
                mode = "incandescent";
                break;
            case 7:
                mode = "shade";
                break;
            case 6:
                mode = "twilight";
                break;
            case 3:
                mode = "warm-fluorescent";
                break;
            case -1:
                mode = "fv-temperature";
                break;
            default:
                mode = null;
                break;
        }

        if (mode == null)
            return false;

        boolean ok;
        ok = CameraUtils.fetchCameraInfo(params, p -> {
            if ("fv-temperature".equals(mode)) {
                if (!(p instanceof SecCameraParameters))
                    p.setWhiteBalance(mode);
            } else p.setWhiteBalance(mode);
        });

        if (ok) {
            whiteBalance = value;
            notifyPropertyChanged("whiteBalanceMode");
            return true;
        }
        return false;
    }

    /**
     * Needs mode -1 support and a temperature within the capability range. ExposureControl devices
     * switch to mode -1 first, unless it is already active, and then set the temperature directly.
     * Other devices use the custom white balance commands with the "k" placeholder, so 5500 is
     * passed as "5500".
     */
    @Override
    public boolean setWhiteBalanceTemperature(int temperature) {
        if (!(getCapabilities().isWhiteBalanceModeSupported(-1)))
            return false;
        if ((temperature < getCapabilities().getWhiteBalanceTemperatureMin()) || (temperature > getCapabilities().getWhiteBalanceTemperatureMax()))
            return false;
        CameraParameters2 cameraParameters2 = params.getDevice();
        if (cameraParameters2 instanceof ExposureControl)
        {
            if ((getWhiteBalanceMode() != -1) && (!setWhiteBalanceMode(-1)))
                return false;

            ((ExposureControl) cameraParameters2).setColorTemperature(temperature);
            this.whiteBalanceTemperature = temperature;
            params.setDevice(cameraParameters2);
            return true;
        } else if (getCapabilities().getWhiteBalanceCustomCommands() != null && (!getCapabilities().isWhiteBalanceModeSupported(-1)))
            return false;
        else if (getCapabilities().getWhiteBalanceCustomCommands() != null) {
            getCapabilities().getWhiteBalanceCustomCommands().applyCommands(cameraParameters2, CommandSequence.createCommandSequenceParameters("k", String.valueOf(temperature)));
            this.whiteBalanceTemperature = temperature;
            this.params.setDevice(cameraParameters2);
            return true;
        } else {
            return false;
        }
    }

    public boolean setWhiteBalanceWarmer() {
        return changeWhiteBalance(true);
    }

    /**
     * Picks the zoom list entry whose range (previous, current] contains ratio * 100, rounded.
     * Ratios of 1 or less use index 0, and ratios beyond the last entry use the last index. The
     * cached index and ratio change only after the write reports success.
     */
    @Override
    public boolean setZoomAbsoluteRatio(float ratio) {
        if (getCapabilities().getSupportedZoomRatios().size() == 0)
            return false;

        if (!getCapabilities().isZoomSupported())
            return false;

        // With entries [100, 150, 200, 300], a ratio of 1.7 gives 170, which falls in (150, 200]
        // and selects index 2, so zoomRatio becomes 2.0.
        int value = Math.round(ratio * 100);
        int index = 0;

        if (ratio <= 1)
            index = 0;
        else {
            for (index = 1; index < getCapabilities().getSupportedZoomRatios().size(); index++)
                if ((getCapabilities().getSupportedZoomRatios().get(index - 1) < value) && (value <= getCapabilities().getSupportedZoomRatios().get(index)))
                    break;
            // no matching range found: use the largest zoom
            if (index == getCapabilities().getSupportedZoomRatios().size())
                index = getCapabilities().getSupportedZoomRatios().size() - 1;
        }
        final int finalIndex = index;
        if (!CameraUtils.fetchCameraInfo(params, p -> {
            p.setZoom(finalIndex);
        })) {
            return false;
        } else {
            zoomIndex = index;
            zoomRatio = getCapabilities().getSupportedZoomRatios().get(index) / 100.0f;
            return true;
        }
    }

    /**
     * Moves one entry up the supported ratio list. It is refused while the optical lens is moving,
     * when zoom is unsupported, or when the cached index is already at the top.
     */
    public boolean setZoomIn() {
        if (isZoomLensMoving())
            return false;

        if (!getCapabilities().isZoomSupported())
            return false;

        if (getCapabilities().getSupportedZoomRatios().size() == 0)
            return false;


        int maxIndex = getCapabilities().getSupportedZoomRatios().size() - 1;
        if (zoomIndex >= maxIndex)
            return false;

        final int nextIndex = zoomIndex + 1;
        if (!CameraUtils.fetchCameraInfo(params, p -> {
            p.setZoom(nextIndex);
        }))
            return false;
        zoomIndex = nextIndex;

        zoomRatio = getCapabilities().getSupportedZoomRatios().get(zoomIndex) / 100.0f;

        return true;
    }

    /**
     * Mirror of setZoomIn: moves one entry down and stops at index 0.
     */
    public boolean setZoomOut() {
        if (isZoomLensMoving())
            return false;

        if (!getCapabilities().isZoomSupported())
            return false;

        if (getCapabilities().getSupportedZoomRatios().size() == 0)
            return false;


        if (zoomIndex <= 0)
            return false;

        final int prevIndex = zoomIndex - 1;
        if (!CameraUtils.fetchCameraInfo(params, p -> {
            p.setZoom(prevIndex);
        }))
            return false;
        zoomIndex = prevIndex;

        zoomRatio = getCapabilities().getSupportedZoomRatios().get(zoomIndex) / 100.0f;

        return true;
    }

    /**
     * Runs the optical zoom-in command sequence without placeholders; a later stopZoomOptical call
     * brings the cached zoom up to date.
     */
    public boolean startZoomInOptical() {
        if (!getCapabilities().isZoomOptical() || (getCapabilities().getZoomInCommands() == null))
            return false;
        return CameraUtils.fetchCameraInfo(params, p -> {
            getCapabilities().getZoomInCommands().applyCommands(p, null);
        });
    }

    public boolean startZoomOutOptical() {
        if (!getCapabilities().isZoomOptical() || (getCapabilities().getZoomOutCommands() == null))
            return false;
        return CameraUtils.fetchCameraInfo(params, p -> {
            getCapabilities().getZoomOutCommands().applyCommands(p, null);
        });
    }

    /**
     * After the stop commands run, the reported "curr_zoom_level" becomes the device zoom, and
     * zoomIndex and zoomRatio are synced to it. Without that key the cache keeps its old values.
     */
    public boolean stopZoomOptical() {
        if (!getCapabilities().isZoomOptical() || (getCapabilities().getZoomStopCommands() == null))
            return false;
        return CameraUtils.fetchCameraInfo(params, p -> {
            getCapabilities().getZoomStopCommands().applyCommands(p, null);
            // take over the zoom level reported by the lens
            if (p.get("curr_zoom_level") != null) {
                p.setZoom(p.getInt("curr_zoom_level"));
                zoomIndex = p.getZoom();
                zoomRatio = getCapabilities().getSupportedZoomRatios().get(zoomIndex) / 100.0f;
            }
        });
    }

    /**
     * Treats the value as an index into the capabilities' supported picture sizes. -1 and
     * out-of-range indexes change nothing.
     */
    public void updatePictureSizeFromPreferenceIndex(int value) {
        if (value == -1)
            return;

        List<Size> sizes = getCapabilities().getSupportedPictureSizes();
        if ((value >= 0) && (value < sizes.size()))
            setPictureSize(sizes.get(value));

    }

    /**
     * Returns true whatever fetchCameraInfo reports, and nothing checks the size against a
     * supported list.
     */
    public boolean setPreviewSize(int width, int height) {
        CameraUtils.fetchCameraInfo(params, p -> {
            p.setPreviewSize(width, height);
        });
        return true;
    }

    /**
     * Sends exactly one focus area, the given rectangle with MAX_WEIGHT, replacing any areas set
     * before.
     */
    private void setFocusAreaInternal(Rect area) {
        ArrayList<ICamera.Area> myAreas = new ArrayList<>();
        myAreas.add(new ICamera.Area(area, MAX_WEIGHT));
        CameraUtils.fetchCameraInfo(params, p -> {
            p.setFocusAreas(myAreas);
        });
    }

    private void setMeteringAreaInternal(Rect area) {
        ArrayList<ICamera.Area> myAreas = new ArrayList<>();
        myAreas.add(new ICamera.Area(area, MAX_WEIGHT));
        CameraUtils.fetchCameraInfo(params, p -> {
            p.setMeteringAreas(myAreas);
        });
    }


    /**
     * Centers a w by h box on the touch point and shifts it inside the preview. On ICS and later
     * it becomes a single focus area in -MAX_DIM..MAX_DIM space. Earlier platforms write a vendor
     * touch-focus parameter, and only that path can return false, when writing the parameters back
     * throws.
     */
    public boolean setFocusArea(int x, int y, int w, int h, int previewWidth, int previewHeight) {
        Log.d(TAG, "updateTouchFocus x=" + x + " y=" + y);

        // On the Nexus 5X rear camera the touch point is mirrored on both axes, so x = 100 in a
        // 1920-wide preview becomes 1820.
        if (DeviceModelChecks.isNexus5X() && !getCapabilities().isCameraDirectionFront()) {
            x = previewWidth - x;
            y = previewHeight - y;
        }

        Size previewSize = new Size(previewWidth, previewHeight);
        Rect area = new Rect(x - w / 2, y - h / 2, x + w / 2, y + h / 2);

        // check bounds
        int dx, dy;
        if (area.left < 0)
            dx = -area.left;
        else if (area.right > previewSize.width)
            dx = previewSize.width - area.right;
        else dx = 0;
        if (area.top < 0)
            dy = -area.top;
        else if (area.bottom > previewSize.height)
            dy = previewSize.height - area.bottom;
        else dy = 0;

        area.offset(dx, dy);
        Log.d(TAG, "determined focus rect as " + area);


        if (SdkLevels.isAtLeastIceCreamSandwichCompat()) {

            // call setFocusAreaInternal
            Rect finalArea = new Rect();
            finalArea.right = (int) ((1.0f * area.right / previewSize.width) * (2 * MAX_DIM));
            finalArea.left = (int) ((1.0f * area.left / previewSize.width) * (2 * MAX_DIM));
            finalArea.top = (int) ((1.0f * area.top / previewSize.height) * (2 * MAX_DIM));
            finalArea.bottom = (int) ((1.0f * area.bottom / previewSize.height) * (2 * MAX_DIM));
            finalArea.offset(-MAX_DIM, -MAX_DIM);
            Log.d(TAG, "determined a4 focus rect as " + finalArea);

            setFocusAreaInternal(finalArea);
            return true;
        } else {

            CameraParameters2 p = params.getDevice();
            // The same box scaled to -1..1: preview 1000x500 with area (0, 200, 200, 300) gives
            // left -1, top -0.2, right -0.6, bottom 0.2.
            RectF rect = new RectF(area);
            // convert rect from [0..w][0..h] to [-1..1][-1..1]
            rect.right = (1.0f * rect.right / previewSize.width) * 2;
            rect.left = (1.0f * rect.left / previewSize.width) * 2;
            rect.top = (1.0f * rect.top / previewSize.height) * 2;
            rect.bottom = (1.0f * rect.bottom / previewSize.height) * 2;
            rect.offset(-1.0f, -1.0f);

            String propertyName = null;
            boolean isNvidia = false;
            // The first key present decides the format: NVidia or Motorola area keys first, then
            // "touch-focus", "touch-af" and "touch-autofocus". When none is present, "touch-focus"
            // is written anyway.
            if (p.get("nv-max-areas-to-focus") != null) {
                propertyName = "nv-areas-to-focus";
                isNvidia = true;
            } else if (p.get("mot-max-areas-to-focus") != null) {
                propertyName = "mot-areas-to-focus";
                isNvidia = true;
            } else {
                if (p.get("touch-focus") != null) {
                    propertyName = "touch-focus";
                } else if (p.get("touch-af") != null) {
                    Log.e(TAG, "Touch-to-focus enabled with touch-af.");
                    propertyName = "touch-af";
                } else if (p.get("touch-autofocus") != null) {
                    Log.e(TAG, "Touch-to-focus enabled with touch-autofocus.");
                    propertyName = "touch-autofocus";
                } else {
                    Log.e(TAG, "Touch-to-focus enabled, but no supported property found.");
                    propertyName = "touch-focus";
                }
            }

            // The area keys take "1,left,top,width,height", for example
            // "1,-1.000000,-0.200000,0.400000,0.400000". The other keys take the box center in
            // preview pixels, such as "100,250".
            if (isNvidia)// NVidia and Motorola
                p.set(propertyName, String.format(Locale.US, "1,%f,%f,%f,%f", rect.left, rect.top, rect.width(), rect.height()));
            else
                p.set(propertyName, "" + area.centerX() + "," + area.centerY());

            try {
                this.params.setDevice(p);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

        }

    }

    /**
     * Receives the face rectangles copied in onFaceDetection, or null when face detection is
     * switched off.
     */
    public interface FacesDetectedListener {
        public abstract void onFacesDetected(List<Rect> faces);
    }

    /**
     * Delegates to the two-argument form with allowFastChange set to true.
     */
    @Override
    public boolean setExposureCompensation(int value) {
        return setExposureCompensation(value, true);
    }

    /**
     * Writes the opposite of the cached lock and then the cached lock itself, so the device passes
     * through the other state and ends at the cached value. The cache and observers are untouched.
     */
    public void setAutoExposureLock() {
        if (getCapabilities().isAutoExposureLockSupported()) {
            setAutoExposureLockInternal(!autoExposureLock);
            setAutoExposureLockInternal(autoExposureLock);
        }
    }

    /**
     * Same two writes as setAutoExposureLock(), applied to the white balance lock.
     */
    public void setAutoWhiteBalanceLock() {
        if (getCapabilities().isAutoWhiteBalanceLockSupported()) {
            setAutoWhiteBalanceLockInternal(!autoWhiteBalanceLock);
            setAutoWhiteBalanceLockInternal(autoWhiteBalanceLock);
        }
    }

    /**
     * Discouraged exposure times are refused. ExposureControl devices convert seconds to
     * nanoseconds, for example 1/125 s to 8000000, and use the long overload. Other devices fill
     * the "ss" placeholder of the speed commands and cache the time inside the call.
     */
    @Override
    public boolean setExposureTime(ExposureTime value) {
        if (value.isDiscouraged())
            return false;

        if (this.params.getDevice() instanceof ExposureControl)
        {
            return setExposureTime((long) (value.seconds * 1000000000.0));
        } else {
            if (getCapabilities().getModeSpeedCommands() == null)
                return false;

            return CameraUtils.fetchCameraInfo(params, p -> {
                Map<String, String> map = new HashMap<String, String>();
                map.put("ss", value.parameterValue);
                getCapabilities().getModeSpeedCommands().applyCommands(p, map);
                exposureTime = (long) (value.seconds * 1000000000.0);
            });
        }
    }

    /**
     * Binds the settings to a camera, which also serves as the parameter access. It then brings
     * the device to a known starting state: shutter sound off, auto ISO and all locks released.
     */
    public CameraSettings(ICamera camera, CameraCapabilities2 capabilities) {
        this.camera = camera;
        this.capabilities = capabilities;
        this.params = camera;

        // An empty listener is installed first, so onFaceDetection and disabling face detection
        // always have a listener to call until a real one is set.
        setOnFacesDetectedListener(new FacesDetectedListener() {

            @Override
            public void onFacesDetected(List<Rect> faces) {
            }
        });

        imageStabilization = CameraSettings.DEFAULT_IMAGE_STABILIZATION;

        disableShutterSound();
        setIso(-1);
        // Only ExposureControl devices get the 33333333 ns starting exposure; for others
        // exposureTime stays 0, which save skips.
        if (this.params.getDevice() instanceof ExposureControl)
            exposureTime = 33333333;

        setAutoFocusLock(false);
        setAutoExposureLock(false);
        setAutoWhiteBalanceLock(false);

        // The image controls are cached at the capability defaults without any device write, which
        // matches what load and save treat as unchanged.
        sharpness = getCapabilities().getSharpnessDefault();
        saturation = getCapabilities().getSaturationDefault();
        contrast = getCapabilities().getContrastDefault();
    }

    @Override
    public boolean setPictureSize(Size size) {
        return setPictureSize(size.width, size.height);
    }
}
