/*
 * Builds a snapshot of what one camera can do, then answers queries about it through getters and
 * is...Supported checks. The three-argument constructor runs initialize. It probes the device
 * parameter map for vendor keys to pick numeric family codes, reads ranges, sizes and mode lists,
 * and applies device-model checks. It then merges in any matching per-device XML file, whose
 * values overwrite what was detected earlier. Many detect methods read fields that earlier steps
 * of initialize set, so the order of calls there matters. Device strings become lists of integer
 * codes, which the is...ModeSupported methods search with contains. Every method here that writes
 * a field is private and called from initialize, so no code in this class changes them after
 * construction.
 */
package com.evbeto.android.cameraengine;

import com.evbeto.android.cameraengine.internal.CommandSequence;
import com.evbeto.android.cameraengine.structures.Aperture;
import com.evbeto.android.cameraengine.structures.Apertures;
import com.evbeto.android.cameraengine.structures.ExposureTime;
import com.evbeto.android.cameraengine.structures.ExposureTimes;
import com.evbeto.android.cameraengine.structures.FloatRange;
import com.evbeto.android.cameraengine.structures.IntRange;
import com.evbeto.android.interop.cameracompat.CameraHelper;
import com.evbeto.android.interop.cameracompat.CameraParameters2;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.Size;
import com.evbeto.android.interop.cameracompat.camera2.ExposureTimesBuilder;

import app.camera.api.CameraInfo;
import app.camera.api.CameraUtils;
import app.camera.api.ExposureControl;
import app.camera.api.RawCaptureSupport;
import app.camera.legacy.LegacyCamera;

