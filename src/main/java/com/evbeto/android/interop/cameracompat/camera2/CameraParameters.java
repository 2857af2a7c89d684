/*
 * Holds one camera's settings for the Camera2 API and turns them into CaptureRequest objects. Most
 * options are kept twice: a string mode name for callers and a CaptureRequest constant that is
 * actually sent. Setters accept a name only when the capabilities list it, then translate it. The
 * int, byte and long request fields use "not set" values that buildRequest skips, so the
 * template's value applies. initialize must run before nearly any other call, because support
 * lists, ranges and sizes all come from the stored Camera2Capabilities. buildRequest also consumes
 * one-shot state: it returns the autofocus trigger to idle, reapplies the flash mode after a final
 * capture and clears every dirty flag.
 */
package com.evbeto.android.interop.cameracompat.camera2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.RggbChannelVector;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraUtils;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.Size;
import com.evbeto.android.interop.cameracompat.CameraParameters2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.camera.api.ExposureControl;
import app.camera.api.FocusControl;
import app.camera.api.RawCaptureSupport;

public class CameraParameters implements CameraParameters2, ExposureControl, FocusControl, RawCaptureSupport {
    //=== Camera parameters ===========================================================================================

    //--- Camera configuration ------------------------------
    private String mCameraId;
    /**
     * Device, capabilities and context are transient and are not among the values the parcel
     * writer handles. copy therefore reattaches the first two by reference.
     */
    private transient CameraDevice mCameraDevice;
    /**
     * The source of every support list and limit. It stays null until an initialize overload or
     * copy sets it.
     */
    private transient Camera2Capabilities mCapabilities;
    private transient Context mContext;

    //--- Size ------------------------------
    private Size mPictureSize;
    /**
     * Both sizes are replaced as a whole on every set, and a real change to either one marks its
     * dirty bit.
     */
    private Size mPreviewSize;

    //--- Camera configuration ------------------------------
    private double mGpsLatitude = 0;
    /**
     * The GPS parts are kept separately and recombined into mLocation by updateGpsInfo whenever
     * one of them changes.
     */
    private double mGpsLongitude = 0;
    private double mGpsAltitude = 0;
    private long mGpsTimestamp = 0;
    /**
     * The mCurrent* strings hold the names last accepted by the setters. They change only when the
     * capabilities list the name, and the matching CaptureRequest field below is what buildRequest
     * sends.
     */
    private String mCurrentWhiteBalance = "auto";
    private String mCurrentFocusMode = "auto";
    private String mCurrentFlashMode = "off";
    private int mCurrentZoom = 0;
    private String mCurrentSceneMode = "auto";
    private String mCurrentAntibanding = "auto";
    private String mCurrentColorEffect = "none";
    /**
     * Used instead of mControlAeExposureCompensation when the capabilities report exposure
     * compensation as overridden; buildRequest then scales the exposure time itself.
     */
    private int mCurrentExposureCompensation = 0;
    private String mRawFilename;
    private boolean mRawCapture = false;
    private boolean mRawCompression = false;
    /**
     * Bitmask of the DIRTY_* flags. Size and raw-capture changes set it, and every successful
     * buildRequest clears it completely.
     */
    private int mDirty = 0;
    private boolean mPerformPrecaptureSequence = false;
    /**
     * The last exposure time and sensitivity passed to setCurrentSensorSettings. They are the base
     * for computed exposure compensation on final captures.
     */
    private long mCurrentExposureTime = VALUE_LONG_UNSET;
    private int mCurrentSensorSensitivity = VALUE_INT_UNSET;

    //=== Camera2 implementation fields =============================================================================
    private final static String TAG = "Camera2Parameters";
    private static final float RATIO_1_1 = 1.0f;
    private static final float RATIO_4_3 = 4.0f / 3.0f;
    private static final float RATIO_3_2 = 3.0f / 2.0f;
    private static final float RATIO_16_9 = 16.0f / 9.0f;
    private static final boolean LOG = true;
    /**
     * Cap for preview requests. SENSOR_EXPOSURE_TIME is in nanoseconds, so this is 100 ms.
     */
    private static final long MAX_PREVIEW_EXPOSURE_TIME = 100000000L;
    /**
     * "Not set" markers: -1 for int and long fields and 127 for the byte quality fields. A field
     * holding one is left out of the request.
     */
    private static final int VALUE_INT_UNSET = -1;
    private static final byte VALUE_BYTE_UNSET = 127;
    private static final long VALUE_LONG_UNSET = -1;

    //--- Fields used for building CaptureRequests ----------
    private int mControlAeMode = VALUE_INT_UNSET;
    /**
     * Sent only while not -1; setSensitivity turns AE off when it stores a positive value.
     */
    private int mSensorSensitivity = VALUE_INT_UNSET;
    /**
     * Not among the values the parcel writer emits, so a parcelled instance starts with null here.
     */
    private android.util.Size mJpegThumbnailSize = null;
    private byte mJpegThumbnailQuality = VALUE_BYTE_UNSET;
    private byte mJpegQuality = VALUE_BYTE_UNSET;
    /**
     * Stored in whole frames per second; the FPS getters and setters work in thousandths.
     */
    private Range<Integer> mControlAeTargetFpsRange = null;
    private int mJpegOrientation = VALUE_INT_UNSET;
    /**
     * The GPS location, attached to final captures only. updateGpsInfo rebuilds it and
     * removeGpsData clears it.
     */
    private Location mLocation = null;
    private int mControlAwbMode = VALUE_INT_UNSET;
    private int mControlEffectMode = VALUE_INT_UNSET;
    private int mControlAeAntibandingMode = VALUE_INT_UNSET;
    private int mControlSceneMode = VALUE_INT_UNSET;
    private int mFlashMode = VALUE_INT_UNSET;
    private int mControlAfMode = VALUE_INT_UNSET;
    /**
     * Exposure compensation in the camera's step units, sent only while AE is on.
     */
    private int mControlAeExposureCompensation = 0;
    private boolean mControlAeLock = false;
    private boolean mControlAwbLock = false;
    /**
     * A centred crop computed by setZoom from the active array; while null, no crop is sent.
     */
    private Rect mScalerCropRegion = null;
    private int mControlVideoStabilizationMode = VALUE_INT_UNSET;

    /**
     * Manual exposure time in nanoseconds. On preview requests, buildRequest caps it at
     * MAX_PREVIEW_EXPOSURE_TIME.
     */
    private long mSensorExposureTime = VALUE_LONG_UNSET;
    /**
     * setColorTemperature sets the mode and gains together: TRANSFORM_MATRIX with gains derived
     * from a Kelvin value.
     */
    private int mColorCorrectionMode = VALUE_INT_UNSET;
    private RggbChannelVector mColorCorrectionGains = null;
    /**
     * Autofocus trigger flags. The do* methods keep at most one of them true, and buildRequest
     * returns them to idle after each build, so a start or cancel goes out in one request.
     */
    private boolean mAutofocusStartFlag = false;
    private boolean mAutofocusCancelFlag = false;
    private boolean mAutofocusIdleFlag = false;
    private boolean mFaceDetection = false;
    /**
     * Focus distance in the diopters LENS_FOCUS_DISTANCE uses: 0 is infinity and larger values are
     * nearer. It is sent only while AF mode is OFF.
     */
    private float mLensFocusDistance = 0.0f;
    /**
     * While true, every built request carries an AE precapture start trigger; buildRequest does
     * not reset it.
     */
    private boolean mPrecaptureFlag = false;

    /**
     * Sent as AF and AE regions after conversion against the active array; a null list sends no
     * regions.
     */
    private List<ICamera.Area> mFocusAreas;
    private List<ICamera.Area> mMeteringAreas;

