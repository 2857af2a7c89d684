/*
 * Turns one Camera2 CameraCharacteristics object into plain fields that the getters expose:
 * supported modes become lists of lowercase strings, output sizes become lists of the package's
 * own Size, ranges are split into min and max numbers, and capability arrays become boolean flags.
 * readCharacteristics must run before any getter is useful; until then every list and size is null
 * and every number is zero or false. Each call builds every list anew, and the getters return
 * those lists themselves rather than copies. Keys the device doesn't report mostly fall back to
 * empty lists or zero values; the JPEG size list is the exception, and its absence throws.
 */
package com.evbeto.android.interop.cameracompat.camera2;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.util.SizeF;
import android.view.SurfaceHolder;

import com.evbeto.android.interop.cameracompat.Size;

import java.util.ArrayList;
import java.util.List;

import device.compat.DeviceModelChecks;
import device.compat.SdkLevels;

/**
 * Holds results only; it keeps no reference to the characteristics it was filled from.
 */
public class Camera2Capabilities {

    /**
     * Always begins with "off", which is added before the device's modes are scanned, so the list
     * is never empty once filled; whether CONTROL_AE_MODE_OFF itself is offered is tracked
     * separately in aeOffSupported.
     */
    private List<String> aeModes;
    private List<Float> apertures;
    /**
     * Each entry is a new two-element array {lower, upper}, e.g. {15, 30}, copied from a reported
     * target fps Range.
     */
    private List<int[]> fpsRanges;
    private List<Size> previewSizes;
    private List<String> sceneModes;
    private List<Size> thumbnailSizes;
    private List<Size> pictureSizes;
    /**
     * Always begins with "fixed"; "fv-manual" and "infinity" appear only when the lens reports a
     * positive minimum focus distance.
     */
    private List<String> afModes;
    private List<String> awbModes;
    /**
     * Consecutive integers from 100 up to maxZoom inclusive, one for each hundredth of zoom ratio.
     */
    private List<Integer> zoomSteps;
    private List<String> antibandingModes;
    private List<String> effects;

    /**
     * Only the width and height of the active array rectangle are kept; its offsets are dropped.
     */
    private Size activeArraySize;
    /**
     * Set only on Marshmallow and later, so it stays null on older releases.
     */
    private Size preCorrectionActiveArraySize;
    private Size pixelArraySize;

    private SizeF physicalSize;
    /**
     * First entry of the reported focal lengths; it keeps its previous value when the array is
     * missing or empty.
     */
    private float focalLength;
    /**
     * Written only while AF modes are scanned and CONTROL_AF_MODE_OFF is listed; otherwise it
     * keeps its previous value, which is zero on a new object.
     */
    private float minFocusDistance;

    /**
     * Largest JPEG output size by pixel count.
     */
    private Size maxPictureSize;
    /**
     * Largest RAW_SENSOR output size by pixel count, or 0x0 when the device lists none.
     */
    private Size maxRawSize;

    private int minExposureCompensation;
    private int maxExposureCompensation;
    /**
     * Exposure value per compensation unit; 1 when the step key is missing.
     */
    private float exposureCompensationStep;
    private boolean aeOffSupported;
    private int maxAeRegions;
    private int maxAfRegions;
    private boolean awbManualSupported;

    private long exposureTimeMin;
    private long exposureTimeMax;
    private int sensitivityMin;
    private int sensitivityMax;

    private int maxFaceCount;
    private boolean faceDetectionSupported;

    /**
     * Maximum digital zoom ratio times 100, truncated to an int.
     */
    private int maxZoom;
    private boolean opticalStabilizationSupported;
    private boolean videoStabilizationSupported;

    private boolean fastEdgeSupported;
    private boolean highQualityEdgeSupported;
    private boolean rawSupported;

    /**
     * Set to true by readCharacteristics when the model-specific override replaces the reported
     * compensation range and step; nothing in this class sets it back to false.
     */
    private boolean exposureCompensationWorkaround = false;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in later calls; the
     * other list getters behave the same way.
     */
    public List<int[]> getFpsRanges() {
        return fpsRanges;
    }

    public List<Size> getPreviewSizes() {
        return previewSizes;
    }

    public List<String> getSceneModes() {
        return sceneModes;
    }

    public List<String> getAwbModes() {
        return awbModes;
    }

    public List<Integer> getZoomSteps() {
        return zoomSteps;
    }