import device.compat.CameraQuirks;
import device.compat.DeviceModelChecks;
import device.compat.ManufacturerChecks;
import device.compat.SdkLevels;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CameraCapabilities implements CameraCapabilities2 {

    public static final String TAG = "CameraCapabilitiesClass";

    /**
     * Values of the type attribute on data elements in a per-device XML file, which
     * initializeModelData switches on; NODE_DATA itself is the element name it searches for.
     */
    public static final String NODE_DATA = "data";
    public static final String NODE_MODE_APERTURE_PRIORITY = "mode-a";
    public static final String NODE_MODE_SHUTTER_PRIORITY = "mode-s";
    public static final String NODE_MODE_PROGRAM = "mode-p";
    public static final String NODE_MODE_MANUAL = "mode-m";
    public static final String NODE_ZOOM = "zoom";
    public static final String NODE_MANUAL_FOCUS = "manual-focus";
    public static final String NODE_MANUAL_ISO = "manual-iso";
    public static final String NODE_MANUAL_WHITE_BALANCE = "wb-custom";
    public static final String NODE_EXPOSURE_TIME = "exposure-time";
    public static final String NODE_SHUTTER_SPEEDS = "shutter-speeds";
    public static final String NODE_APERTURES = "apertures";
    public static final String NODE_ZOOM_TO_MAX_APERTURE = "zoom-to-max-aperture";


    /**
     * Attribute names read from those data elements and from their child elements; every value
     * arrives as a string and is parsed where needed.
     */
    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_ENABLED = "enabled";
    public static final String ATTRIBUTE_OPTICAL = "optical";
    public static final String ATTRIBUTE_COMMANDS = "commands";
    public static final String ATTRIBUTE_IN_COMMANDS = "in-commands";
    public static final String ATTRIBUTE_OUT_COMMANDS = "out-commands";
    public static final String ATTRIBUTE_AUTO_COMMANDS = "auto-commands";
    public static final String ATTRIBUTE_SUPPORTED_VALUES = "supported-values";
    public static final String ATTRIBUTE_STOP_COMMANDS = "stop-commands";
    public static final String ATTRIBUTE_RANGE_LOW = "range-low";
    public static final String ATTRIBUTE_RANGE_HIGH = "range-high";
    public static final String ATTRIBUTE_VALUE = "value";
    public static final String ATTRIBUTE_TIME = "time";
    public static final String ATTRIBUTE_APERTURE = "aperture";
    public static final String ATTRIBUTE_ZOOM = "zoom";
    public static final String ATTRIBUTE_MAX_APERTURE = "max-aperture";
    /**
     * Compared with equals, so the mode and zoom flags accept only lowercase true, while the
     * manual focus and white balance nodes use equalsIgnoreCase.
     */
    public static final String VALUE_TRUE = "true";

    /**
     * Keys probed in the device parameter map. The detect...Family methods only test whether each
     * key is non-null, and detectSupportedIsoValues reads its list from the key matching the
     * chosen family.
     */
    public static final String INTERNAL_PARAM_CONTRAST_MOT_CONTRAST = "mot-contrast";
    public static final String INTERNAL_PARAM_CONTRAST_NV_CONTRAST = "nv-contrast";
    public static final String INTERNAL_PARAM_ISOVALUES_ISO_MODE_VALUES = "iso-mode-values";
    public static final String INTERNAL_PARAM_ISOVALUES_ISO_SPEED_VALUES = "iso-speed-values";
    public static final String INTERNAL_PARAM_ISOVALUES_ISO_VALUES = "iso-values";
    public static final String INTERNAL_PARAM_ISOVALUES_MOT_PICTURE_ISO_VALUES = "mot-picture-iso-values";
    public static final String INTERNAL_PARAM_ISOVALUES_NV_PICTURE_ISO_VALUES = "nv-picture-iso-values";
    public static final String INTERNAL_PARAM_ISO_CURRENT_ISO = "current-iso";
    public static final String INTERNAL_PARAM_ISO_ISO = "iso";
    public static final String INTERNAL_PARAM_ISO_ISO_SPEED = "iso-speed";
    public static final String INTERNAL_PARAM_ISO_MOT_PICTURE_ISO = "mot-picture-iso";
    public static final String INTERNAL_PARAM_ISO_NV_PICTURE_ISO = "nv-picture-iso";
    public static final String INTERNAL_PARAM_METERING_AUTO_EXPOSURE = "auto-exposure";
    public static final String INTERNAL_PARAM_METERING_METERING = "metering";
    public static final String INTERNAL_PARAM_METERING_METER_MODE = "meter-mode";
    public static final String INTERNAL_PARAM_STABILIZATION_ANTI_SHAKE = "anti-shake";
    public static final String INTERNAL_PARAM_STABILIZATION_ANTI_SHAKING = "anti-shaking";
    public static final String INTERNAL_PARAM_STABILIZATION_IMAGE_STABILIZATION = "image-stabilization";
    public static final String INTERNAL_PARAM_STABILIZATION_MOT_IMAGE_STABILIZATION = "mot-image-stabilization";
    public static final String INTERNAL_PARAM_STABILIZATION_MOT_IMAGE_STABILIZATION_MODE = "mot-image-stabilization-mode";
    public static final String INTERNAL_PARAM_STABILIZATION_NV_IMAGE_STABILIZATION = "nv-image-stabilization";
    public static final String INTERNAL_PARAM_STABILIZATION_OIS_MODE = "ois-mode";
    public static final String INTERNAL_PARAM_STABILIZATION_PANTECH_ANTISHAKE = "pantech-antishake";
    public static final String INTERNAL_PARAM_TOUCHFOCUS_MOT_AREAS_TO_FOCUS = "mot-areas-to-focus";
    public static final String INTERNAL_PARAM_TOUCHFOCUS_NV_AREAS_TO_FOCUS = "nv-areas-to-focus";
    public static final String INTERNAL_PARAM_TOUCHFOCUS_TOUCH_FOCUS = "touch-focus";

    /**
     * Taken from the camera at the start of initialize and also used to build two of the XML file
     * names matched in initializeModelData.
     */
    String cameraId;
    // Capabilities at the camera level

    int contrastDefault;
    /**
     * Defaults read from the saturation, sharpness and contrast keys, each falling back to 2 when
     * the read throws.
     */
    int saturationDefault;
    int sharpnessDefault;
    /**
     * Empty when scenes are unsupported, otherwise the list the device returned, so it is never
     * null after initialize.
     */
    List<String> mSupportedScenes;
    /**
     * Never empty after initialize, because a missing device list becomes a single 0x0 size.
     */
    List<Size> mSupportedPictureSizes;
    List<Size> mSupportedPreviewSizes;
    List<Size> mSupportedJpegThumbnailSizes;
    /**
     * Integer codes 0 to 7 for the recognised device strings, plus -1 when manual white balance is
     * enabled.
     */
    List<Integer> mSupportedWhiteBalanceModes;
    /**
     * Sorted ascending when read from the device. A manual-iso XML node replaces it in file order,
     * and the doubling fill in initialize builds it when the device gives nothing.
     */
    List<Integer> mIsoSupportedValues;
    boolean mIsoSupported;
    /**
     * Focus and flash codes are built by detectSupportedFocusModes and detectSupportedFlashModes
     * and looked up with contains.
     */
    List<Integer> mSupportedFocusModes;
    List<Integer> mSupportedFlashModes;
    List<Integer> mSupportedColorChannels;
    /**
     * Largest thumbnail by Size's natural ordering, or null when the device listed none.
     */
    Size mSupportedJpegThumbnailSizesMax;
    int maxContrast;
    int minContrast;
    int maxSaturation;
    int minSaturation;
    int maxSharpness;
    int minSharpness;
    /**
     * Exposure compensation bounds. The getters read zero as unset and then return 4 or -4.
     */
    int maxEV;
    int minEV;
    /**
     * Raw device EV bounds. initializeExposureCompensationParameters replaces the initial -4 and 4
     * before hasExposureCompensationBugNote3 compares them.
     */
    int _cameraMinEvParam = -4;
    int _cameraMaxEvParam = 4;
    boolean zoomSupported;
    boolean mSceneSupported;
    boolean mFaceDetectionSupported;
    boolean mFocusSupported;
    boolean mTouchFocusSupported;
    boolean mCameraDirectionFront;
    /**
     * Family codes are small integers chosen by the detect...Family methods from which device key
     * is present. For ISO, ISO values and stabilization, -1 means nothing matched; contrast and
     * metering fall back to 0 instead.
     */
    int mContrastFamily;
    int mIsoFamily;
    int mIsoValuesFamily;
    int mIsoValuesTypeFamily;
    boolean mZoomIsOptical;
    int mStabilizationFamily;
    /**
     * Stays 0 when zoom is unsupported or the device gives no ratio list.
     */
    float mZoomMaxRatio = 0;
    /**
     * Command sequences are set only from per-device XML and stay null when the file lacks the
     * node or attribute.
     */
    CommandSequence mZoomInCommands;
    CommandSequence mZoomStopCommands;
    CommandSequence mZoomOutCommands;
    float evStep;
    /**
     * Null when zoom is unsupported, because rebuildZoomRatios is then never called.
     */
    List<Integer> zoomRatios;
    //Manual Iso Implementation
    CommandSequence mManualIsoCommands;
    CommandSequence mIsoAutoCommands;
    //ApertureSpeed Implementation
    ExposureTimes mExposureTimes;
    /**
     * Boxed so that null can mean undecided. initialize turns null into false at its end, so the
     * getter's unboxing has a value after construction.
     */
    Boolean mExposureTimeContinuousSupported;
    CommandSequence mModeManualCommands;
    CommandSequence mModeSpeedCommands;
    CommandSequence mModeApertureCommands;
    CommandSequence mModeProgramCommands;
    // Manual Focus Range and Commands
    FloatRange mManualFocusRange;
    CommandSequence mManualFocusCommands;
    // Manual White Balance Range
    IntRange mManualWhiteBalanceRange;
    // Custom White Balance Commands
    CommandSequence mManualWhiteBalanceCommands;
    /**
     * Set by initializeLData or by the XML file; the XML read runs later, so its value wins.
     */
    boolean mManualWhiteBalanceEnabled;
    boolean mManualFocusEnabled;
    // Apertures
    Apertures mApertures;
    // Modes
    boolean mModeApertureEnabled;
    boolean mModeSpeedEnabled;
    boolean mModeManualEnabled;
    // Zoom to max aperture
    Map<Integer, Double> mZoomToMaxAperture;
    // Metering stuff
    int mMaxNumDetectedFaces;
    /**
     * The area and face counts are copied from the device before detectMeteringFamily and
     * detectTouchFocusSupport, which read them.
     */
    int mMaxNumMeteringAreas;
    int mMaxNumFocusAreas;
    int mMeteringFamily;
    float mFocalLength;
    float mHorizontalViewAngle;
    float mVerticalViewAngle;
    boolean mAutoExposureLockSupported;
    boolean mAutoWhiteBalanceLockSupported;
    /**
     * Leaves every field at its Java default or its initializer; nothing is detected.
     */
    public CameraCapabilities() {
    }

    /**
     * All detection happens here, once. camera, cameraInfo and modelSource must be non-null,
     * because initialize dereferences each of them.
     */
    public CameraCapabilities(ICamera camera, CameraInfo cameraInfo, DeviceModelSource modelSource) {
        initialize(camera, cameraInfo, modelSource);
    }

    /**
     * The new ExposureTimes replaces any earlier list, including one built from a shutter-speeds
     * node read before.
     */
    private void buildExposureTimes(long min, long max) {
        mExposureTimes =
                new ExposureTimesBuilder(min, max).build();
    }

    private boolean detectCameraDirectionFront(CameraInfo cameraInfo) {
        // orientation 2 is the front camera
        if (cameraInfo.getOrientation() == 2)
            return true;
        return false;
    }

    /**
     * Families 1 and 2 are what detectContrastFamily picks when a vendor contrast key exists; for
     * them the device bounds are not read and 0 to 4 is used. Otherwise each bound tries two key
     * spellings, for example contrast-max and then max-contrast, and falls back to 4 or 0 when
     * both reads throw. mContrastFamily must be set before this runs.
     */
    private void detectContrastBounds(CameraParameters2 p) {
        if (mContrastFamily != 1 && mContrastFamily != 2) {
            try {
                maxContrast = p.getInt("contrast-max");
            } catch (Exception e1) {
                try {
                    maxContrast = p.getInt("max-contrast");
                } catch (Exception e2) {
                    maxContrast = 4;
                }
            }
            try {
                minContrast = p.getInt("contrast-min");
            } catch (Exception e1) {
                try {
                    minContrast = p.getInt("min-contrast");
                } catch (Exception e2) {
                    minContrast = 0;
                }
            }
        } else {
            maxContrast = 4;
            minContrast = 0;
        }
    }

    /**
     * The nv key is checked first, so a device with both keys gets 1; 0 means neither key is
     * present.
     */
    private int detectContrastFamily(ICamera camera) {
        CameraParameters2 deviceParams = camera.getDevice();

        if (deviceParams.get(INTERNAL_PARAM_CONTRAST_NV_CONTRAST) != null)
            return 1;
        if (deviceParams.get(INTERNAL_PARAM_CONTRAST_MOT_CONTRAST) != null)
            return 2;

        return 0;
    }

    /**
     * Any exception from the device yields 0 instead of aborting initialize.
     */
    private float detectFocalLength(CameraParameters2 p) {
        float result = 0;
        try {
            result = p.getFocalLength();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * An empty list passes the fixed-only test and counts as focus supported. Only null, or
     * exactly one entry equal to fixed, gives false.
     */
    private boolean detectFocusSupport(CameraParameters2 p) {
        if (p.getSupportedFocusModes() == null) return false; // no focus at all
        List<String> focusModes = p.getSupportedFocusModes();
        return !(focusModes.size() == 1 && focusModes.get(0).equals("fixed")); // if fixed, then there is no focus
    }

    /**
     * Keys are tested in a fixed order and the first present one wins, so the plain iso key beats
     * every vendor key. A manufacturer check gives 5 only when no key is present, and -1 means
     * nothing matched.
     */
    private int detectIsoFamily(ICamera camera) {

        CameraParameters2 deviceParams = camera.getDevice();
        int isoFamily = -1;

        if (deviceParams.get(INTERNAL_PARAM_ISO_ISO) != null)
            isoFamily = 0;
        else if (deviceParams.get(INTERNAL_PARAM_ISO_NV_PICTURE_ISO) != null)
            isoFamily = 2;
        else if (deviceParams.get(INTERNAL_PARAM_ISO_MOT_PICTURE_ISO) != null)
            isoFamily = 1;
        else if (deviceParams.get(INTERNAL_PARAM_ISO_CURRENT_ISO) != null)
            isoFamily = 3;
        else if (deviceParams.get(INTERNAL_PARAM_ISO_ISO_SPEED) != null)
            isoFamily = 4;
        else if (ManufacturerChecks.isManufacturer("sony"))
            isoFamily = 5;

        return isoFamily;
    }

    /**
     * Returns false for one device model, but only when the camera is a LegacyCamera. Otherwise
     * any detected ISO family, or a second manufacturer check, counts as support.
     */
    private boolean detectIsoSupport(ICamera camera) {
        // Special case for LG Nexus 5
        if (DeviceModelChecks.isLgeNexus5() && camera instanceof LegacyCamera) {
            return false;
        }

        return detectIsoFamily(camera) != -1 || ManufacturerChecks.isManufacturer("samsung");
    }

    /**
     * The first present key wins in this order. The numbering differs from the check order: the nv
     * list is 2 and the plain iso-values list is 0.
     */
    private int detectIsoValuesFamily(ICamera camera) {

        CameraParameters2 deviceParams = camera.getDevice();
        int isoValuesFamily = -1;

        if (deviceParams.get(INTERNAL_PARAM_ISOVALUES_NV_PICTURE_ISO_VALUES) != null)
            isoValuesFamily = 2;
        else if (deviceParams.get(INTERNAL_PARAM_ISOVALUES_MOT_PICTURE_ISO_VALUES) != null)
            isoValuesFamily = 1;
        else if (deviceParams.get(INTERNAL_PARAM_ISOVALUES_ISO_VALUES) != null)
            isoValuesFamily = 0;
        else if (deviceParams.get(INTERNAL_PARAM_ISOVALUES_ISO_MODE_VALUES) != null)
            isoValuesFamily = 3;
        else if (deviceParams.get(INTERNAL_PARAM_ISOVALUES_ISO_SPEED_VALUES) != null)
            isoValuesFamily = 4;

        return isoValuesFamily;
    }

    /**
     * Needs mMaxNumMeteringAreas set already, which initialize does just before calling this. Both
     * the auto-exposure key and the no-match case return 0.
     */
    private int detectMeteringFamily(ICamera camera) {
        CameraParameters2 deviceParams = camera.getDevice();
        if (deviceParams.get(INTERNAL_PARAM_METERING_AUTO_EXPOSURE) != null)
            return 0;
        if (deviceParams.get(INTERNAL_PARAM_METERING_METER_MODE) != null)
            return 2;
        if (deviceParams.get(INTERNAL_PARAM_METERING_METERING) != null)
            return 1;
        if (getMaxNumMeteringAreas() > 0)
            return 3;

        return 0;
    }

    /**
     * Uses the same two-spelling lookup as the other bounds: saturation-max, then max-saturation,
     * then 4. The minimum falls back to 0 the same way.
     */
    private void detectSaturationBounds(CameraParameters2 p) {
        try {
            maxSaturation = p.getInt("saturation-max");
        } catch (Exception e1) {
            try {
                maxSaturation = p.getInt("max-saturation");
            } catch (Exception e2) {
                maxSaturation = 4;
            }
        }
        try {
            minSaturation = p.getInt("saturation-min");
        } catch (Exception e1) {
            try {
                minSaturation = p.getInt("min-saturation");
            } catch (Exception e2) {
                minSaturation = 0;
            }
        }
    }

    private boolean detectSceneSupported(CameraParameters2 p) {
        return !(p.getSupportedSceneModes() == null);
    }

    /**
     * Same pattern for sharpness: the -max spelling, then the max- spelling, then 4 for the
     * maximum and 0 for the minimum.
     */
    private void detectSharpnessBounds(CameraParameters2 p) {
        try {
            maxSharpness = p.getInt("sharpness-max");
        } catch (Exception e1) {
            try {
                maxSharpness = p.getInt("max-sharpness");
            } catch (Exception e2) {
                maxSharpness = 4;
            }
        }

        try {
            minSharpness = p.getInt("sharpness-min");
        } catch (Exception e1) {
            try {
                minSharpness = p.getInt("min-sharpness");
            } catch (Exception e2) {
                minSharpness = 0;
            }
        }
    }

    /**
     * The first present key wins. Code 8 for ois-mode is checked before the device check that
     * gives 9 and the video-stabilization test that gives 7. -1 means none matched, which
     * isImageStabilizationSupported reads as unsupported.
     */
    private int detectStabilizationFamily(ICamera camera) {

        CameraParameters2 deviceParams = camera.getDevice();
        int isoValuesFamily = -1;

        if (deviceParams.get(INTERNAL_PARAM_STABILIZATION_IMAGE_STABILIZATION) != null)
            isoValuesFamily = 0;
        else if (deviceParams.get(INTERNAL_PARAM_STABILIZATION_MOT_IMAGE_STABILIZATION) != null)
            isoValuesFamily = 1;
        else if (deviceParams.get(INTERNAL_PARAM_STABILIZATION_MOT_IMAGE_STABILIZATION_MODE) != null)
            isoValuesFamily = 2;
        else if (deviceParams.get(INTERNAL_PARAM_STABILIZATION_NV_IMAGE_STABILIZATION) != null)
            isoValuesFamily = 3;
        else if (deviceParams.get(INTERNAL_PARAM_STABILIZATION_ANTI_SHAKE) != null)
            isoValuesFamily = 4;
        else if (deviceParams.get(INTERNAL_PARAM_STABILIZATION_ANTI_SHAKING) != null)
            isoValuesFamily = 5;
        else if (deviceParams.get(INTERNAL_PARAM_STABILIZATION_PANTECH_ANTISHAKE) != null)
            isoValuesFamily = 6;
        else if (deviceParams.get(INTERNAL_PARAM_STABILIZATION_OIS_MODE) != null)
            isoValuesFamily = 8;
        else if (DeviceModelChecks.isSamsungGearCamera())
            isoValuesFamily = 9;
        else if (isImageStabilizationSupportedInternal(camera))
            isoValuesFamily = 7;

        return isoValuesFamily;
    }

    private List<Integer> detectSupportedColorChannelModes(CameraParameters2 p) {
        List<Integer> res = new ArrayList<Integer>();
        // this is cheating: the original color channel value is not in the list? add it anyway.
        res.add(0);
        // ok, attempt to read other information
        if (p.getSupportedColorEffects() != null)
            if (p.getSupportedColorEffects().contains("mono"))
                res.add(1);
        return res;
    }

    /**
     * Builds flash codes in a fixed order from the device's string list. For example on, off,
     * auto, torch gives 2, 1, 3, 0, 4, and a front camera listing only off gives 7, 3. It reads
     * mCameraDirectionFront, so that field must be set first.
     */
    private List<Integer> detectSupportedFlashModes(CameraParameters2 p) {
        List<Integer> res = new ArrayList<Integer>();

        List<String> supportedFlashModes = new ArrayList<String>();

        if (p.getSupportedFlashModes() != null)
            supportedFlashModes.addAll(p.getSupportedFlashModes());

        // Strange case of old Samsung Galaxies
        if (DeviceModelChecks.isSamsungOldGalaxy()) {
            supportedFlashModes.add("on");
            supportedFlashModes.add("off");
            supportedFlashModes.add("auto");
        }


        // A camera with no strings at all gets an empty list, even a front camera that would
        // otherwise receive 7 and 3.
        if (supportedFlashModes.size() == 0)
            return res;

        // Codes 2 and 1 both come from the single on string.
        if (supportedFlashModes.contains("on")) {
            res.add(2);
            res.add(1);
        } else {
            // without "on", the front camera still gets mode 7
            if (isCameraDirectionFront())
                res.add(7);
        }

        // off is always offered on the front camera
        if (supportedFlashModes.contains("off") || isCameraDirectionFront())
            res.add(3);
        if (supportedFlashModes.contains("auto"))
            res.add(0);
        if (supportedFlashModes.contains("torch"))
            res.add(4);
        if (supportedFlashModes.contains("red-eye"))
            res.add(5);
        if (supportedFlashModes.contains("red-eye-fix"))
            res.add(6);
        return res;
    }

    /**
     * Needs mFocusSupported, mTouchFocusSupported and mManualFocusEnabled set already. With focus
     * supported, code 0 always comes first and code 5 is added at most once, even when both
     * continuous modes exist. With focus unsupported the list is empty.
     */
    private List<Integer> detectSupportedFocusModes(CameraParameters2 p) {
        List<Integer> res = new ArrayList<Integer>();
        if (isFocusSupported()) {
            res.add(0);
            if (p.getSupportedFocusModes().contains("fv-manual") || mManualFocusEnabled)
                res.add(6);
            if (p.getSupportedFocusModes().contains("macro"))
                res.add(1);
            if (p.getSupportedFocusModes().contains("infinity"))
                res.add(4);
            if (isTouchFocusSupported())
                res.add(3);

            // The SDK checks wrap the contains tests, so on older levels the mode is ignored even
            // when the device lists it.
            if (SdkLevels.isAtLeastIceCreamSandwichCompat())
                if (p.getSupportedFocusModes().contains("continuous-picture"))
                    res.add(5);

            if (SdkLevels.isAtLeastGingerbreadCompat())
                if (p.getSupportedFocusModes().contains("continuous-video"))
                    if (!res.contains(5))
                        res.add(5);

        }

        return res;
    }

    /**
     * Splits the comma-separated value of the family's key and parses each entry. For example,
     * ISO100,ISO200,auto gives 100 and 200, sets the type family to 1, and logs and drops auto;
     * iso-400 gives 400 with type 2. ISO_HJR skips the ISO branch, fails parseInt and is dropped.
     * Family 0 and any unlisted code read the iso-values key.
     */
    private List<Integer> detectSupportedIsoValues(ICamera camera, int isoValuesFamily) {

        CameraParameters2 deviceParams = camera.getDevice();
        String supportedIso = "";

        // Reset so that a plain numeric list reports 0; a prefixed entry overwrites it, and the
        // last prefixed entry decides the value.
        mIsoValuesTypeFamily = 0;
        switch (isoValuesFamily) {
            case 2:
                supportedIso = deviceParams.get(INTERNAL_PARAM_ISOVALUES_NV_PICTURE_ISO_VALUES);
                break;
            case 1:
                supportedIso = deviceParams.get(INTERNAL_PARAM_ISOVALUES_MOT_PICTURE_ISO_VALUES);
                break;
            case 3:
                supportedIso = deviceParams.get(INTERNAL_PARAM_ISOVALUES_ISO_MODE_VALUES);
                break;
            case 4:
                supportedIso = deviceParams.get(INTERNAL_PARAM_ISOVALUES_ISO_SPEED_VALUES);
                break;
            default:
                supportedIso = deviceParams.get(INTERNAL_PARAM_ISOVALUES_ISO_VALUES);
                break;
        }

        String[] values = supportedIso.split(",");
        List<Integer> ret = new ArrayList<Integer>();

        for (String value : values) {
            try {
                int intValue;
                if (value.startsWith("ISO") && !value.equals("ISO_HJR")) {
                    mIsoValuesTypeFamily = 1; // e.g. ISO100
                    intValue = Integer.parseInt(value.substring(3));
                } else if (value.startsWith("iso-")) {
                    mIsoValuesTypeFamily = 2; // e.g. iso-100
                    intValue = Integer.parseInt(value.substring(4));
                } else {
                    intValue = Integer.parseInt(value);
                }
                ret.add(intValue);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        // Sorted ascending whatever order the device listed.
        java.util.Collections.sort(ret);

        return ret;
    }

    private List<Size> detectSupportedJpegThumbnailSizes(CameraParameters2 p) {
        List<Size> ret = new ArrayList<Size>();
        if (p.getSupportedJpegThumbnailSizes() != null) {
            ret.addAll(p.getSupportedJpegThumbnailSizes());
        }
        return ret;
    }

    /**
     * The 0x0 entry keeps the list non-empty, so the picture size getters then return 0x0 or that
     * entry.
     */
    private List<Size> detectSupportedPictureSizes(CameraParameters2 p) {
        List<Size> ret = null;

        // It can happen that the camera is not connected / no supported picture sizes
        if (p.getSupportedPictureSizes() == null) {
            ret = new ArrayList<Size>();
            ret.add(new Size(0, 0));
        } else {
            ret = p.getSupportedPictureSizes();
        }

        return ret;
    }

    private List<Size> detectSupportedPreviewSizes(CameraParameters2 p) {
        List<Size> ret = new ArrayList<Size>();
        if (p.getSupportedPreviewSizes() != null) {
            ret.addAll(p.getSupportedPreviewSizes());
        }
        return ret;
    }

    /**
     * Returns the device list itself when scenes are supported. detectSceneSupported must run
     * first, because isSceneSupported reads its result.
     */
    private List<String> detectSupportedScenes(CameraParameters2 p) {
        List<String> ret = new ArrayList<String>();
        if (!isSceneSupported())
            return ret;
        return p.getSupportedSceneModes();
    }

    /**
     * Unknown strings are skipped. For example, auto, daylight, foo gives 0 and 4, then -1 is
     * appended if manual white balance is enabled, which initializeLData or the XML decides
     * beforehand.
     */
    private List<Integer> detectSupportedWhiteBalanceModes(CameraParameters2 p) {
        List<Integer> res = new ArrayList<Integer>();
        if (p.getSupportedWhiteBalance() != null) {
            for (String value : p.getSupportedWhiteBalance()) {
                switch (value) {
                    case "auto":
                        res.add(0);
                        break;
                    case "incandescent":
                        res.add(1);
                        break;
                    case "fluorescent":
                        res.add(2);
                        break;
                    case "warm-fluorescent":
                        res.add(3);
                        break;
                    case "daylight":
                        res.add(4);
                        break;
                    case "cloudy-daylight":
                        res.add(5);
                        break;
                    case "twilight":
                        res.add(6);
                        break;
                    case "shade":
                        res.add(7);
                        break;
                }
            }
        }
        if (mManualWhiteBalanceEnabled) res.add(-1);
        return res;
    }

    /**
     * Any of the three keys, a device check, or at least one focus area makes touch focus
     * supported. mMaxNumFocusAreas must be set first.
     */
    private boolean detectTouchFocusSupport(CameraParameters2 p) {
        boolean nvidiaFocus, motoFocus, nonnvmotoFocus, htc;
        nvidiaFocus = (p.get(INTERNAL_PARAM_TOUCHFOCUS_NV_AREAS_TO_FOCUS) != null);
        htc = (p.get(INTERNAL_PARAM_TOUCHFOCUS_TOUCH_FOCUS) != null) || (CameraQuirks.isSpecialSamsungModel());
        motoFocus = (p.get(INTERNAL_PARAM_TOUCHFOCUS_MOT_AREAS_TO_FOCUS) != null);
        nonnvmotoFocus = htc;
        return nvidiaFocus || motoFocus || nonnvmotoFocus || getMaxNumFocusAreas() > 0;
    }

    private int getMaxNumFocusAreas() {
        return mMaxNumFocusAreas;
    }

    /**
     * Runs every detection step once, in an order that matters. ISO values come before the XML
     * merge, so a manual-iso node can replace them. initializeLData comes before the XML, so the
     * file can override its exposure and white balance settings. Area counts come before the
     * metering and touch focus checks. Focus support, touch focus and the manual focus flag come
     * before the focus mode list.
     */
    private void initialize(ICamera camera, CameraInfo cameraInfo, DeviceModelSource modelSource) {
        cameraId = camera.getId();

        // Default capabilities
        mCameraDirectionFront = detectCameraDirectionFront(cameraInfo);
        mIsoFamily = detectIsoFamily(camera);
        mIsoValuesFamily = detectIsoValuesFamily(camera);
        // With no ISO list key, the type family is 0 and the list starts empty rather than null,
        // which the manual-iso XML clear relies on.
        if (mIsoValuesFamily != -1) {
            mIsoSupportedValues = detectSupportedIsoValues(camera, mIsoValuesFamily);
        } else {
            mIsoValuesTypeFamily = 0;
            mIsoSupportedValues = new ArrayList<Integer>();
        }
        // without a list of values, fill in doubling steps between min and max
        if (getIsoMin() != 0 && getIsoMax() != 0 && mIsoSupportedValues.size() == 0) {
            for (int i = getIsoMin(); i <= getIsoMax(); i *= 2) {
                mIsoSupportedValues.add(i);
            }
        }
        mStabilizationFamily = detectStabilizationFamily(camera);
        initializeLData(camera);
        initializeModelData(camera, modelSource);
        initializeExposureCompensationParameters(camera);

        // The contrast family must be known before detectContrastBounds below, which skips the
        // device bounds for families 1 and 2.
        mContrastFamily = detectContrastFamily(camera);
        CameraParameters2 p = camera.getDevice();

        detectSaturationBounds(p);
        detectSharpnessBounds(p);
        detectContrastBounds(p);
        // Each default falls back to 2 when its key is absent or unreadable.
        try {
            saturationDefault = p.getInt("saturation");
        } catch (Exception e1) {
            saturationDefault = 2;
        }
        try {
            sharpnessDefault = p.getInt("sharpness");
        } catch (Exception e1) {
            sharpnessDefault = 2;
        }
        try {
            contrastDefault = p.getInt("contrast");
        } catch (Exception e1) {
            contrastDefault = 2;
        }

        // Ratios are rebuilt only when zoom is supported, which leaves zoomRatios null otherwise.
        zoomSupported = p.isZoomSupported();
        if (isZoomSupported()) {
            rebuildZoomRatios(camera);
        }

        // Raw capture support comes only from a device parameter object that implements
        // RawCaptureSupport.
        if (camera.getDevice() instanceof RawCaptureSupport) {
            bIsRawCaptureSupported = ((RawCaptureSupport) camera.getDevice()).isRawCaptureSupported();
        } else {
            bIsRawCaptureSupported = false;
        }

        // For one device series, raw capture is turned off unless a system version check passes.
        if (DeviceModelChecks.isOnePlusA2001Series()) {
            if (!CameraUtils.isOxygenOsAtMost("2.1.2"))
                bIsRawCaptureSupported = false;
        }

        // These counts are needed before detectMeteringFamily, detectTouchFocusSupport and the
        // face detection flag below.
        mMaxNumDetectedFaces = p.getMaxNumDetectedFaces();
        mMaxNumMeteringAreas = p.getMaxNumMeteringAreas();
        mMaxNumFocusAreas = p.getMaxNumFocusAreas();
        mMeteringFamily = detectMeteringFamily(camera);
        mIsoSupported = detectIsoSupport(camera);
        mFocalLength = detectFocalLength(p);
        mSupportedPictureSizes = detectSupportedPictureSizes(p);
        mSupportedPreviewSizes = detectSupportedPreviewSizes(p);
        mSupportedJpegThumbnailSizes = detectSupportedJpegThumbnailSizes(p);
        if (mSupportedJpegThumbnailSizes.isEmpty()) {
            mSupportedJpegThumbnailSizesMax = null;
        } else {
            // Collections.max uses Size's natural ordering and needs a non-empty list, which the
            // isEmpty test guarantees.
            mSupportedJpegThumbnailSizesMax = java.util.Collections.max(mSupportedJpegThumbnailSizes);
        }
        mSceneSupported = detectSceneSupported(p);
        mSupportedScenes = detectSupportedScenes(p);
        mFocusSupported = detectFocusSupport(p); // needs: supported focus modes
        mFaceDetectionSupported = getMaxNumDetectedFaces() > 0;
        mTouchFocusSupported = detectTouchFocusSupport(p);
        // Must follow the focus, touch focus and XML steps, because it reads their flags.
        mSupportedFocusModes = detectSupportedFocusModes(p);
        // Reads mCameraDirectionFront, which is set at the start of initialize.
        mSupportedFlashModes = detectSupportedFlashModes(p);
        mHorizontalViewAngle = p.getHorizontalViewAngle();
        mVerticalViewAngle = p.getVerticalViewAngle();
        mSupportedColorChannels = detectSupportedColorChannelModes(p);
        // Reads mManualWhiteBalanceEnabled, which initializeLData or the XML may have set.
        mSupportedWhiteBalanceModes = detectSupportedWhiteBalanceModes(p);
        mAutoExposureLockSupported = p.isAutoExposureLockSupported();
        mAutoWhiteBalanceLockSupported = p.isAutoWhiteBalanceLockSupported();
        if (mExposureTimeContinuousSupported == null)
            mExposureTimeContinuousSupported = false;
    }

    /**
     * The raw device bounds are stored first, because hasExposureCompensationBugNote3 compares
     * them with -12 and 12. Two device cases force -4 to 4 in steps of 0.5. Otherwise the device
     * values are used, and a failing step read falls back to 0.5.
     */
    private void initializeExposureCompensationParameters(ICamera camera) {
        CameraParameters2 p = camera.getDevice();
        _cameraMinEvParam = p.getMinExposureCompensation();
        _cameraMaxEvParam = p.getMaxExposureCompensation();

        // Fixed range for these devices
        if (CameraQuirks.isSamsungLegacyCamera()) {
            minEV = -4;
            maxEV = 4;
            evStep = 0.5f;
        }
        else if (hasExposureCompensationBugNote3()) {
            minEV = -4;
            maxEV = 4;
            evStep = 0.5f;
        } else {
            minEV = _cameraMinEvParam;
            maxEV = _cameraMaxEvParam;
            try {
                evStep = p.getExposureCompensationStep();
            } catch (Exception e) {
                e.printStackTrace();
                evStep = 0.5f;
            }
        }

        // For one model a reported step of 1.0 is halved to 0.5; any other step is kept.
        if (DeviceModelChecks.isSamsungI9500()) {
            if (evStep == 1.0f)
                evStep = 0.5f;
        }
    }

    /**
     * Applies only when the parameter object implements ExposureControl and reports non-zero
     * minimum and maximum exposure times. It then builds the exposure list from them, enables
     * shutter priority and continuous exposure time, and enables manual white balance over 1500 to
     * 15000. It returns whether it applied, and initialize ignores the result.
     */
    private boolean initializeLData(ICamera camera) {
        CameraParameters2 p = camera.getDevice();

        if (!(p instanceof ExposureControl))
            return false;

        ExposureControl lcamera = (ExposureControl) p;

        if (lcamera.getMinExposureTime() == 0 || lcamera.getMaxExposureTime() == 0)
            return false;

        buildExposureTimes(lcamera.getMinExposureTime(), lcamera.getMaxExposureTime());
        mModeSpeedEnabled = true;
        mExposureTimeContinuousSupported = true;
        mManualWhiteBalanceEnabled = true;
        mManualWhiteBalanceRange = new IntRange(1500, 15000);

        return true;
    }

    /**
     * Builds three names: manufacturer_model, strippedId_manufacturer_model and
     * id_manufacturer_model, lowercased with spaces turned into underscores. For example,
     * manufacturer Foo Bar and model Baz 2 give foo_bar_baz_2. Each listed file whose extension is
     * exactly xml and whose base matches a name, ignoring case, is parsed. Later files overwrite
     * fields set by earlier ones.
     */
    private void initializeModelData(ICamera camera, DeviceModelSource modelSource) {

        // Load and parse the XML file
        String[] modelFiles = modelSource.listModelFiles();
        String modelName1, modelName2, modelName3;

        // Manufacturer_Model
        modelName2 = modelSource.getManufacturer().toLowerCase(Locale.US).replace(' ', '_') + "_" + modelSource.getModel().toLowerCase(Locale.US).replace(' ', '_');

        String oldModel = CameraHelper.stripTrailingDigits(camera.getId());

        modelName1 = oldModel + "_" + modelName2;
        modelName3 = camera.getId() + "_" + modelName2;
        String[] modelNames = {modelName2, modelName1, modelName3};

        for (String model : modelFiles) {
            // Files without a dot are skipped. Only the text after the last dot counts as the
            // extension, so a.b.xml has base a.b.
            int dotPos = model.lastIndexOf('.');
            if (dotPos != -1) {
                String modeStr = model.substring(dotPos + 1);
                model = model.substring(0, dotPos);
                if (modeStr.equals("xml")) {
                    // the file is loaded once for every matching name
                    for (String modelName : modelNames) {
                        if (modelName.equalsIgnoreCase(model)) {
                            initializeModelData(modelSource, model + "." + modeStr);
                        }
                    }
                }
            }
        }
    }

    private boolean isAutoExposureLockSupportedInternal() {
        return mAutoExposureLockSupported;
    }

    private boolean isAutoWhiteBalanceLockSupportedInternal() {
        return mAutoWhiteBalanceLockSupported;
    }

    /**
     * Public, and used as the last resort of detectStabilizationFamily, giving code 7 when the
     * device reports video stabilization.
     */
    public boolean isImageStabilizationSupportedInternal(ICamera camera) {
        CameraParameters2 p = camera.getDevice();
        return (p.isVideoStabilizationSupported());
    }

    private boolean isModeApertureEnabled() {
        return mModeApertureEnabled;
    }

    private boolean isModeManualEnabled() {
        return mModeManualEnabled;
    }

    private boolean isModeSpeedEnabled() {
        return mModeSpeedEnabled;
    }

    /**
     * Zoom ratios are in hundredths, so a ratio of 400 at index getMaxZoom gives a maximum of 4.0.
     * For one device model the last entry is removed and the new last entry is used, so 100, 200,
     * 300, 350 gives a maximum of 3.0 and a list without 350.
     */
    private void rebuildZoomRatios(ICamera camera) {
        CameraParameters2 p = camera.getDevice();

        if (p.getZoomRatios() == null) {
            zoomRatios = new ArrayList<>();
        } else {
            zoomRatios = p.getZoomRatios();
            if (DeviceModelChecks.isMotoMb525()) {
                // On this device the last zoom ratio is dropped
                // and the one before it is the max zoom ratio
                zoomRatios.remove(zoomRatios.size() - 1);
                mZoomMaxRatio = (float) zoomRatios.get(zoomRatios.size() - 1) / 100f;
            } else {
                // Uses the entry at the index the device reports as its maximum zoom, so that
                // index must lie within the ratio list.
                mZoomMaxRatio = (float) zoomRatios.get(p.getMaxZoom()) / 100f;
            }
        }
    }

    public Apertures getApertures() {
        return mApertures;
    }

    public String getCameraId() {
        return cameraId;
    }

    public int getContrastDefault() {
        return contrastDefault;
    }

    public int getContrastFamily() {
        return mContrastFamily;
    }

    public int getContrastMax() {
        return maxContrast;
    }

    public int getContrastMin() {
        return minContrast;
    }

    /**
     * A stored 0 is read as unset and reported as 4, so a device whose real maximum is 0 also
     * reports 4. The minimum and step getters below follow the same rule with -4 and 0.5.
     */
    public int getExposureCompensationMax() {
        return maxEV == 0 ? 4 : maxEV;
    }

    public int getExposureCompensationMin() {
        return minEV == 0 ? -4 : minEV;
    }

    public float getExposureCompensationStep() {
        return evStep == 0 ? 0.5f : evStep;
    }

    /**
     * ****************************************************************************************************************************
     * Here begins the exposure time part of the class
     * <p/>
     * ****************************************************************************************************************************
     */
    public long getExposureTimeMax() {
        // Converts the longest time from seconds to nanoseconds with truncation, so 30 s gives
        // 30000000000. Needs mExposureTimes set.
        long ret = (long) (mExposureTimes.getLongest().seconds * 1000000000.0);
        return ret;
    }

    /**
     * Same conversion for the shortest time; 1/8000 s gives 125000.
     */
    public long getExposureTimeMin() {
        return (long) (mExposureTimes.getShortest().seconds * 1000000000.0);
    }

    public float getFocalLength() {
        return mFocalLength;
    }

    public float getHorizontalViewAngle() {
        return mHorizontalViewAngle;
    }

    public CommandSequence getIsoAutoCommands() {
        return mIsoAutoCommands;
    }


    public int getIsoFamily() {
        return mIsoFamily;
    }

    /**
     * Returns the largest listed value, or 0 for a null or empty list. Two device models always
     * get 800, which also feeds the doubling fill in initialize.
     */
    public int getIsoMax() {
        if (DeviceModelChecks.isSamsungI9300() ||  DeviceModelChecks.isSamsungN7100())
            return 800;

        int res = 0;

        if (mIsoSupportedValues != null)
            if (mIsoSupportedValues.size() > 0)
                for (int value : mIsoSupportedValues) {
                    if (value > res)
                        res = value;
                }

        return res;
    }

    public int getIsoMin() {
        if (DeviceModelChecks.isSamsungI9300() ||  DeviceModelChecks.isSamsungN7100())
            return 100;

        // Integer.MAX_VALUE marks that no value was found and is turned into 0 below, matching
        // getIsoMax for an empty list. Two device models always get 100.
        int res = java.lang.Integer.MAX_VALUE;

        if (mIsoSupportedValues != null)
            if (mIsoSupportedValues.size() > 0)
                for (int value : mIsoSupportedValues) {
                    if (value < res)
                        res = value;
                }

        if (res == java.lang.Integer.MAX_VALUE)
            res = 0;

        return res;
    }

    public int getIsoValuesFamily() {
        return mIsoValuesFamily;
    }

    public int getIsoValuesTypeFamily() {
        return mIsoValuesTypeFamily;
    }

    public Size getJpegThumbnailSizeMax() {
        return mSupportedJpegThumbnailSizesMax;
    }

    public CommandSequence getManualFocusCommands() {
        return mManualFocusCommands;
    }

    public FloatRange getManualFocusRange() {
        return mManualFocusRange;
    }

    public CommandSequence getManualIsoCommands() {
        return mManualIsoCommands;
    }

    public int getMaxNumDetectedFaces() {
        return mMaxNumDetectedFaces;
    }

    public int getMaxNumMeteringAreas() {
        return mMaxNumMeteringAreas;
    }

    /**
     * Picks the largest width times height, keeps the first on ties, and returns the list element
     * itself. The 0x0 start is returned only when no size has a positive area.
     */
    public Size getMaxPictureResolution() {
        Size size = new Size(0, 0);
        List<Size> list = getSupportedPictureSizes();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).width * list.get(i).height > size.width * size.height) {
                size = list.get(i);
            }
        }

        return size;

    }

    /**
     * Same scan over preview sizes. An empty list, which detectSupportedPreviewSizes gives when
     * the device has none, returns 0x0.
     */
    public Size getMaxPreviewResolution() {

        Size size = new Size(0, 0);
        List<Size> list = getSupportedPreviewSizes();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).width * list.get(i).height > size.width * size.height) {
                size = list.get(i);
            }
        }

        return size;
    }

    public int getMeteringFamily() {
        return mMeteringFamily;
    }

    /**
     * Keeps the first size whose area is below the 9999x9999 start; that start is returned when no
     * listed size is smaller.
     */
    public Size getMinPictureResolution() {

        Size size = new Size(9999, 9999);
        List<Size> list = getSupportedPictureSizes();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).width * list.get(i).height < size.width * size.height) {
                size = list.get(i);
            }
        }

        return size;
    }

    public CommandSequence getModeApertureCommands() {
        return mModeApertureCommands;
    }

    public CommandSequence getModeManualCommands() {
        return mModeManualCommands;
    }

    public CommandSequence getModeProgramCommands() {
        return mModeProgramCommands;
    }

    public CommandSequence getModeSpeedCommands() {
        return mModeSpeedCommands;
    }

    /**
     * Unlike getMaxPictureResolution, this updates its own new Size through set instead of
     * returning a list element; on ties the first largest wins.
     */
    public Size getPictureSizeMax() {
        Size ret = null;
        List<Size> sizes = getSupportedPictureSizes();
        ret = new Size(0, 0);
        for (Size current : sizes) {
            if (current.getArea() > ret.getArea()) {
                ret.set(current);
            }
        }
        return ret;
    }

    /**
     * Starts from 99999x99999 and copies in the values of the first smallest size through set.
     */
    public Size getPictureSizeMin() {
        Size ret = null;
        List<Size> sizes = getSupportedPictureSizes();
        ret = new Size(99999, 99999);
        for (Size current : sizes) {
            if (current.getArea() < ret.getArea()) {
                ret.set(current);
            }
        }
        return ret;
    }

    public Size getPreviewSizeMax() {
        Size ret = null;
        List<Size> sizes = getSupportedPreviewSizes();
        ret = new Size(0, 0);
        for (Size current : sizes) {
            if (current.getArea() > ret.getArea()) {
                ret.set(current);
            }
        }
        return ret;
    }

    public int getSaturationDefault() {
        return saturationDefault;
    }

    public int getSaturationMax() {
        return maxSaturation;
    }

    public int getSaturationMin() {
        return minSaturation;
    }

    public int getSharpnessDefault() {
        return sharpnessDefault;
    }

    public int getSharpnessMax() {
        return maxSharpness;
    }

    public int getSharpnessMin() {
        return minSharpness;
    }

    public int getStabilizationFamily() {
        return mStabilizationFamily;
    }

    /**
     * Converts each entry, in list order, to truncated nanoseconds; 1/125 s gives 8000000. Needs
     * mExposureTimes set.
     */
    public long[] getSupportedExposureTimes() {
        int length = mExposureTimes.length();
        long[] res = new long[length];
        for (int i = 0; i < length; i++) {
            res[i] = (long) (mExposureTimes.getExposureTime(i).seconds * 1000000000.0);
        }
        return res;
    }

    @Override
    public ExposureTimes getSupportedExposureValues() {
        return mExposureTimes;
    }

    /**
     * Returns the field's list itself, the same one getIsoMin and getIsoMax scan.
     */
    public List<Integer> getSupportedIsoValues() {
        return mIsoSupportedValues;
    }

    public List<Size> getSupportedJpegThumbnailSizes() {
        return mSupportedJpegThumbnailSizes;
    }

    public List<Size> getSupportedPictureSizes() {
        return mSupportedPictureSizes;
    }

    public List<Size> getSupportedPreviewSizes() {
        return mSupportedPreviewSizes;
    }

    /**
     * Null when zoom is unsupported.
     */
    public List<Integer> getSupportedZoomRatios() {
        return zoomRatios;
    }

    public float getVerticalViewAngle() {
        return mVerticalViewAngle;
    }


    public CommandSequence getWhiteBalanceCustomCommands() {
        return mManualWhiteBalanceCommands;
    }

    public int getWhiteBalanceTemperatureMax() {
        // Returns 0 unless a range exists and manual white balance is enabled. With
        // initializeLData's range this gives 15000, and the minimum getter gives 1500.
        return (mManualWhiteBalanceRange != null && mManualWhiteBalanceEnabled) ? mManualWhiteBalanceRange.getHigh() : 0;
    }


    public int getWhiteBalanceTemperatureMin() {
        return (mManualWhiteBalanceRange != null && mManualWhiteBalanceEnabled) ? mManualWhiteBalanceRange.getLow() : 0;
    }

    public CommandSequence getZoomInCommands() {
        return mZoomInCommands;
    }

    public float getZoomMaxRatio() {
        // Returns 0 when zoom is unsupported or no ratios were listed.
        return mZoomMaxRatio;
    }

    public CommandSequence getZoomOutCommands() {
        return mZoomOutCommands;
    }


    public CommandSequence getZoomStopCommands() {
        return mZoomStopCommands;
    }

    /**
     * Looks up the exact integer zoom, with no interpolation between keys. Returns 0 when no map
     * was loaded or the zoom has no entry.
     */
    public double getZoomToMaxAperture(int zoom) {
        if (mZoomToMaxAperture == null) return 0;
        if (mZoomToMaxAperture.containsKey(zoom))
            return mZoomToMaxAperture.get(zoom);
        else return 0.;
    }

    /**
     * True only for one device model whose raw EV bounds are exactly -12 and 12;
     * initializeExposureCompensationParameters then uses -4 to 4.
     */
    public boolean hasExposureCompensationBugNote3() {
        return DeviceModelChecks.isSamsungN900() && _cameraMinEvParam == -12 && _cameraMaxEvParam == 12;
    }

    public boolean isAutoExposureLockSupported() {
        return isAutoExposureLockSupportedInternal();
    }

    public boolean isAutoWhiteBalanceLockSupported() {
        return isAutoWhiteBalanceLockSupportedInternal();
    }

    public boolean isCameraDirectionFront() {
        return mCameraDirectionFront;
    }

    /**
     * Codes come from detectSupportedColorChannelModes: 0 always, and 1 for a mono effect.
     */
    public boolean isColorChannelModeSupported(int mode) {
        return mSupportedColorChannels.contains(mode);
    }

    /**
     * Codes 0 and 3 are always supported. Codes 1, 2 and 4 depend on the sports, night and
     * fireworks scenes, codes 5 to 7 on the mode flags from initializeLData or the XML, and any
     * other code is unsupported.
     */
    public boolean isExposureModeSupported(int mode) {
        switch (mode) {
            case 0:
                return true;
            case 3:
                return true;
            case 1:
                return isSceneModeSupported("sports");
            case 2:
                return isSceneModeSupported("night");
            case 4:
                return isSceneModeSupported("fireworks");
            case 5:
                return isModeSpeedEnabled();
            case 6:
                return isModeApertureEnabled();
            case 7:
                return isModeManualEnabled();
        }
        return false;
    }


    public boolean isExposureTimeContinuousSupported() {
        // Unboxes the Boolean, which initialize sets to a non-null value.
        return mExposureTimeContinuousSupported;
    }

    /**
     * Set in initialize from a positive detected-face count.
     */
    public boolean isFaceDetectionSupported() {
        return mFaceDetectionSupported;
    }


    public boolean isFlashModeSupported(int mode) {
        return mSupportedFlashModes.contains(mode);
    }

    /**
     * Leaves out code 3, which detectSupportedFlashModes adds for off or for any front camera, so
     * a camera with only 3 reports no flash. Code 1 always comes with 2, so it needs no test.
     */
    public boolean isFlashSupported() {
        return isFlashModeSupported(2)
                || isFlashModeSupported(0)
                || isFlashModeSupported(4)
                || isFlashModeSupported(5)
                || isFlashModeSupported(6)
                || isFlashModeSupported(7);
    }

    public boolean isFocusModeSupported(int mode) {
        return mSupportedFocusModes.contains(mode);
    }

    public boolean isFocusSupported() {
        return mFocusSupported;
    }

    /**
     * Any family code other than -1, including 7 from video stabilization, counts as supported.
     */
    public boolean isImageStabilizationSupported() {
        return mStabilizationFamily != -1;
    }

    /**
     * Linear scan of ISO_VALUES for an exact match; it does not consult the device's own list.
     */
    public boolean isIsoPreset(int value) {
        for (int currentValue : ISO_VALUES)
            if (currentValue == value)
                return true;
        return false;
    }

    public boolean isIsoSupported() {
        return mIsoSupported;
    }


    public boolean isManualFocusSupported() {
        // Code 6 comes from the fv-manual focus mode or from an enabled manual-focus node in the
        // XML.
        return isFocusModeSupported(6);
    }


    /**
     * Java runs field initializers before the constructor body, so this false is set before
     * initialize runs. The value initialize assigns is kept, even though the field is declared
     * below the constructor.
     */
    boolean bIsRawCaptureSupported = false;

    public boolean isRawCaptureSupported() {
        return bIsRawCaptureSupported;
    }

    /**
     * mSupportedScenes is empty rather than null when scenes are unsupported, so this returns
     * false then.
     */
    public boolean isSceneModeSupported(String sceneMode) {
        return mSupportedScenes.contains(sceneMode);
    }


    public boolean isSceneSupported() {
        return mSceneSupported;
    }

    public boolean isTouchFocusSupported() {
        return mTouchFocusSupported;
    }

    /**
     * Uses the same area count that makes detectMeteringFamily return 3 when no metering key is
     * present.
     */
    public boolean isTouchMeteringSupported() {
        return getMaxNumMeteringAreas() > 0;
    }

    public boolean isWhiteBalanceModeSupported(int mode) {
        return mSupportedWhiteBalanceModes.contains(mode);
    }

    /**
     * True when any white balance code exists, including a list holding only -1 from manual white
     * balance.
     */
    public boolean isWhiteBalanceSupported() {
        return mSupportedWhiteBalanceModes.size() > 0;
    }

    public boolean isZoomOptical() {
        return mZoomIsOptical;
    }

    public boolean isZoomSupported() {
        return zoomSupported;
    }

    /**
     * Parses one XML file and applies each data element that has a type attribute. Elements are
     * found at any depth under the root and handled in document order, so a later element of the
     * same type overwrites an earlier one. A null stream skips the file. Parse and configuration
     * errors are logged and I/O errors are ignored. A NumberFormatException from manual-focus,
     * white balance or zoom-to-max-aperture parsing is not caught here and leaves the constructor.
     */
    private void initializeModelData(DeviceModelSource modelSource, String model) {
        try {
            // Load the file as an inputstream
            InputStream is = modelSource.openModelFile(model);
            if (is == null)
                return;
            try {

            // Parse the XML document
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities
            try {
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            // Reached even when setting either feature failed, since that exception is swallowed
            // and the parser keeps its defaults.
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(is);

            // Normalize the XML structure
            doc.getDocumentElement().normalize();

            // Initialize all the capabilities
            NodeList list = doc.getDocumentElement().getElementsByTagName(NODE_DATA);

            if (list == null)
                return;

            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                if (node == null)
                    continue;
                // Elements without a type attribute, or with a type not listed below, are skipped.
                if (!(node.getAttributes().getNamedItem(ATTRIBUTE_TYPE) == null)) {
                    String attribute = node.getAttributes().getNamedItem(ATTRIBUTE_TYPE).getNodeValue();
                    switch (attribute) {
                        case NODE_MODE_APERTURE_PRIORITY:
                            // An absent attribute leaves the earlier value, including an enabled
                            // flag set by initializeLData.
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_ENABLED) == null))
                                mModeApertureEnabled = node.getAttributes().getNamedItem(ATTRIBUTE_ENABLED).getNodeValue().equals(VALUE_TRUE);
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS) == null))
                                mModeApertureCommands = new CommandSequence(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS).getNodeValue());
                            break;
                        case NODE_MODE_SHUTTER_PRIORITY:
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_ENABLED) == null))
                                mModeSpeedEnabled = node.getAttributes().getNamedItem(ATTRIBUTE_ENABLED).getNodeValue().equals(VALUE_TRUE);
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS) == null))
                                mModeSpeedCommands = new CommandSequence(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS).getNodeValue());
                            break;
                        case NODE_MODE_MANUAL:
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_ENABLED) == null))
                                mModeManualEnabled = node.getAttributes().getNamedItem(ATTRIBUTE_ENABLED).getNodeValue().equals(VALUE_TRUE);
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS) == null))
                                mModeManualCommands = new CommandSequence(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS).getNodeValue());
                            break;
                        case NODE_MODE_PROGRAM:
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS) == null))
                                mModeProgramCommands = new CommandSequence(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS).getNodeValue());
                            break;
                        case NODE_ZOOM:
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_OPTICAL) == null))
                                mZoomIsOptical = node.getAttributes().getNamedItem(ATTRIBUTE_OPTICAL).getNodeValue().equals(VALUE_TRUE);
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_IN_COMMANDS) == null))
                                mZoomInCommands = new CommandSequence(node.getAttributes().getNamedItem(ATTRIBUTE_IN_COMMANDS).getNodeValue());
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_OUT_COMMANDS) == null))
                                mZoomOutCommands = new CommandSequence(node.getAttributes().getNamedItem(ATTRIBUTE_OUT_COMMANDS).getNodeValue());
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_STOP_COMMANDS) == null))
                                mZoomStopCommands = new CommandSequence(node.getAttributes().getNamedItem(ATTRIBUTE_STOP_COMMANDS).getNodeValue());
                            break;
                        case NODE_MANUAL_FOCUS:
                            // All four attributes must be present or the node is ignored entirely;
                            // the range values are parsed as floats.
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_ENABLED) == null) &&
                                    !(node.getAttributes().getNamedItem(ATTRIBUTE_RANGE_LOW) == null) &&
                                    !(node.getAttributes().getNamedItem(ATTRIBUTE_RANGE_HIGH) == null) &&
                                    !(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS) == null)) {
                                mManualFocusEnabled = node.getAttributes().getNamedItem(ATTRIBUTE_ENABLED).getNodeValue().equalsIgnoreCase("true");
                                mManualFocusRange = new FloatRange(Float.parseFloat(node.getAttributes().getNamedItem(ATTRIBUTE_RANGE_LOW).getNodeValue()), Float.parseFloat(node.getAttributes().getNamedItem(ATTRIBUTE_RANGE_HIGH).getNodeValue()));
                                mManualFocusCommands = new CommandSequence(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS).getNodeValue());
                            }
                            break;
                        case NODE_MANUAL_WHITE_BALANCE:
                            // The enabled flag and the range need enabled, range-low and
                            // range-high together. The commands are optional, and when absent any
                            // earlier sequence is kept.
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_ENABLED) == null) &&
                                    !(node.getAttributes().getNamedItem(ATTRIBUTE_RANGE_LOW) == null) &&
                                    !(node.getAttributes().getNamedItem(ATTRIBUTE_RANGE_HIGH) == null)) {
                                mManualWhiteBalanceEnabled = node.getAttributes().getNamedItem(ATTRIBUTE_ENABLED).getNodeValue().equalsIgnoreCase("true");
                                mManualWhiteBalanceRange = new IntRange(Integer.parseInt(node.getAttributes().getNamedItem(ATTRIBUTE_RANGE_LOW).getNodeValue()), Integer.parseInt(node.getAttributes().getNamedItem(ATTRIBUTE_RANGE_HIGH).getNodeValue()));
                                if (!(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS) == null)) {
                                    mManualWhiteBalanceCommands = new CommandSequence(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS).getNodeValue());
                                }
                            }
                            break;
                        case NODE_MANUAL_ISO:
                            // Needs all three attributes. The values are separated by spaces,
                            // unlike the comma list from the device, and replace the detected list
                            // in file order without sorting. Tokens that are not integers are
                            // logged and dropped, so 100 200 x400 gives 100 and 200.
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_SUPPORTED_VALUES) == null) &&
                                    !(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS) == null) &&
                                    !(node.getAttributes().getNamedItem(ATTRIBUTE_AUTO_COMMANDS) == null)) {
                                String isoSupportedValues[] = node.getAttributes().getNamedItem(ATTRIBUTE_SUPPORTED_VALUES).getNodeValue().split(" ");
                                mIsoSupportedValues.clear();
                                for (String a : isoSupportedValues) {
                                    try {
                                        mIsoSupportedValues.add(Integer.parseInt(a));
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                mManualIsoCommands = new CommandSequence(node.getAttributes().getNamedItem(ATTRIBUTE_COMMANDS).getNodeValue());
                                mIsoAutoCommands = new CommandSequence(node.getAttributes().getNamedItem(ATTRIBUTE_AUTO_COMMANDS).getNodeValue());
                            }
                            break;
                        case NODE_SHUTTER_SPEEDS:
                            // Each child element becomes one ExposureTime from its time and value
                            // attributes, or ExposureTime(1.0, "0") when either attribute is
                            // missing; text nodes are skipped.
                            NodeList shutterSpeedsList = node.getChildNodes();
                            ExposureTime time;
                            List<ExposureTime> shutterSpeeds;
                            shutterSpeeds = new ArrayList<>();
                            for (int j = 0; j < shutterSpeedsList.getLength(); j++) {
                                if (shutterSpeedsList.item(j) instanceof Element) {
                                    Element shutterSpeed = (Element) shutterSpeedsList.item(j);
                                    if (shutterSpeed.hasAttribute(ATTRIBUTE_VALUE) && shutterSpeed.hasAttribute(ATTRIBUTE_TIME))
                                        time = new ExposureTime(shutterSpeed.getAttribute(ATTRIBUTE_TIME), shutterSpeed.getAttribute(ATTRIBUTE_VALUE));
                                    else
                                        time = new ExposureTime(1.0, "0");
                                    shutterSpeeds.add(time);
                                }
                            }
                            // The list is reversed, so the last element in the file is passed
                            // first to ExposureTimes.
                            Collections.reverse(shutterSpeeds);
                            ExposureTime[] shutterSpeedsArray = new ExposureTime[shutterSpeeds.size()];
                            shutterSpeedsArray = shutterSpeeds.toArray(shutterSpeedsArray);
                            // Replaces whatever initializeLData or an earlier node built.
                            mExposureTimes = new ExposureTimes(shutterSpeedsArray);
                            break;
                        case NODE_EXPOSURE_TIME:
                            // The bounds are compared with getExposureTimeMin and
                            // getExposureTimeMax, which return nanoseconds, so the range
                            // attributes are read on that scale.
                            long min_long = 0, max_long = 0;
                            String min = null, max = null;
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_RANGE_LOW) == null))
                                min = node.getAttributes().getNamedItem(ATTRIBUTE_RANGE_LOW).getNodeValue();
                            if (!(node.getAttributes().getNamedItem(ATTRIBUTE_RANGE_HIGH) == null))
                                max = node.getAttributes().getNamedItem(ATTRIBUTE_RANGE_HIGH).getNodeValue();
                            if(min!=null)
                                try {
                                    min_long = Long.parseLong(min);
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            if(max!=null)
                            try {
                                max_long = Long.parseLong(max);
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                            // Either bound alone is enough, because a missing side is taken from
                            // the current exposure list when one exists. For example, range-low
                            // 1000000 with a list whose longest time is 30 s builds from 1000000
                            // to 30000000000. The list is rebuilt only when both ends are positive
                            // and the maximum is larger; otherwise the node changes nothing.
                            if (min_long > 0 || max_long > 0) {
                                if (min_long == 0 && mExposureTimes != null)
                                    min_long = getExposureTimeMin();
                                if (max_long == 0 && mExposureTimes != null)
                                    max_long = getExposureTimeMax();
                                if (min_long > 0 &&
                                        max_long > 0 &&
                                        max_long > min_long) {
                                    buildExposureTimes(min_long, max_long);
                                }
                            }
                            break;
                        case NODE_APERTURES:
                            // Built like shutter-speeds, with Aperture(1.0, "0") for incomplete
                            // elements, but not reversed, so Apertures receives them in file
                            // order.
                            NodeList aperturesList = node.getChildNodes();
                            Aperture aperture;
                            List<Aperture> apertures;
                            apertures = new ArrayList<>();
                            for (int j = 0; j < aperturesList.getLength(); j++) {
                                if (aperturesList.item(j) instanceof Element) {
                                    Element currentAperture = (Element) aperturesList.item(j);
                                    if (currentAperture.hasAttribute(ATTRIBUTE_VALUE) && currentAperture.hasAttribute(ATTRIBUTE_APERTURE))
                                        aperture = new Aperture(currentAperture.getAttribute(ATTRIBUTE_APERTURE), currentAperture.getAttribute(ATTRIBUTE_VALUE));
                                    else
                                        aperture = new Aperture(1.0, "0");
                                    apertures.add(aperture);
                                }
                            }
                            Aperture[] aperturesArray = new Aperture[apertures.size()];
                            aperturesArray = apertures.toArray(aperturesArray);
                            mApertures = new Apertures(aperturesArray);
                            break;
                        case NODE_ZOOM_TO_MAX_APERTURE:
                            NodeList zoomToMaxApertureList = node.getChildNodes();
                            int currentZoom;
                            double currentZoomToMaxAperture;
                            // A fresh map is made for each node, so a later node of this type
                            // discards earlier pairs. Within one node a repeated zoom keeps the
                            // last value, and elements missing either attribute are skipped.
                            mZoomToMaxAperture = new HashMap<>();
                            for (int j = 0; j < zoomToMaxApertureList.getLength(); j++) {
                                if (zoomToMaxApertureList.item(j) instanceof Element) {
                                    Element currentAperture = (Element) zoomToMaxApertureList.item(j);
                                    if (currentAperture.hasAttribute(ATTRIBUTE_ZOOM) && currentAperture.hasAttribute(ATTRIBUTE_MAX_APERTURE)) {
                                        currentZoom = Integer.parseInt(currentAperture.getAttribute(ATTRIBUTE_ZOOM));
                                        currentZoomToMaxAperture = Double.parseDouble(currentAperture.getAttribute(ATTRIBUTE_MAX_APERTURE));
                                        mZoomToMaxAperture.put(currentZoom, currentZoomToMaxAperture);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
            } finally {
                // Closes the stream whether parsing succeeded or threw, including on the early
                // return when no data list is found.
                is.close();
            }
        } catch (SAXException | ParserConfigurationException e) {
            // A parse error comes from parse, before any field is set from this file.
            e.printStackTrace();
        } catch (IOException ignored) {
        }
    }
}