    //--- Capture request flags ---
    public static final int FLAG_NONE = 0;
    /**
     * Request flags for buildRequest. FLAG_FINAL_CAPTURE selects the still template and enables
     * the JPEG, GPS, edge, lens shading and computed compensation settings.
     */
    public static final int FLAG_FINAL_CAPTURE = 1;

    //--- Dirty flags ---
    public static final int DIRTY_PREVIEW_SIZE = 1;
    /**
     * Each flag is a separate bit (1, 2, 4), so several changes can be pending in mDirty at once.
     */
    public static final int DIRTY_RAW_CAPTURE = 1 << 1;
    public static final int DIRTY_PICTURE_SIZE = 1 << 2;
    /**
     * OIS defaults to on, but it is sent only when the capabilities report optical stabilization.
     */
    private boolean mOisEnabled = true;

    //--- Capture request builder template method ---
    protected void initializeRequestBuilder(CaptureRequest.Builder builder, boolean stillCapture) {
        // Optional template method
    }

    //--- Capture request builder template method ---
    protected void finalizeRequestBuilder(CaptureRequest.Builder builder, boolean stillCapture) {
        // Optional template method
    }

    /**
     * Returns the stored capabilities without any check, so calls made before initialize get null.
     */
    private Camera2Capabilities getCapabilities() {
        return mCapabilities;
    }

    private String getIsoValueString() {
        // With AE off the sensitivity is manual, so its number is reported; otherwise the value is
        // "auto".
        if (mControlAeMode == CaptureRequest.CONTROL_AE_MODE_OFF) return String.valueOf(getSensitivity());
        else return "auto";
    }