    /**
     * Fills the fields in one pass over the characteristics. Order matters here: activeArraySize
     * must be set before the preview sizes are filtered against it. When the device gives no JPEG
     * size list, it throws a RuntimeException whose message carries the
     * Camera2DeviceCamera.describeCharacteristics output.
     */
    @TargetApi(21)
    public void readCharacteristics(CameraCharacteristics characteristics) {

        final Rect activeArrayRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (activeArrayRect != null) {
            activeArraySize = new Size(activeArrayRect.width(), activeArrayRect.height());
        } else {
            // A missing key gives a default-constructed Size, so the later width and height checks
            // against the active array don't read through a null.
            activeArraySize = new Size();
        }
        final android.util.Size activeArrayRect2 = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        if (activeArrayRect2 != null) {
            pixelArraySize = Camera2Utils.toSize(activeArrayRect2);
        } else {
            pixelArraySize = new Size();
        }
        // The pre-correction array key exists only from API 23, so older releases skip this block.
        if (SdkLevels.isAtLeastMarshmallowCompat()) {
            final Rect activeArrayRectPreCorrection = characteristics.get(CameraCharacteristics.SENSOR_INFO_PRE_CORRECTION_ACTIVE_ARRAY_SIZE);
            if (activeArrayRectPreCorrection != null) {
                preCorrectionActiveArraySize = new Size(activeArrayRectPreCorrection.width(), activeArrayRectPreCorrection.height());
            } else {
                preCorrectionActiveArraySize = new Size();
            }
        }

        // Get physical size
        physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);

        // Supported capabilities
        int[] availableCapabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        // Reset first so that a later call can't keep a true value from an earlier one; the scan
        // stops at the first RAW capability it finds.
        rawSupported = false;
        if (availableCapabilities != null) {
            for (final int cap : availableCapabilities) {
                if (cap == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW) {
                    rawSupported = true;
                    break;
                }
            }
        }

        // Get focal length
        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        // Only the first focal length is kept, even when the lens reports several.
        if (focalLengths != null && focalLengths.length > 0) {
            focalLength = focalLengths[0];
        }

        // Auto exposure modes
        aeModes = new ArrayList<>();
        // Added unconditionally; modes that this switch does not handle, such as plain
        // CONTROL_AE_MODE_ON, add no entry.
        aeModes.add("off");
        aeOffSupported = false;
        final int[] availableAeModes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        if (availableAeModes != null) {
            for (final int mode : availableAeModes) {
                switch (mode) {
                    case CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
                        aeModes.add("on");
                        break;
                    case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH:
                        aeModes.add("auto");
                        break;
                    case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE:
                        aeModes.add("red-eye");
                        break;
                    case CameraMetadata.CONTROL_AE_MODE_OFF:
                        // Recorded as a flag rather than as a list entry, so the list gets no
                        // second "off".
                        aeOffSupported = true;
                        break;
                }
            }
        }
        // Torch is offered when both "on" and "auto" flash modes are available
        if (aeModes.contains("on") && aeModes.contains("auto")) {
            aeModes.add("torch");
        }

        // Read AF modes
        afModes = new ArrayList<>();
        // Added unconditionally, so the list holds "fixed" even for a lens that reports only
        // autofocus modes.
        afModes.add("fixed");
        final int[] availableAfModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (availableAfModes != null) {
            for (final int mode : availableAfModes) {
                switch (mode) {
                    case CameraMetadata.CONTROL_AF_MODE_AUTO:
                        afModes.add("auto");
                        break;
                    case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                        afModes.add("continuous-picture");
                        break;
                    case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                        afModes.add("continuous-video");
                        break;
                    case CameraMetadata.CONTROL_AF_MODE_EDOF:
                        afModes.add("edof");
                        break;
                    case CameraMetadata.CONTROL_AF_MODE_MACRO:
                        afModes.add("macro");
                        break;
                    case CameraMetadata.CONTROL_AF_MODE_OFF:
                        // In Camera2, a minimum focus distance of 0 means a fixed-focus lens, so
                        // the manual entries are added only for a positive distance; a missing key
                        // is treated as 0.
                        minFocusDistance = Camera2Utils.firstNonNull(characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE), 0.0f);
                        if (minFocusDistance > 0.0f) {
                            afModes.add("fv-manual");
                            afModes.add("infinity");
                        }
                        break;
                }
            }
        }

        // Scene modes
        sceneModes = new ArrayList<>();
        final int[] availableSceneModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        if (availableSceneModes != null) {
            for (final int sceneMode : availableSceneModes) {
                switch (sceneMode) {
                    // CONTROL_SCENE_MODE_DISABLED is listed as "auto"; scene modes that match no
                    // case add nothing.
                    case CameraMetadata.CONTROL_SCENE_MODE_DISABLED:
                        sceneModes.add("auto");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_ACTION:
                        sceneModes.add("action");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_PORTRAIT:
                        sceneModes.add("portrait");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE:
                        sceneModes.add("landscape");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_NIGHT:
                        sceneModes.add("night");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_NIGHT_PORTRAIT:
                        sceneModes.add("night-portrait");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_THEATRE:
                        sceneModes.add("theatre");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_BEACH:
                        sceneModes.add("beach");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_SNOW:
                        sceneModes.add("snow");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_SUNSET:
                        sceneModes.add("sunset");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_STEADYPHOTO:
                        sceneModes.add("steadyphoto");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_FIREWORKS:
                        sceneModes.add("fireworks");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_SPORTS:
                        sceneModes.add("sports");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_PARTY:
                        sceneModes.add("party");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_CANDLELIGHT:
                        sceneModes.add("candlelight");
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_BARCODE:
                        sceneModes.add("barcode");
                        break;
                }
            }
        }

        // Effects
        effects = new ArrayList<>();
        final int[] availableEffects = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS);
        if (availableEffects != null) {
            for (final int effect : availableEffects) {
                switch (effect) {
                    // CONTROL_EFFECT_MODE_OFF is listed as "none".
                    case CameraMetadata.CONTROL_EFFECT_MODE_OFF:
                        effects.add("none");
                        break;
                    case CameraMetadata.CONTROL_EFFECT_MODE_MONO:
                        effects.add("mono");
                        break;
                    case CameraMetadata.CONTROL_EFFECT_MODE_NEGATIVE:
                        effects.add("negative");
                        break;
                    case CameraMetadata.CONTROL_EFFECT_MODE_SOLARIZE:
                        effects.add("solarize");
                        break;
                    case CameraMetadata.CONTROL_EFFECT_MODE_POSTERIZE:
                        effects.add("posterize");
                        break;
                    case CameraMetadata.CONTROL_EFFECT_MODE_SEPIA:
                        effects.add("sepia");
                        break;
                    case CameraMetadata.CONTROL_EFFECT_MODE_WHITEBOARD:
                        effects.add("whiteboard");
                        break;
                    case CameraMetadata.CONTROL_EFFECT_MODE_BLACKBOARD:
                        effects.add("blackboard");
                        break;
                    case CameraMetadata.CONTROL_EFFECT_MODE_AQUA:
                        effects.add("aqua");
                        break;
                }
            }
        }

        // Antibanding
        antibandingModes = new ArrayList<>();
        final int[] availableAntibandingModes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES);
        if (availableAntibandingModes != null) {
            for (final int antibandingMode : availableAntibandingModes) {
                switch (antibandingMode) {
                    case CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_OFF:
                        antibandingModes.add("off");
                        break;
                    case CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_50HZ:
                        antibandingModes.add("50hz");
                        break;
                    case CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_60HZ:
                        antibandingModes.add("60hz");
                        break;
                    case CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_AUTO:
                        antibandingModes.add("auto");
                        break;
                }
            }
        }

        // Auto white balance modes
        awbModes = new ArrayList<>();
        awbManualSupported = false;
        final int[] availableAwbModes = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        if (availableAwbModes != null) {
            for (final int awbMode : availableAwbModes) {
                switch (awbMode) {
                    case CameraMetadata.CONTROL_AWB_MODE_AUTO:
                        awbModes.add("auto");
                        break;
                    case CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT:
                        awbModes.add("incandescent");
                        break;
                    case CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT:
                        awbModes.add("fluorescent");
                        break;
                    case CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT:
                        awbModes.add("warm-fluorescent");
                        break;
                    case CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT:
                        awbModes.add("daylight");
                        break;
                    case CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT:
                        awbModes.add("cloudy-daylight");
                        break;
                    case CameraMetadata.CONTROL_AWB_MODE_TWILIGHT:
                        awbModes.add("twilight");
                        break;
                    case CameraMetadata.CONTROL_AWB_MODE_SHADE:
                        awbModes.add("shade");
                        break;
                    case CameraMetadata.CONTROL_AWB_MODE_OFF:
                        // AWB off is exposed as "fv-temperature" and also marks manual white
                        // balance as supported.
                        awbModes.add("fv-temperature");
                        awbManualSupported = true;
                        break;
                }
            }
        }

        // Get thumbnailSizes
        thumbnailSizes = new ArrayList<>();
        // Thumbnail sizes are copied in the reported order, with no filtering and no removal of
        // duplicates.
        final android.util.Size[] availableThumbnailSizes = characteristics.get(CameraCharacteristics.JPEG_AVAILABLE_THUMBNAIL_SIZES);
        if (availableThumbnailSizes != null) {
            for (final android.util.Size size : availableThumbnailSizes) {
                thumbnailSizes.add(Camera2Utils.toSize(size));
            }
        }

        // Get picture sizes and select the bigger one
        pictureSizes = new ArrayList<>();
        final StreamConfigurationMap streamconfigmap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // A null list is treated as fatal because pictureSizes and maxPictureSize are both built
        // from it.
        final android.util.Size[] availablePictureSizes = streamconfigmap.getOutputSizes(ImageFormat.JPEG);
        if (availablePictureSizes == null) {
            final String msg = Camera2DeviceCamera.describeCharacteristics(characteristics);
            throw new RuntimeException("Size list for JPEG format was unexpectedly null. Parameters:\n" + msg);
        }
        // Starting from 0x0 means any real size replaces it. The comparison is by width times
        // height and is strict, so on a tie the size seen first wins; for example, 4000x3000
        // (12,000,000) beats 4032x2268 (9,144,576).
        Size maxSize = new Size(0, 0);
        for (final android.util.Size size : availablePictureSizes) {
            final Size s = Camera2Utils.toSize(size);
            if (s.width * s.height > maxSize.width * maxSize.height) {
                maxSize = s;
            }
            // Duplicates are skipped through contains, which compares with Size.equals.
            if (!pictureSizes.contains(s)) {
                pictureSizes.add(s);
            }
        }
        maxPictureSize = maxSize;

        // Get preview sizes
        previewSizes = new ArrayList<>();

        // Only sizes up to 1920x1080 that fit in the active array
        final StreamConfigurationMap streamconfigmap4 = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Sizes that can be output to a SurfaceHolder target are the preview candidates.
        final android.util.Size[] availablePreviewSizes = streamconfigmap4.getOutputSizes(SurfaceHolder.class);
        for (final android.util.Size size : availablePreviewSizes) {
           // The two dimensions are checked separately: 1440x1080 passes, while 1080x1920 is
           // dropped because its height exceeds 1080, even though its area is no larger than
           // 1920x1080.
           if (size.getWidth() <= 1920 && size.getHeight() <= 1080) {
                if (size.getWidth() <= activeArraySize.width && size.getHeight() <= activeArraySize.height) {
                    previewSizes.add(Camera2Utils.toSize(size));
                }
            }
        }
        for (final Size ps : previewSizes) {
            Log.d("Camera2Capabilities", "Preview size: " + ps.toString());
        }

        // Largest preview size with the aspect ratio of the largest picture size
        Size maxPreviewSize = new Size(0, 0);
        for (final Size ps : previewSizes) {
            if (ps.getArea() > maxPreviewSize.getArea() && Math.abs(ps.getRatio() - maxSize.getRatio()) < 0.1f) {
                maxPreviewSize.set(ps);
            }
        }
        if (maxPreviewSize.getArea() == 0 && !previewSizes.isEmpty()) {
            maxPreviewSize.set(previewSizes.get(0));
            for (final Size ps : previewSizes) {
                if (ps.getArea() > maxPreviewSize.getArea()) {
                    maxPreviewSize.set(ps);
                }
            }
        }

        // Get raw sizes and select the bigger one
        Size maxSizeRaw = new Size(0, 0);

        // getOutputSizes returns null for a format the device can't output, which leaves
        // maxSizeRaw at 0x0.
        if (streamconfigmap4.getOutputSizes(ImageFormat.RAW_SENSOR) != null) {
            for (final android.util.Size size : streamconfigmap4.getOutputSizes(ImageFormat.RAW_SENSOR)) {
                // Only a strictly larger area replaces the current maximum, so the first of
                // several equally sized entries is kept.
                if (size.getWidth() * size.getHeight() > maxSizeRaw.getArea()) {
                    maxSizeRaw.set(size);
                }
            }
        }
        maxRawSize = maxSizeRaw;

        // Get fps ranges
        fpsRanges = new ArrayList<>();
        // Each Range is unboxed into an int pair; the list stays empty when the key is missing.
        final Range<Integer>[] availablefpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (availablefpsRanges != null) {
            for (final Range<Integer> fpsr : availablefpsRanges) {
                final int[] arrFps = new int[2];
                arrFps[0] = fpsr.getLower();
                arrFps[1] = fpsr.getUpper();
                fpsRanges.add(arrFps);
            }
        }

        // Exposure compensation
        Range<Integer> exposureCompensationRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        // Without a reported range, both ends are 0, leaving no compensation steps.
        if (exposureCompensationRange != null) {
            maxExposureCompensation = exposureCompensationRange.getUpper();
            minExposureCompensation = exposureCompensationRange.getLower();
        } else {
            minExposureCompensation = maxExposureCompensation = 0;
        }
        Rational exposureCompensationStepRational = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        // The Rational step becomes a float; for example, 1/3 gives about 0.333 EV per unit.
        if (exposureCompensationStepRational != null) {
            exposureCompensationStep = exposureCompensationStepRational.floatValue();
        } else {
            exposureCompensationStep = 1.f;
        }

        // On the listed models below Nougat, the reported values are replaced by a fixed range of
        // -18 to 18 units at 1/6 EV each, that is -3 to +3 EV, and the override flag is raised.
        if ((DeviceModelChecks.isNexus5X() || DeviceModelChecks.isNexus6P()) && !SdkLevels.isAtLeastNougat()) {
            exposureCompensationWorkaround = true;
            maxExposureCompensation = 18;
            minExposureCompensation = -18;
            exposureCompensationStep = 1/6f;
        }

        // AE/AF/AWB regions
        maxAeRegions = Camera2Utils.firstNonNull(characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE), 0);
        final int maxAwbRegions = Camera2Utils.firstNonNull(characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB), 0);
        maxAfRegions = Camera2Utils.firstNonNull(characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF), 0);

        // Face detection
        faceDetectionSupported = false;
        // Support means that SIMPLE or FULL mode is listed; a device that lists only OFF leaves
        // the flag false.
        int[] faceDetectionModes = characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
        if (faceDetectionModes != null) {
            for (final int faceDetectionMode : faceDetectionModes) {
                if (faceDetectionMode == CameraMetadata.STATISTICS_FACE_DETECT_MODE_SIMPLE ||
                        faceDetectionMode == CameraMetadata.STATISTICS_FACE_DETECT_MODE_FULL) {
                    faceDetectionSupported = true;
                }
            }
        }
        maxFaceCount = Camera2Utils.firstNonNull(characteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT), 0);

        // Zoom
        maxZoom = (int) (100 * Camera2Utils.firstNonNull(characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM), 1.0f));
        zoomSteps = new ArrayList<>();
        for (int i = 100; i <= maxZoom; i++) {
            zoomSteps.add(i);
        }

        // Stabilization
        videoStabilizationSupported = false;
        int[] videoStabilizationModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        if (videoStabilizationModes != null) {
            for (final int mode : videoStabilizationModes) {
                // Only CONTROL_VIDEO_STABILIZATION_MODE_ON sets the flag.
                if (mode == CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                    videoStabilizationSupported = true;
                }
            }
        }
        // Both ends are reset to 0 before reading, so a missing range reports 0 to 0.
        sensitivityMin = sensitivityMax = 0;
        Range<Integer> sensitivityRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        if (sensitivityRange != null) {
            sensitivityMax = sensitivityRange.getUpper();
            sensitivityMin = sensitivityRange.getLower();
        }
        exposureTimeMin = exposureTimeMax = 0;
        // Camera2 reports exposure times in nanoseconds; both ends stay 0 when the key is missing.
        Range<Long> exposureTimeRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        if (exposureTimeRange != null) {
            exposureTimeMax = exposureTimeRange.getUpper();
            exposureTimeMin = exposureTimeRange.getLower();
        }
        apertures = new ArrayList<>();
        // Apertures are kept as the reported f-numbers, in the order given.
        float[] availableApertures = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
        if (availableApertures != null) {
            for (final float aperture : availableApertures) {
                apertures.add(aperture);
            }
        }
        opticalStabilizationSupported = false;
        int[] opticalStabilizationModes = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
        if (opticalStabilizationModes != null) {
            for (final int mode : opticalStabilizationModes) {
                if (mode == CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                    opticalStabilizationSupported = true;
                }
            }
        }
        // The two edge flags are independent; a device can list either mode, both or neither.
        highQualityEdgeSupported = fastEdgeSupported = false;
        int[] edgeModes = characteristics.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES);
        if (edgeModes != null) {
            for (final int edgeMode : edgeModes) {
                if (edgeMode == CameraMetadata.EDGE_MODE_HIGH_QUALITY) {
                    highQualityEdgeSupported = true;
                }
                if (edgeMode == CameraMetadata.EDGE_MODE_FAST) {
                    fastEdgeSupported = true;
                }
            }
        }
    }

    /**
     * Reflects support for CONTROL_AE_MODE_OFF; the "off" entry in aeModes is present either way.
     */
    public boolean isAeOffSupported() {
        return aeOffSupported;
    }

    /**
     * True when AWB off is supported, which also put "fv-temperature" into awbModes.
     */
    public boolean isAwbManualSupported() {
        return awbManualSupported;
    }

    public boolean isFastEdgeSupported() {
        return fastEdgeSupported;
    }

    public boolean isHighQualityEdgeSupported() {
        return highQualityEdgeSupported;
    }

    public boolean isFaceDetectionSupported() {
        return faceDetectionSupported;
    }

    public boolean isOpticalStabilizationSupported() {
        return opticalStabilizationSupported;
    }

    public boolean isRawSupported() {
        return rawSupported;
    }

    public boolean isVideoStabilizationSupported() {
        return videoStabilizationSupported;
    }

    /**
     * True only after readCharacteristics has applied the model-specific compensation override.
     */
    public boolean isExposureCompensationOverridden() {
        return exposureCompensationWorkaround;
    }

    /**
     * Multiply a compensation index by this step to get EV; for example, 3 × 1/3 = 1 EV.
     */
    public float getExposureCompensationStep() {
        return exposureCompensationStep;
    }

    public float getFocalLength() {
        return focalLength;
    }

    /**
     * Zero unless readCharacteristics saw CONTROL_AF_MODE_OFF together with a reported positive
     * distance.
     */
    public float getMinFocusDistance() {
        return minFocusDistance;
    }

    public int getMaxAeRegions() {
        return maxAeRegions;
    }

    public int getMaxAfRegions() {
        return maxAfRegions;
    }

    public int getMaxExposureCompensation() {
        return maxExposureCompensation;
    }

    public long getExposureTimeMax() {
        return exposureTimeMax;
    }

    public int getSensitivityMax() {
        return sensitivityMax;
    }

    public int getMaxFaceCount() {
        return maxFaceCount;
    }

    public Size getMaxPictureSize() {
        return maxPictureSize;
    }

    /**
     * 0x0 when no RAW_SENSOR sizes were reported.
     */
    public Size getMaxRawSize() {
        return maxRawSize;
    }

    /**
     * Zoom ratio times 100, so 100 means no digital zoom.
     */
    public int getMaxZoom() {
        return maxZoom;
    }

    public int getMinExposureCompensation() {
        return minExposureCompensation;
    }

    public long getExposureTimeMin() {
        return exposureTimeMin;
    }

    public int getSensitivityMin() {
        return sensitivityMin;
    }

    public Size getActiveArraySize() { return activeArraySize; }

    /**
     * Null when the device doesn't report the key, or before readCharacteristics has run.
     */
    public SizeF getPhysicalSize() { return physicalSize; }

    public Size getPixelArraySize() { return pixelArraySize; }

    /**
     * Null before readCharacteristics has run, or on releases below Marshmallow.
     */
    public Size getPreCorrectionActiveArraySize() { return preCorrectionActiveArraySize; }

    public List<String> getAntibandingModes() { return antibandingModes; }

    public List<Float> getApertures() {
        return apertures;
    }

    public List<String> getEffects() { return effects; }

    public List<String> getAeModes() { return aeModes; }

    public List<String> getAfModes() { return afModes; }

    public List<Size> getThumbnailSizes() { return thumbnailSizes; }

    public List<Size> getPictureSizes() { return pictureSizes; }
}