    /**
     * Builds the "iso-values" list: "auto" followed by each CameraCapabilities2.ISO_VALUES entry
     * within the sensor's min..max sensitivity. Entries 50, 100 and 200 with a range of 100..1600
     * give "auto,100,200"; with no entry in range the result is "auto,".
     */
    private String getIsoValuesString() {

        List<Integer> l = new ArrayList<>();
        for (int s : CameraCapabilities2.ISO_VALUES) {
            if (s >= getMinSensitivity() && s <= getMaxSensitivity()) l.add(s);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("auto,");
        for (int i = 0; i < l.size(); i++) {
            sb.append(l.get(i));
            if (i < l.size() - 1) sb.append(",");
        }

        return sb.toString();
    }

    private void initializeParameters() {

        // Program mode comes first. It reapplies the current flash mode name and turns AE on.
        setExposureModeProgram();

        // Set default picture size
        Size defaultPictureSize = getCapabilities().getMaxPictureSize();
        // The largest picture size becomes the default. It goes through setPictureSize, which
        // marks the picture size dirty if it changed.
        setPictureSize(defaultPictureSize.width, defaultPictureSize.height);

        // Choose a default preview size
        Size preview = CameraUtils.findClosestAspectSize(getCapabilities().getPreviewSizes(), defaultPictureSize.width, defaultPictureSize.height);
        // The preview size is the supported one CameraUtils.findClosestAspectSize picks for the
        // picture's width and height.
        setPreviewSize(preview.width, preview.height);
    }

    @Override
    public CameraParameters2 copy() {
        // deepCopyParcelable yields a new instance. Device and capabilities are then set by
        // reference before initializeParameters runs, which needs them and also resets the picture
        // size, preview size and exposure mode to their defaults.
        CameraParameters p = app.camera.api.CameraUtils.deepCopyParcelable(this);
        p.mCameraDevice = mCameraDevice;
        p.mCapabilities = mCapabilities;
        p.initializeParameters();
        return p;
    }

    private void updateGpsInfo() {
        // Each change builds a new GPS-provider Location carrying all four stored values.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(mGpsLatitude);
        location.setLongitude(mGpsLongitude);
        location.setAltitude(mGpsAltitude);
        location.setTime(mGpsTimestamp);
        mLocation = location;
    }

    //=== Other methods ===============================================================================================

    public void dump() {
        // Logs the text flatten returns, so it has the same side effects on the autofocus flags,
        // flash mode and dirty bits.
        Log.i(TAG, flatten());
    }

    public void initialize(CameraDevice cameraDevice, CameraCharacteristics characteristics) {
        // Reads the characteristics into a new Camera2Capabilities and continues with the other
        // overload.
        Camera2Capabilities capabilities = new Camera2Capabilities();
        capabilities.readCharacteristics(characteristics);
        initialize(cameraDevice, capabilities);
    }

    public void initialize(CameraDevice cameraDevice, Camera2Capabilities capabilities) {
        // Device and capabilities are stored before initializeParameters, which reads the
        // capabilities.
        mCameraDevice = cameraDevice;
        mCapabilities = capabilities;
        initializeParameters();
    }

    @Override
    public String flatten() {
        // Build dummy request
        StringBuilder sb = new StringBuilder();

        // Builds a still-capture request with no target surfaces only to read back its keys.
        // buildRequest runs in full, so this also sets the autofocus trigger to idle, reapplies
        // the flash mode and clears all dirty flags.
        CaptureRequest request = buildRequest(mCameraDevice, FLAG_FINAL_CAPTURE, new Surface[0]);

        // Extract request keys
        List<CaptureEntry> entries = new ArrayList<>();
        // Collects every key the request carries, template defaults as well as the values set
        // here.
        for (CaptureRequest.Key requestKey : request.getKeys()) {
            entries.add(new CaptureEntry() {{
                this.key = requestKey.getName();
                this.value = request.get(requestKey);
            }});
        }

        // Dump request
        for (CaptureEntry entry : entries) {
            sb.append(entry.key);
            sb.append('=');

            // Each key is written as "name=value;". Primitive arrays are boxed for
            // Camera2Utils.arrayToString, object arrays are joined with commas in brackets, and a
            // StreamConfigurationMap is summarised by its high-speed ranges, sizes and output
            // formats. A null value prints as "null".
            if (entry.value instanceof int[])
                sb.append(Camera2Utils.arrayToString(Camera2Utils.boxInts((int[]) entry.value)));
            else if (entry.value instanceof float[])
                sb.append(Camera2Utils.arrayToString(Camera2Utils.boxFloats((float[]) entry.value)));
            else if (entry.value instanceof Object[]) {
                sb.append('[');
                Object[] array = (Object[]) entry.value;
                for (int i = 0; i < array.length; i++) {
                    sb.append(array[i]);
                    if (i < array.length - 1) sb.append(',');
                }
                sb.append(']');
            } else if (entry.value instanceof StreamConfigurationMap) {
                sb.append('[');
                StreamConfigurationMap configuration = (StreamConfigurationMap) entry.value;
                sb.append("highSpeedVideoFpsRanges=");
                sb.append(Camera2Utils.rangesToString(configuration.getHighSpeedVideoFpsRanges()));
                sb.append(", ");
                sb.append("highSpeedVideoSizes=");
                sb.append(Camera2Utils.sizesToString(configuration.getHighSpeedVideoSizes()));
                sb.append(", ");
                sb.append("outputFormats=");
                sb.append(Camera2Utils.outputFormatsToString(configuration));
                sb.append(']');
            } else if (entry.value != null)
                sb.append(entry.value.toString());
            else
                sb.append("null");

            sb.append(';');
        }

        return sb.toString();
    }

    @Override
    public void unflatten(String flattenedString) {
    }

    protected <T> void set(CaptureRequest.Builder builder, CaptureRequest.Key<T> key, T value) {
        // Every value written to a builder passes through here and is logged at error level with
        // its key name.
        builder.set(key, value);
        Log.e(TAG, key.getName() + " = " + value);
    }

    /**
     * A key/value holder for flatten, filled through instance initializer blocks in anonymous
     * subclasses.
     */
    private class CaptureEntry {
        public String key;
        public Object value;
    }

    /**
     * Triggers an autofocus.
     */
    public void doAutofocus() {
        // Also forces AF mode AUTO for the START trigger; each trigger method turns the other two
        // flags off.
        mControlAfMode = CaptureRequest.CONTROL_AF_MODE_AUTO;
        mAutofocusStartFlag = true;
        mAutofocusCancelFlag = false;
        mAutofocusIdleFlag = false;
    }

    /**
     * Sets Autofocus back into idle
     */
    public void doAutofocusIdle() {
        // buildRequest calls this after every build, so a trigger set by doAutofocus or
        // doCancelAutofocus lasts one request.
        mAutofocusIdleFlag = true;
        mAutofocusStartFlag = false;
        mAutofocusCancelFlag = false;
    }

    /**
     * Cancels an autofocus.
     */
    public void doCancelAutofocus() {
        mAutofocusCancelFlag = true;
        mAutofocusStartFlag = false;
        mAutofocusIdleFlag = false;
    }

    /**
     * Does precapture procedure
     */
    public void doPrecapture() {
        mPrecaptureFlag = true;
    }

    /**
     * Begins detecting faces
     */
    public void doStartFaceDetection() {
        mFaceDetection = true;
    }

    /**
     * Ends detecting faces
     */
    public void doStopFaceDetection() {
        mFaceDetection = false;
    }

    /**
     * Returns the quality for JPEG image
     */
    @Override
    public int getJpegQuality() {
        // Widens the stored byte, so 127 means no quality was set.
        return mJpegQuality;
    }

    /**
     * Returns the quality for JPEG thumbnail image
     */
    @Override
    public int getJpegThumbnailQuality() {
        return mJpegThumbnailQuality;
    }

    /**
     * Returns the desired JPEG thumbnail size
     */
    @Override
    public Size getJpegThumbnailSize() {
        // Converted through Camera2Utils.toSize; mJpegThumbnailSize is null until
        // setJpegThumbnailSize runs.
        return Camera2Utils.toSize(mJpegThumbnailSize);
    }

    /**
     * Returns the GPS coordinates associated with the next captures
     */
    public Location getLocation() {
        // A location counts as absent when either latitude or longitude is exactly 0. For example,
        // latitude 0 with longitude 10 returns null.
        if (mLocation == null) return null;
        if (mLocation.getLatitude() != 0d && mLocation.getLongitude() != 0d) return mLocation;
        return null;
    }

    /**
     * Returns the maximum number of simultaneously detectable faces
     */
    @Override
    public int getMaxNumDetectedFaces() {
        // Returns 0 when face detection is unsupported, whatever face count the capabilities hold.
        if (!getCapabilities().isFaceDetectionSupported()) return 0;
        return getCapabilities().getMaxFaceCount();
    }

    /**
     * Obtains the maximum number of simultaneous focus regions
     */
    @Override
    public int getMaxNumFocusAreas() {
        return getCapabilities().getMaxAfRegions();
    }

    /**
     * Returns the maximum number of simultaneous metering regions
     */
    @Override
    public int getMaxNumMeteringAreas() {
        return getCapabilities().getMaxAeRegions();
    }

    /**
     * Returns the JPEG orientation
     */
    public int getRotation() {
        return mJpegOrientation;
    }

    public void getFocusDistances(float[] distances) {

    }

    /**
     * Indicates whether Video Snapshot is supported
     */
    public boolean isVideoSnapshotSupported() {
        return false;
    }

    /**
     * Indicates whether smooth Zoom is supported
     */
    public boolean isSmoothZoomSupported() {
        return false;
    }

    /**
     * Removes all GPS parameters from Camera Parameters
     */
    @Override
    public void removeGpsData() {
        mLocation = null;
    }

    @Override
    public List<String> getSupportedAntibanding() {
        return getCapabilities().getAntibandingModes();
    }

    public boolean getAutoExposureLock() {
        return mControlAeLock;
    }

    public boolean getAutoWhiteBalanceLock() {
        return mControlAwbLock;
    }

    @Override
    public List<String> getSupportedColorEffects() {
        return getCapabilities().getEffects();
    }

    public int getExposureCompensation() {
        // Reads whichever field setExposureCompensation wrote to, using the same capability check.
        if (!getCapabilities().isExposureCompensationOverridden()) {
            return mControlAeExposureCompensation;
        } else {
            return mCurrentExposureCompensation;
        }
    }

    @Override
    public float getExposureCompensationStep() {
        return getCapabilities().getExposureCompensationStep();
    }

    @Override
    public List<String> getSupportedFlashModes() {
        // The flash mode names are taken from the capabilities' AE mode list.
        return getCapabilities().getAeModes();
    }

    @Override
    public List<String> getSupportedFocusModes() {
        return getCapabilities().getAfModes();
    }

    @Override
    public float getHorizontalViewAngle() {
        // Angle of view from the sensor width and focal length: 2·atan(w / 2f) in degrees,
        // computed as atan2(w, 2f)·360/π. A width of 4.8 and a focal length of 4.0 give atan2(4.8,
        // 8) ≈ 0.540 rad, about 61.9°.
        return (float) (Math.atan2(getCapabilities().getPhysicalSize().getWidth(), getFocalLength() * 2.0f) / Math.PI * 360.0);
    }

    @Override
    public float getVerticalViewAngle() {
        // Same formula as the horizontal angle, using the sensor height.
        return (float) (Math.atan2(getCapabilities().getPhysicalSize().getHeight(), getFocalLength() * 2.0f) / Math.PI * 360.0);
    }

    /* Discover physical lens focal length */
    @Override
    public float getFocalLength() {
        return getCapabilities().getFocalLength();
    }

    @Override
    public float getFocusDistanceNormalized() {
        // Manual focus
        float distance = getFocusDistance();
        // Clamps the distance into [far, near], that is [0, minimum focus distance], before
        // scaling.
        if (distance > getFocusManualNear()) distance = getFocusManualNear();
        else if (distance < getFocusManualFar()) distance = getFocusManualFar();
        // Maps near to 0 and far to 1. A near limit of 10 and a distance of 2.5 give 1 − 2.5/10 =
        // 0.75.
        return 1.0f - ((distance - getFocusManualFar()) / (getFocusManualNear() - getFocusManualFar()));
    }

    @Override
    public List<String> getSupportedSceneModes() {
        return getCapabilities().getSceneModes();
    }

    public String getSceneMode() {
        return mCurrentSceneMode;

    }

    public String getAntibanding() {
        return mCurrentAntibanding;
    }

    public String getColorEffect() {
        return mCurrentColorEffect;
    }

    @Override
    public Size getPictureSize() {
        return mPictureSize;
    }

    @Override
    public Size getPreviewSize() {
        return mPreviewSize;
    }

    @Override
    public List<Size> getSupportedPictureSizes() {
        return getCapabilities().getPictureSizes();
    }

    @Override
    public List<Size> getSupportedJpegThumbnailSizes() {
        return getCapabilities().getThumbnailSizes();
    }

    public List<Size> getSupportedVideoSizes() {
        // Callers get null here rather than an empty list.
        return null;
    }

    @Override
    public List<Size> getSupportedPreviewSizes() {
        return getCapabilities().getPreviewSizes();
    }

    @Override
    public boolean isRawCaptureSupported() {
        return getCapabilities().isRawSupported();
    }

    @Override
    public void setAntibanding(String antibanding) {
        // Names missing from the supported list are ignored entirely. A supported name with no
        // case in the switch updates the name but leaves the request value unchanged.
        if (getSupportedAntibanding().contains(antibanding)) {
            mCurrentAntibanding = antibanding;
            switch (antibanding) {
                case "50hz":
                    mControlAeAntibandingMode = CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_50HZ;
                    break;
                case "60hz":
                    mControlAeAntibandingMode = CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_60HZ;
                    break;
                case "auto":
                    mControlAeAntibandingMode = CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_AUTO;
                    break;
                case "off":
                    mControlAeAntibandingMode = CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_OFF;
                    break;
            }
        }
    }

    @Override
    public void setAutoExposureLock(boolean autoExposureLock) {
        mControlAeLock = autoExposureLock;
    }

    @Override
    public void setAutoWhiteBalanceLock(boolean autoWhiteBalanceLock) {
        mControlAwbLock = autoWhiteBalanceLock;
    }

    @Override
    public void setColorEffect(String value) {
        // Same validation as the other string setters; "none" maps to EFFECT_MODE_OFF.
        if (getSupportedColorEffects().contains(value)) {
            mCurrentColorEffect = value;
            switch (value) {
                case "none":
                    mControlEffectMode = CaptureRequest.CONTROL_EFFECT_MODE_OFF;
                    break;
                case "aqua":
                    mControlEffectMode = CaptureRequest.CONTROL_EFFECT_MODE_AQUA;
                    break;
                case "blackboard":
                    mControlEffectMode = CaptureRequest.CONTROL_EFFECT_MODE_BLACKBOARD;
                    break;
                case "mono":
                    mControlEffectMode = CaptureRequest.CONTROL_EFFECT_MODE_MONO;
                    break;
                case "negative":
                    mControlEffectMode = CaptureRequest.CONTROL_EFFECT_MODE_NEGATIVE;
                    break;
                case "posterize":
                    mControlEffectMode = CaptureRequest.CONTROL_EFFECT_MODE_POSTERIZE;
                    break;
                case "sepia":
                    mControlEffectMode = CaptureRequest.CONTROL_EFFECT_MODE_SEPIA;
                    break;
                case "solarize":
                    mControlEffectMode = CaptureRequest.CONTROL_EFFECT_MODE_SOLARIZE;
                    break;
                case "whiteboard":
                    mControlEffectMode = CaptureRequest.CONTROL_EFFECT_MODE_WHITEBOARD;
                    break;
            }
        }
    }

    @Override
    public void setExposureCompensation(int exposureCompensation) {
        // With compensation overridden, the value goes to mCurrentExposureCompensation and
        // buildRequest scales exposure time itself. Otherwise it goes to the AE compensation sent
        // with every AE-on request.
        if (!getCapabilities().isExposureCompensationOverridden()) {
            mControlAeExposureCompensation = exposureCompensation;
        } else {
            mCurrentExposureCompensation = exposureCompensation;
        }
    }

    @Override
    public void setExposureModeProgram() {
        // The flash mapping is reapplied before AE is turned on.
        setFlashMode(getFlashMode());
        mControlAeMode = CaptureRequest.CONTROL_AE_MODE_ON;
    }

    @Override
    public void setExposureModeShutterPriority() {
        // Shutter priority and manual both turn AE off. Exposure time and sensitivity then come
        // from mSensorExposureTime and mSensorSensitivity when they are set.
        mControlAeMode = CaptureRequest.CONTROL_AE_MODE_OFF;
    }

    public void setExposureModeAperturePriority() {
    }

    public void setExposureModeManual() {
        mControlAeMode = CaptureRequest.CONTROL_AE_MODE_OFF;
    }

    public long getExposureTime() {
        return mSensorExposureTime;
    }

    @Override
    public void setExposureTime(long exposureTime) {
        // Every change is logged at error level; any value is stored, including -1, which drops
        // the key from requests.
        Log.e(TAG, "setExposureTime(" + exposureTime + ")");
        mSensorExposureTime = exposureTime;
    }

    @Override
    public void setFlashMode(String value) {
        // Only "torch" selects FLASH_MODE_TORCH; "off", "auto", "on" and "red-eye" all store
        // FLASH_MODE_OFF. Names are checked against the AE mode list from getSupportedFlashModes.
        if (getSupportedFlashModes().contains(value)) {
            mCurrentFlashMode = value;
            switch (value) {
                case "off":
                    mFlashMode = CaptureRequest.FLASH_MODE_OFF;
                    break;
                case "auto":
                    mFlashMode = CaptureRequest.FLASH_MODE_OFF;
                    break;
                case "on":
                    mFlashMode = CaptureRequest.FLASH_MODE_OFF;
                    break;
                case "red-eye":
                    mFlashMode = CaptureRequest.FLASH_MODE_OFF;
                    break;
                case "torch":
                    mFlashMode = CaptureRequest.FLASH_MODE_TORCH;
                    break;
            }
        }
    }

    @Override
    public void setJpegQuality(int jpegQuality) {
        // Narrowed to a byte: 0..127 keep their value and larger inputs wrap, so 200 becomes −56.
        // An input of 127 equals the "not set" marker and is left out of requests.
        mJpegQuality = (byte) jpegQuality;
    }

    @Override
    public void setJpegThumbnailQuality(int jpegThumbnailQuality) {
        mJpegThumbnailQuality = (byte) jpegThumbnailQuality;
    }

    @Override
    public void setJpegThumbnailSize(int width, int height) {
        // Converted to android.util.Size for JPEG_THUMBNAIL_SIZE, which is sent on final captures
        // only.
        mJpegThumbnailSize = Camera2Utils.toAndroidSize(new Size(width, height));
    }

    @Override
    public void setGpsAltitude(double altitude) {
        // Each GPS setter rebuilds mLocation at once. After removeGpsData, any one setter brings a
        // location back with all four stored values.
        mGpsAltitude = altitude;
        updateGpsInfo();
    }

    @Override
    public void setGpsLatitude(double latitude) {
        mGpsLatitude = latitude;
        updateGpsInfo();
    }

    @Override
    public void setGpsLongitude(double longitude) {
        mGpsLongitude = longitude;
        updateGpsInfo();
    }

    public void setGpsProcessingMethod(String method) {
    }

    @Override
    public void setGpsTimestamp(long timestamp) {
        mGpsTimestamp = timestamp;
        updateGpsInfo();
    }

    @Override
    public void setRotation(int rotation) {
        // Stored as the JPEG orientation, sent with every request while it is not -1.
        mJpegOrientation = rotation;
    }

    @Override
    public void setWhiteBalance(String value) {
        // "fv-temperature" turns AWB off, so colour comes from the gains setColorTemperature sets.
        if (getSupportedWhiteBalance().contains(value)) {
            mCurrentWhiteBalance = value;
            switch (value) {
                case "auto":
                    mControlAwbMode = CaptureRequest.CONTROL_AWB_MODE_AUTO;
                    break;
                case "cloudy-daylight":
                    mControlAwbMode = CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT;
                    break;
                case "daylight":
                    mControlAwbMode = CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT;
                    break;
                case "fluorescent":
                    mControlAwbMode = CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT;
                    break;
                case "incandescent":
                    mControlAwbMode = CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT;
                    break;
                case "shade":
                    mControlAwbMode = CaptureRequest.CONTROL_AWB_MODE_SHADE;
                    break;
                case "fv-temperature":
                    mControlAwbMode = CaptureRequest.CONTROL_AWB_MODE_OFF;
                    break;
                case "twilight":
                    mControlAwbMode = CaptureRequest.CONTROL_AWB_MODE_TWILIGHT;
                    break;
                case "warm-fluorescent":
                    mControlAwbMode = CaptureRequest.CONTROL_AWB_MODE_WARM_FLUORESCENT;
                    break;
            }
        }
    }

    @Override
    public void setColorTemperature(int temperature) {
        // -1 leaves colour correction as it is and does not clear the gains. Any other value
        // switches to TRANSFORM_MATRIX with gains from Camera2Utils.kelvinToRggb.
        if (temperature != -1) {
            mColorCorrectionMode = CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX;
            mColorCorrectionGains = Camera2Utils.kelvinToRggb(temperature);
        }
    }

    @Override
    public boolean isAutoExposureLockSupported() {
        // AE lock support is reported from AE-off support, and AWB lock support from manual AWB
        // support.
        return getCapabilities().isAeOffSupported();
    }

    @Override
    public boolean isAutoWhiteBalanceLockSupported() {
        return getCapabilities().isAwbManualSupported();
    }

    public boolean isExposureCompensationVirtual() {
        return getCapabilities().isExposureCompensationOverridden();
    }

    public boolean isExposureModeManualSupported() {
        // True only when the capabilities list more than one aperture.
        return getSupportedApertures().size() > 1;
    }

    public boolean isExposureModeShutterPrioritySupported() {
        return true;
    }

    public boolean isExposureModeProgramSupported() {
        return true;
    }

    public boolean isExposureModeAperturePrioritySupported() {
        return false;
    }

    @Override
    public void setSceneMode(String value) {
        // "auto" maps to CONTROL_SCENE_MODE_DISABLED, so no scene mode is applied.
        if (getSupportedSceneModes().contains(value)) {
            mCurrentSceneMode = value;
            switch (value) {
                case "action":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_ACTION;
                    break;
                case "auto":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_DISABLED;
                    break;
                case "barcode":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_BARCODE;
                    break;
                case "beach":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_BEACH;
                    break;
                case "candlelight":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_CANDLELIGHT;
                    break;
                case "fireworks":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_FIREWORKS;
                    break;
                case "landscape":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_LANDSCAPE;
                    break;
                case "night":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_NIGHT;
                    break;
                case "night-portrait":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_NIGHT_PORTRAIT;
                    break;
                case "party":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_PARTY;
                    break;
                case "portrait":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_PORTRAIT;
                    break;
                case "snow":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_SNOW;
                    break;
                case "sports":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_SPORTS;
                    break;
                case "steadyphoto":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_STEADYPHOTO;
                    break;
                case "sunset":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_SUNSET;
                    break;
                case "theatre":
                    mControlSceneMode = CaptureRequest.CONTROL_SCENE_MODE_THEATRE;
                    break;
            }
        }
    }

    public String getFlashMode() {
        return mCurrentFlashMode;
    }

    public float getFocusDistance() {
        return mLensFocusDistance;
    }

    public float getFocusManualNear() {
        // The minimum focus distance in diopters is the nearest point; the far end is fixed at 0,
        // which is infinity.
        return getCapabilities().getMinFocusDistance();
    }

    public float getFocusManualFar() {
        return 0.0f;
    }

    @Override
    public void setFocusDistanceNormalized(float focusDistanceNormalized) {
        // Clamps to [0, 1], inverts, then scales between far and near. With a near limit of 10, an
        // input of 0.75 becomes 0.25 and then 2.5 diopters, the inverse of
        // getFocusDistanceNormalized.
        if (focusDistanceNormalized > 1.0f) focusDistanceNormalized = 1.0f;
        else if (focusDistanceNormalized < 0f) focusDistanceNormalized = 0f;
        focusDistanceNormalized = 1 - focusDistanceNormalized;
        setFocusDistance(getFocusManualFar() + ((getFocusManualNear() - getFocusManualFar()) * focusDistanceNormalized));
    }

    @Override
    public String getFocusMode() {
        return mCurrentFocusMode;
    }

    public List<ICamera.Area> getFocusAreas() {
        return mFocusAreas;
    }

    public List<ICamera.Area> getMeteringAreas() {
        return mMeteringAreas;
    }

    @Override
    public void setFocusAreas(List<ICamera.Area> focusAreas) {
        // Stores the caller's list reference as given.
        mFocusAreas = focusAreas;
    }

    @Override
    public void setMeteringAreas(List<ICamera.Area> meteringAreas) {
        mMeteringAreas = meteringAreas;
    }

    public void setFocusDistance(float distance) {
        // A manual distance reaches the request only while AF mode is OFF, so setting one turns AF
        // off.
        mControlAfMode = CaptureRequest.CONTROL_AF_MODE_OFF;
        mLensFocusDistance = distance;
    }

    @Override
    public void setFocusMode(String focusMode) {
        // "fixed" shares EDOF with "edof". "infinity" turns AF off and sets distance 0.
        // "fv-manual" turns AF off and keeps the current distance.
        if (getSupportedFocusModes().contains(focusMode)) {
            mCurrentFocusMode = focusMode;
            switch (focusMode) {
                case "auto":
                    mControlAfMode = CaptureRequest.CONTROL_AF_MODE_AUTO;
                    break;
                case "continuous-picture":
                    mControlAfMode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
                    break;
                case "continuous-video":
                    mControlAfMode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
                    break;
                case "edof":
                    mControlAfMode = CaptureRequest.CONTROL_AF_MODE_EDOF;
                    break;
                case "fixed":
                    mControlAfMode = CaptureRequest.CONTROL_AF_MODE_EDOF;
                    break;
                case "fv-manual":
                    mControlAfMode = CaptureRequest.CONTROL_AF_MODE_OFF;
                    break;
                case "infinity":
                    mControlAfMode = CaptureRequest.CONTROL_AF_MODE_OFF;
                    mLensFocusDistance = 0f;
                    break;
                case "macro":
                    mControlAfMode = CaptureRequest.CONTROL_AF_MODE_MACRO;
                    break;
            }
        }
    }

    @Override
    public void setPictureSize(int width, int height) {
        // Check if this is actually a change of size
        if (mPictureSize == null || mPictureSize.width != width || mPictureSize.height != height) {
            // Marked dirty only when no size was set or the size differs; setting an identical
            // size leaves the flag alone.
            setDirty(DIRTY_PICTURE_SIZE);
        }
        mPictureSize = new Size(width, height);
    }

    @Override
    public void setPreviewSize(int width, int height) {
        // Check if this is actually a change of size
        if (mPreviewSize == null || mPreviewSize.width != width || mPreviewSize.height != height) {
            setDirty(DIRTY_PREVIEW_SIZE);
        }
        mPreviewSize = new Size(width, height);
    }

    public void setPreviewFormat(int pixel_format) {

    }

    public int getPreviewFormat() {
        // Preview is fixed at YUV_420_888 and picture formats report only JPEG; setPreviewFormat
        // and setPictureFormat store nothing.
        return ImageFormat.YUV_420_888;
    }

    public int getPictureFormat() {
        return 0;
    }

    public List<Integer> getSupportedPictureFormats() {
        List<Integer> imageFormats = new ArrayList<>();
        imageFormats.add(ImageFormat.JPEG);
        return imageFormats;
    }

    public void setPictureFormat(int pixel_format) {
    }

    public List<Integer> getSupportedPreviewFormats() {
        List<Integer> imageFormats = new ArrayList<>();
        imageFormats.add(ImageFormat.YUV_420_888);
        return imageFormats;
    }

    public void setPreviewFpsRange(int min, int max) {
        // Bounds are in thousandths of a frame per second and are stored by integer division, so
        // 15000 and 30000 become [15, 30]. Non-positive bounds are ignored and the previous range
        // stays.
        if (min > 0 && max > 0) mControlAeTargetFpsRange = new Range<>(min / 1000, max / 1000);
    }

    public void setPreviewFrameRate(int fps) {
        // The fps value is passed unchanged as both bounds, so it goes through the same
        // thousandths division.
        setPreviewFpsRange(fps, fps);
    }

    public int getPreviewFrameRate() {
        int[] range = new int[2];
        getPreviewFpsRange(range);
        // Returns the upper bound, or 0 when no range is set.
        return range[1];
    }

    public void getPreviewFpsRange(int[] range) {
        if (mControlAeTargetFpsRange == null) {
            range[0] = 0;
            range[1] = 0;
        } else {
            // Scales back by 1000: a stored [15, 30] reports 15000 and 30000.
            range[0] = mControlAeTargetFpsRange.getLower() * 1000;
            range[1] = mControlAeTargetFpsRange.getUpper() * 1000;
        }
    }

    public List<int[]> getSupportedPreviewFpsRange() {
        return getCapabilities().getFpsRanges();
    }

    public List<Integer> getSupportedPreviewFrameRates() {
        List<Integer> rates = new ArrayList<>();
        List<int[]> ranges = getSupportedPreviewFpsRange();

        // Expands each range into its integers and merges them without duplicates. Ranges [15, 17]
        // and [16, 18] give 15, 16, 17, 18 after sorting.
        for (int[] range : ranges) {
            for (int index = range[0]; index <= range[1]; index++) {
                if (!rates.contains(index)) rates.add(index);
            }
        }

        Collections.sort(rates);

        return rates;
    }

    public Size getPreferredPreviewSizeForVideo() {
        Size size = new Size(0, 0);
        List<Size> list = getSupportedPreviewSizes();
        for (Size s : list) {
            // The largest area wins and the first of equal areas is kept; an empty list returns
            // 0×0.
            if (s.width * s.height > size.width * size.height) {
                size = s;
            }
        }
        return size;
    }

    @Override
    public void setRecordingHint(boolean hint) {
    }

    @Override
    public void setVideoStabilization(boolean toggle) {
        mControlVideoStabilizationMode = toggle ? CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON : CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF;
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return getCapabilities().isVideoStabilizationSupported();
    }

    public boolean getVideoStabilization() {
        return mControlVideoStabilizationMode == CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON;
    }

    @Override
    public int getMaxZoom() {
        // Zoom is an index into the step list, so the last valid index is size − 1.
        return getZoomRatios().size() - 1;
    }

    @Override
    public int getZoom() {
        return mCurrentZoom;
    }

    @Override
    public void setZoom(int zoom) {
        // Out-of-range indexes are ignored. Steps are percentages and the crop is centred. An
        // active array of 4000×3000 at step 200 gives ratio 2, a 2000×1500 crop at left 1000 and
        // top 750, so Rect(1000, 750, 3000, 2250).
        if (zoom < getZoomRatios().size() && zoom >= 0) {
            mCurrentZoom = zoom;

            // Extract current zoom ratio
            float ratio = getZoomRatios().get(zoom) / 100.0f;

            // Calculate new crop rectangle
            float cropWidth = getSensorActiveRegionSize().width / ratio;
            float cropHeight = getSensorActiveRegionSize().height / ratio;
            float cropLeft = (getSensorActiveRegionSize().width - cropWidth) / 2.0f;
            float cropTop = (getSensorActiveRegionSize().height - cropHeight) / 2.0f;
            mScalerCropRegion = new Rect((int) cropLeft, (int) cropTop, (int) (cropLeft + cropWidth), (int) (cropTop + cropHeight));
        }
    }

    @Override
    public List<Integer> getZoomRatios() {
        return getCapabilities().getZoomSteps();
    }

    @Override
    public boolean isZoomSupported() {
        // Steps are percentages, so zoom is supported only when the maximum exceeds 100, meaning
        // more than 1×.
        return getCapabilities().getMaxZoom() > 100;
    }

    public void setPerformPrecaptureSequence(boolean state) {
        mPerformPrecaptureSequence = state;
    }

    public boolean getPerformPrecaptureSequence() {
        return mPerformPrecaptureSequence;
    }

    @Override
    public long getMinExposureTime() {
        return getCapabilities().getExposureTimeMin();
    }

    @Override
    public long getMaxExposureTime() {
        return getCapabilities().getExposureTimeMax();
    }

    @Override
    public int getMinExposureCompensation() {
        return getCapabilities().getMinExposureCompensation();
    }

    @Override
    public int getMaxExposureCompensation() {
        return getCapabilities().getMaxExposureCompensation();
    }

    public void setSensitivity(int sensitivity) {
        // A positive value means manual ISO with AE off. Zero or negative, including the -1 that
        // "auto" passes, returns to program mode, which turns AE on but keeps the last
        // mSensorSensitivity.
        if (sensitivity > 0) {
            Log.e(TAG, "setSensitivity(" + sensitivity + ")");
            mControlAeMode = CaptureRequest.CONTROL_AE_MODE_OFF;
            mSensorSensitivity = sensitivity;
        } else {
            // Auto
            setExposureModeProgram();
        }
    }

    public int getSensitivity() {
        return mSensorSensitivity;
    }

    @Override
    public List<String> getSupportedWhiteBalance() {
        return getCapabilities().getAwbModes();
    }

    public String getWhiteBalance() {
        return mCurrentWhiteBalance;
    }

    public int getColorTemperature() {
        // Returns -1 when no gains are set; otherwise Camera2Utils.redGainToIndex of the gains,
        // which setColorTemperature accepts back on parcel read.
        if (mColorCorrectionGains == null) return -1;
        else return Camera2Utils.redGainToIndex(mColorCorrectionGains);
    }

    //=== Raw capture methods =========================================================================================

    public void setRawCapture(boolean enabled) {
        // Dirty only when the setting actually changes.
        if (enabled != mRawCapture) {
            setDirty(DIRTY_RAW_CAPTURE);
        }
        mRawCapture = enabled;
    }

    @Override
    public boolean getRawCapture() {
        return mRawCapture;
    }

    public Size getRawSize() {
        return getCapabilities().getMaxRawSize();
    }

    public boolean getRawCompression() {
        return mRawCompression;
    }

    public void setRawCompression(boolean state) {
        mRawCompression = state;
    }

    public String getRawFilename() {
        return mRawFilename;
    }

    public void setRawFilename(String fn) {
        mRawFilename = fn;
    }

    //=== Sensor methods ==============================================================================================

    public Size getSensorPixelArraySize() {
        return getCapabilities().getPixelArraySize();
    }

    public Size getSensorPreCorrectionActiveRegion() {
        return getCapabilities().getPreCorrectionActiveArraySize();
    }

    public Size getSensorActiveRegionSize() {
        return getCapabilities().getActiveArraySize();
    }

    public List<Float> getSupportedApertures() {
        return getCapabilities().getApertures();
    }

    public void setCurrentSensorSettings(long exposureTime, int sensitivity) {
        // Kept for the computed exposure compensation on final captures.
        mCurrentExposureTime = exposureTime;
        mCurrentSensorSensitivity = sensitivity;
    }

    //=== Builder implementation ======================================================================================

    /**
     * Builds a new CaptureRequest from the camera parameters
     *
     * @param device          the CameraDevice to call createCaptureRequest() on
     * @param captureSurfaces the surfaces to capture to
     * @return a newly built CaptureRequest
     */
    CaptureRequest buildRequest(CameraDevice device, List<Surface> captureSurfaces) {
        // Convert array and call main buildRequest() method
        return buildRequest(device, captureSurfaces.toArray(new Surface[captureSurfaces.size()]));
    }

    /**
     * Builds a new CaptureRequest from the camera parameters
     *
     * @param device          the CameraDevice to call createCaptureRequest() on
     * @param captureSurfaces the surfaces to capture to
     * @return a newly built CaptureRequest
     */
    CaptureRequest buildRequest(CameraDevice device, Surface... captureSurfaces) {
        // Call main buildRequest() method
        return buildRequest(device, FLAG_NONE, captureSurfaces);
    }

    /**
     * Builds a new CaptureRequest from the camera parameters
     *
     * @param device          the CameraDevice to call createCaptureRequest() on
     * @param flags           the capture request flags
     * @param captureSurfaces the surfaces to capture to
     * @return a newly built CaptureRequest
     */
    CaptureRequest buildRequest(CameraDevice device, int flags, Surface... captureSurfaces) {

        // Figure our whether it's a preview or a final capture
        boolean stillCapture = Camera2Utils.hasFlag(flags, FLAG_FINAL_CAPTURE);

        // Create CaptureRequest builder
        int requestTemplate = (stillCapture ? CameraDevice.TEMPLATE_STILL_CAPTURE : CameraDevice.TEMPLATE_PREVIEW);
        CaptureRequest.Builder builder;
        try {
            // Uses the still template for FLAG_FINAL_CAPTURE and preview otherwise. A
            // CameraAccessException or IllegalStateException returns null before anything below
            // runs, so flags and dirty bits stay unchanged.
            builder = device.createCaptureRequest(requestTemplate);
            Log.e(TAG, "::: buildRequest() with template " + ((requestTemplate == CameraDevice.TEMPLATE_STILL_CAPTURE) ? "[ STILL ]" : "preview"));
            for (Surface surface : captureSurfaces) Log.e(TAG, "* surface: " + surface);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }

        // Add target surfaces to the request
        for (Surface captureSurface : captureSurfaces) builder.addTarget(captureSurface);

        // Allow concrete classes to initialize the builder - could add additional targets
        initializeRequestBuilder(builder, stillCapture);

        // Set general
        if (mControlAeMode != VALUE_INT_UNSET) {
            set(builder, CaptureRequest.CONTROL_AE_MODE, mControlAeMode);
        }
        // Each field is applied only when it is not at its "not set" value, so otherwise the
        // template's value stands.
        if (mSensorSensitivity != VALUE_INT_UNSET) {
            set(builder, CaptureRequest.SENSOR_SENSITIVITY, mSensorSensitivity);
        }
        // Thumbnail size, thumbnail quality, JPEG quality and GPS location go on final captures
        // only.
        if (stillCapture && mJpegThumbnailSize != null) {
            set(builder, CaptureRequest.JPEG_THUMBNAIL_SIZE, mJpegThumbnailSize);
        }
        if (stillCapture && mJpegThumbnailQuality != VALUE_BYTE_UNSET) {
            set(builder, CaptureRequest.JPEG_THUMBNAIL_QUALITY, mJpegThumbnailQuality);
        }
        if (stillCapture && mJpegQuality != VALUE_BYTE_UNSET) {
            set(builder, CaptureRequest.JPEG_QUALITY, mJpegQuality);
        }
        // The FPS range is sent only once setPreviewFpsRange has stored one.
        if (mControlAeTargetFpsRange != null) {
            set(builder, CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, mControlAeTargetFpsRange);
        }
        if (mJpegOrientation != VALUE_INT_UNSET) {
            set(builder, CaptureRequest.JPEG_ORIENTATION, mJpegOrientation);
        }
        if (stillCapture && mLocation != null) {
            set(builder, CaptureRequest.JPEG_GPS_LOCATION, mLocation);
        }
        if (mControlAwbMode != VALUE_INT_UNSET) {
            set(builder, CaptureRequest.CONTROL_AWB_MODE, mControlAwbMode);
        }
        if (mControlEffectMode != VALUE_INT_UNSET) {
            set(builder, CaptureRequest.CONTROL_EFFECT_MODE, mControlEffectMode);
        }
        if (mControlAeAntibandingMode != VALUE_INT_UNSET) {
            set(builder, CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, mControlAeAntibandingMode);
        }
        if (mControlSceneMode != VALUE_INT_UNSET) {
            set(builder, CaptureRequest.CONTROL_SCENE_MODE, mControlSceneMode);
        }
        if (mFlashMode != VALUE_INT_UNSET) {
            set(builder, CaptureRequest.FLASH_MODE, mFlashMode);
        }
        if (mControlAfMode != VALUE_INT_UNSET) {
            set(builder, CaptureRequest.CONTROL_AF_MODE, mControlAfMode);
        }
        // AE compensation and the AE/AWB locks are sent only while AE mode is set and not OFF.
        // Locks are sent only as true, so an unlocked state relies on the template's default.
        if (mControlAeMode != CaptureRequest.CONTROL_AE_MODE_OFF && mControlAeMode != VALUE_INT_UNSET) {
            set(builder, CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, mControlAeExposureCompensation);
            if (mControlAeLock == true) {
                set(builder, CaptureRequest.CONTROL_AE_LOCK, true);
            }
            if (mControlAwbLock == true) {
                set(builder, CaptureRequest.CONTROL_AWB_LOCK, true);
            }
        }
        if (mScalerCropRegion != null) {
            set(builder, CaptureRequest.SCALER_CROP_REGION, mScalerCropRegion);
        }
        // Areas are converted by Camera2Utils.toMeteringRectangles relative to the active array
        // size.
        if (mFocusAreas != null) {
            ICamera.Area[] areas = new ICamera.Area[mFocusAreas.size()];
            set(builder, CaptureRequest.CONTROL_AF_REGIONS, Camera2Utils.toMeteringRectangles(mFocusAreas.toArray(areas), getCapabilities().getActiveArraySize()));
        }
        if (mMeteringAreas != null) {
            ICamera.Area[] areas = new ICamera.Area[mMeteringAreas.size()];
            set(builder, CaptureRequest.CONTROL_AE_REGIONS, Camera2Utils.toMeteringRectangles(mMeteringAreas.toArray(areas), getCapabilities().getActiveArraySize()));
        }
        if (mControlVideoStabilizationMode != VALUE_INT_UNSET) {
            set(builder, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, mControlVideoStabilizationMode);
        }
        if (mSensorExposureTime != VALUE_LONG_UNSET) {
            set(builder, CaptureRequest.SENSOR_EXPOSURE_TIME, mSensorExposureTime);
        }
        if (mColorCorrectionMode != VALUE_INT_UNSET) {
            set(builder, CaptureRequest.COLOR_CORRECTION_MODE, mColorCorrectionMode);
        }
        if (mColorCorrectionGains != null) {
            set(builder, CaptureRequest.COLOR_CORRECTION_GAINS, mColorCorrectionGains);
        }
        // All three triggers write the same key, but the do* methods keep only one flag true at a
        // time.
        if (mAutofocusStartFlag) {
            set(builder, CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        }
        if (mAutofocusCancelFlag) {
            set(builder, CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        }
        if (mAutofocusIdleFlag) {
            set(builder, CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        }
        // Face detection is always set explicitly, to FULL or OFF.
        if (mFaceDetection) {
            set(builder, CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL);
        } else {
            set(builder, CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF);
        }
        // The distance is sent only with AF off; a negative distance is skipped.
        if (mLensFocusDistance >= 0.0f && mControlAfMode == CaptureRequest.CONTROL_AF_MODE_OFF) {
            set(builder, CaptureRequest.LENS_FOCUS_DISTANCE, mLensFocusDistance);
        }
        if (mPrecaptureFlag) {
            set(builder, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
        }
        // Final captures also request the lens shading map.
        if (stillCapture) {
            set(builder, CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE, CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE_ON);
        }
        // OIS mode is sent only when the capabilities support it, following mOisEnabled.
        if (getCapabilities().isOpticalStabilizationSupported()) {
            set(builder, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, mOisEnabled ? CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON : CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
        }

        // Set special property depending on the request type
        if (stillCapture) {

            // Set photo-specific parameters
            if (getCapabilities().isHighQualityEdgeSupported()) {
                set(builder, CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_HIGH_QUALITY);
            } else if (getCapabilities().isFastEdgeSupported()) {
                set(builder, CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_FAST);
            }
        }

        // Assure maximum preview exposure time is capped
        long previewExposure = -1;
        // Preview exposure above 100 ms is capped, and the original goes into previewExposure for
        // the restore below. For example, 250 ms on a preview sends 100 ms.
        if (builder.get(CaptureRequest.SENSOR_EXPOSURE_TIME) != null && !stillCapture && builder.get(CaptureRequest.SENSOR_EXPOSURE_TIME) > MAX_PREVIEW_EXPOSURE_TIME) {
            previewExposure = builder.get(CaptureRequest.SENSOR_EXPOSURE_TIME);
            set(builder, CaptureRequest.SENSOR_EXPOSURE_TIME, MAX_PREVIEW_EXPOSURE_TIME);
        }

        // Assure exposure compensation is supported
        long originalExposureTime = -1;
        int originalSensitivity = -1;
        int originalAeMode = -1;
        int originalControlMode = -1;
        // Computed compensation applies only to final captures when compensation is overridden and
        // non-zero.
        if (getCapabilities().isExposureCompensationOverridden() && stillCapture && mCurrentExposureCompensation != 0 && Camera2Utils.hasFlag(flags, FLAG_FINAL_CAPTURE)) {

            // Store original values
            originalExposureTime = builder.get(CaptureRequest.SENSOR_EXPOSURE_TIME);
            originalSensitivity = builder.get(CaptureRequest.SENSOR_SENSITIVITY);
            originalAeMode = builder.get(CaptureRequest.CONTROL_AE_MODE);
            originalControlMode = builder.get(CaptureRequest.CONTROL_MODE);

            // Calculate exposure compensated exposure time and sensitivity
            double factor = Math.pow(2, mCurrentExposureCompensation * getCapabilities().getExposureCompensationStep());
            // factor = 2^(EV × step), applied to the last measured exposure. EV 3 with a step of
            // 1/3 gives factor 2, so 10 ms becomes 20 ms before clamping to the exposure-time
            // range; sensitivity then comes from mCurrentSensorSensitivity with AE and
            // CONTROL_MODE off.
            long compensatedExposureTime = (long) (mCurrentExposureTime * factor);
            if (compensatedExposureTime > getCapabilities().getExposureTimeMax()) {
                compensatedExposureTime = getCapabilities().getExposureTimeMax();
            } else if (compensatedExposureTime < getCapabilities().getExposureTimeMin()) {
                compensatedExposureTime = getCapabilities().getExposureTimeMin();
            }

            // Override manual exposure settings - disable auto exposure as well
            set(builder, CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            set(builder, CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_OFF);
            set(builder, CaptureRequest.SENSOR_EXPOSURE_TIME, compensatedExposureTime);
            set(builder, CaptureRequest.SENSOR_SENSITIVITY, mCurrentSensorSensitivity);
        }

        // Allow concrete classes to finalize the builder
        finalizeRequestBuilder(builder, stillCapture);

        // Build request
        CaptureRequest request = builder.build();

        // After build, the trigger flags return to idle, so the next request carries IDLE instead
        // of repeating START or CANCEL.
        doAutofocusIdle();

        // Restore settings after build() and before sending the request
        if (previewExposure != -1) {
            set(builder, CaptureRequest.SENSOR_EXPOSURE_TIME, previewExposure);
        }
        // The built CaptureRequest already holds its values, so these restores change only the
        // builder.
        if (originalExposureTime != -1) {
            set(builder, CaptureRequest.SENSOR_EXPOSURE_TIME, originalExposureTime);
        }
        if (originalSensitivity != -1) {
            set(builder, CaptureRequest.SENSOR_SENSITIVITY, originalSensitivity);
        }
        if (originalAeMode != -1) {
            set(builder, CaptureRequest.CONTROL_AE_MODE, originalAeMode);
        }
        if (originalControlMode != -1) {
            set(builder, CaptureRequest.CONTROL_MODE, originalControlMode);
        }
        // After a final capture, the flash mode name is run through setFlashMode again, rewriting
        // mFlashMode from mCurrentFlashMode.
        if (Camera2Utils.hasFlag(flags, FLAG_FINAL_CAPTURE)) {
            setFlashMode(getFlashMode());
        }

        // All dirty bits are cleared here, so getDirty reports only changes made since the last
        // successful build.
        clearDirty();

        // Return request instance
        return request;
    }

    public void setDirty(int flag) {
        // ORs the given bits into the mask, leaving any bits already pending in place.
        mDirty |= flag;
    }

    public boolean getDirty(int flag) {
        // True only when every bit of flag is set. With mDirty holding DIRTY_PREVIEW_SIZE and
        // DIRTY_RAW_CAPTURE, getDirty(DIRTY_PREVIEW_SIZE | DIRTY_PICTURE_SIZE) is false.
        return (mDirty & flag) == flag;
    }

    public void clearDirty(int flag) {
        // Clears only the given bits and leaves the others pending.
        mDirty &= ~flag;
    }

    public void clearDirty() {
        mDirty = 0;
    }

    /*
     * Translates Camera generic key/value pairs into camera specific ones
     *
     * @param key the key string
     * @param value the value string
     */
    @Override
    public void set(String key, String value) {
        // Unrecognised keys are ignored.
        switch (key) {
            case "engine-camera-id":
                mCameraId = value;
                return;
            case "camera2-raw-filename":
                setRawFilename(value);
                return;
            case "camera2-raw-capture":
                Camera2Utils.checkNotNull(value, "set() called with an invalid null argument");
                // Only "1" enables the option; any other non-null value disables it.
                setRawCapture(value.equals("1"));
                return;
            case "camera2-raw-compression":
                Camera2Utils.checkNotNull(value, "set() called with an invalid null argument");
                setRawCompression(value.equals("1"));
                return;
            case "iso":
                Camera2Utils.checkNotNull(value, "set() called with an invalid null argument");
                // "auto" passes -1 and returns to program mode. Other values go through
                // Integer.valueOf, which throws NumberFormatException for non-numbers.
                if (value.equals("auto")) setSensitivity(VALUE_INT_UNSET);
                else setSensitivity(Integer.valueOf(value));
                return;
            case "image-stabilization":
                Camera2Utils.checkNotNull(value, "set() called with an invalid null argument");
                // Only "on" and "off" are accepted; anything else throws IllegalArgumentException.
                switch (value) {
                    case "on":
                        mOisEnabled = true;
                        break;
                    case "off":
                        mOisEnabled = false;
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid value (" + value + ") for image-stabilization: " + "expected 'on' or 'off'");
                }
                break;
        }
    }

    /*
     * Translates Camera generic key/value pairs into camera specific ones
     *
     * @param key the key string
     * @param value the value string
     */
    @Override
    public void set(String key, int value) {
        // Only the two raw keys are handled, and 1 means true; other keys are ignored.
        switch (key) {
            case "camera2-raw-capture":
                setRawCapture((value == 1));
                return;
            case "camera2-raw-compression":
                setRawCompression((value == 1));
                return;
        }
    }

    @Override
    public String get(String key) {
        switch (key) {
            case "engine-camera-id":
                // String.valueOf yields the text "null" while no camera id has been set.
                return String.valueOf(mCameraId);
            case "camera2-raw-filename":
                return getRawFilename();
            case "camera2-raw-capture":
                return getRawCapture() ? "1" : "0";
            case "camera2-raw-compression":
                return getRawCompression() ? "1" : "0";
            case "camera2-raw-supported":
                return isRawCaptureSupported() ? "1" : "0";
            case "iso-values":
                return getIsoValuesString();
            case "iso":
                return getIsoValueString();
            case "image-stabilization":
                // Returns null when optical stabilization is unsupported, whatever mOisEnabled
                // holds.
                if (getCapabilities().isOpticalStabilizationSupported()) {
                    return mOisEnabled ? "on" : "off";
                }
                return null;
        }
        // Unknown keys give null here and 0 from getInt.
        return null;
    }

    @Override
    public int getInt(String key) {
        switch (key) {
            case "camera2-raw-capture":
                return getRawCapture() ? 1 : 0;
            case "camera2-raw-compression":
                return getRawCompression() ? 1 : 0;
            case "camera2-raw-supported":
                return isRawCaptureSupported() ? 1 : 0;
        }
        return 0;
    }

    @Override
    public void remove(String key) {
    }

    public int getMinSensitivity() {
        // The sensitivity range also bounds the "iso-values" list built by getIsoValuesString.
        return getCapabilities().getSensitivityMin();
    }

    public int getMaxSensitivity() {
        return getCapabilities().getSensitivityMax();
    }
}
