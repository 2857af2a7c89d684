/*
 * Wraps a Camera2 device behind a string-keyed parameters interface with named modes. create
 * builds a RequestBuilders from a preview and a still-capture template, then loadCharacteristics
 * reads the camera's CameraCharacteristics once into lists of mode names, sizes and limits and
 * writes default settings. Setters turn names such as "auto" or "sepia" into CaptureRequest values
 * and write them into the shared builders, mostly through setValueAll. buildRequest attaches
 * target surfaces, applies temporary exposure changes, builds one CaptureRequest and then restores
 * the builders, so a setter must run before the build it should affect. Request flags gathered by
 * setters are cleared at the end of every build.
 */
package app.camera2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.camera.CameraDevice2;
import app.camera.CameraInterface;
import app.camera.CameraParameters2;
import app.camera.CameraSize;
import app.camera.CaptureSettings;
import app.camera.ExposureControl;
import app.camera.FocusDistanceControl;
import device.compat.SdkLevels;

import com.evbeto.android.cameraengine.CameraCapabilities2;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private, so instances come only from create. The capability lists filled
 * there are returned directly by the getters, so every caller gets the same list objects.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Parameters implements CameraParameters2, CaptureSettings, ExposureControl, FocusDistanceControl {

    /**
     * Holds the builders that every setter writes into. It must exist before loadCharacteristics
     * runs, because loading ends by writing default focus, flash and exposure settings into it.
     */
    private RequestBuilders requestSettings;

    /**
     * Supported mode names, filled once by loadCharacteristics. The matching set methods ignore
     * any name that is not in the list, so these lists decide which values can reach the builders.
     */
    private List<String> flashModes;
    private List<String> focusModes;
    private List<String> sceneModes;
    private List<String> colorEffects;
    private List<String> antibandingModes;
    private List<String> whiteBalanceModes;

    /**
     * Sizes copied from the characteristics. previewSizes keeps only sizes whose pixel area fits
     * within the display's area.
     */
    private List<CameraSize> thumbnailSizes;
    private List<CameraSize> pictureSizes;
    private List<CameraSize> previewSizes;

    /**
     * Each entry is a two-element {lower, upper} array copied from one target fps Range.
     */
    private List<int[]> fpsRanges;
    private List<Float> apertures;
    /**
     * Zoom percentages from 100 up to maxZoomPercent in steps of 1. The zoom field holds an index
     * into this list, not a percentage.
     */
    private List<Integer> zoomRatios;
    private int zoom;

    /**
     * Compensation limits are counted in steps, and exposureCompensationStep is the EV value of
     * one step. The workaround in loadCharacteristics may replace all three.
     */
    private int maxExposureCompensation;
    private int minExposureCompensation;
    private float exposureCompensationStep;
    /**
     * When true, setExposureCompensation only stores the step in exposureCompensation, and
     * buildRequest turns it into a scaled manual exposure time for still requests.
     */
    private boolean exposureWorkaround = false;
    private int exposureCompensation = 0;

    /**
     * previewSize stays null until setPreviewSize is called. pictureSize starts as the largest
     * JPEG output. rawSize starts as the largest RAW_SENSOR output, or 0x0 when there is none.
     */
    private CameraSize previewSize;
    private CameraSize pictureSize;
    private CameraSize rawSize;

    private boolean autoExposureLockSupported;
    private boolean awbLockSupported;
    private boolean videoStabilizationSupported;

    /**
     * Parts of the GPS location. Each GPS setter changes one part and rebuilds the whole Location
     * from all four, so parts never set are sent as 0.
     */
    private double gpsLatitude = 0;
    private double gpsLongitude = 0;
    private double gpsAltitude = 0;
    private long gpsTimestamp = 0;

    private int maxMeteringAreas;
    private int maxFocusAreas;
    private int maxFaceCount;
    private boolean faceDetectSupported;

    /**
     * Last accepted flash and focus mode names. They change only when a supported name is passed,
     * and buildRequest and setExposureModeProgram write flashMode again.
     */
    private String flashMode;
    private String focusMode;


    /**
     * Maximum digital zoom times 100, truncated by the cast: 4.0 gives 400, and 3.999 gives 399.
     */
    private int maxZoomPercent;

    private int maxIso;
    private int minIso;

    private long maxExposureTime;
    private long minExposureTime;

    /**
     * Set only when AF mode OFF is listed and LENS_INFO_MINIMUM_FOCUS_DISTANCE is present and
     * positive. Otherwise it stays 0 and "fv-manual" is not offered.
     */
    private float minFocusDistance;
    private Context context;

    /**
     * Bits ORed in by addRequestFlag: 1 from setPreviewSize and 2 from setRawCapture. It is reset
     * to 0 at the end of every buildRequest and is separate from the flags argument that
     * buildRequest takes.
     */
    private int requestFlags;

    // Records a base exposure time (e.g. when locked auto exposure) to apply exposure compensation
    private long baseExposureTime = -1;
    /**
     * -1 means no base has been recorded. If a still request is built under the workaround while
     * the base exposure time is still -1, the computed time is negative and the clamp raises it to
     * minExposureTime.
     */
    private int baseSensitivity = -1;

    /**
     * focalLength holds only the first listed focal length in millimetres. physicalSize is the
     * sensor size in millimetres, which getHorizontalViewAngle uses.
     */
    private float focalLength;
    private SizeF physicalSize;
    /**
     * Sensor active array dimensions. Metering rectangles and the zoom crop region are expressed
     * in this coordinate space.
     */
    private CameraSize activeArraySize;
    private boolean rawSupported;
    private boolean rawCapture = false;
    private boolean rawCompression = false;
    private String rawFilename;
    /**
     * Kept so that flatten can list every characteristics key with its value.
     */
    private CameraCharacteristics characteristics;

    private Camera2Parameters() {
        this.requestFlags = 0;
    }

    /**
     * The order inside matters. The context must be set before loadCharacteristics reads the
     * display size through it, and requestSettings must exist before loading writes its defaults.
     */
    public static Camera2Parameters create(Context _ctx, CameraDevice device, CameraCharacteristics _chars) {

        Camera2Parameters params = new Camera2Parameters();
        params.context = _ctx;

        // Create a new set of request builders
        params.requestSettings = new RequestBuilders(device, CameraDevice.TEMPLATE_PREVIEW, CameraDevice.TEMPLATE_STILL_CAPTURE);


        // Load up parameters
        params.loadCharacteristics(_chars);

        return params;
    }

    /**
     * The sensitivity number is reported only while AE mode is OFF, because only then does
     * SENSOR_SENSITIVITY control exposure. With any AE mode on, the result is "auto".
     */
    private String getIsoString() {
        if (requestSettings.getValue(CaptureRequest.CONTROL_AE_MODE) == CaptureRequest.CONTROL_AE_MODE_OFF) {
            return String.valueOf(getSensitivity());
        } else {
            return "auto";
        }
    }

    /**
     * Keeps the entries of the ISO table that lie within [minIso, maxIso] and joins them after
     * "auto". For example, if the entries in range are 100, 200 and 400, the result is
     * "auto,100,200,400". If none are in range, for instance when the sensitivity key was missing
     * and both limits are 0, the result is "auto,".
     */
    private String getIsoValues() {
        final int[] isoTable = CameraCapabilities2.ISO_VALUES;
        List<Integer> usefulTable = new ArrayList<>();
        for (int e : isoTable) {
            if ((e >= getMinIso()) && (e <= getMaxIso())) usefulTable.add(e);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("auto,");
        for (int i = 0; i < usefulTable.size(); i++) {
            sb.append(String.valueOf(usefulTable.get(i)));
            if (i < usefulTable.size() - 1) sb.append(",");
        }
        return sb.toString();
    }

    public int getRotation() {
        return requestSettings.getValue(CaptureRequest.JPEG_ORIENTATION);
    }


    public int getSensitivity() {
        return requestSettings.getValue(CaptureRequest.SENSOR_SENSITIVITY);
    }

    public CameraSize getActiveArraySize() {
        return activeArraySize;
    }

    public boolean isExposureWorkaround() {
        return exposureWorkaround;
    }

    public boolean isRawSupported() {
        return rawSupported;
    }

    //
    // Call this with locked auto exposure to record the current exposure settings to apply exposure
    // compensation correctly
    //
    public void setBaseExposure(long exposureTime, int sensitivity) {
        this.baseExposureTime = exposureTime;
        this.baseSensitivity = sensitivity;
    }

    public void addRequestFlag(int flag) {
        // The flag is ORed in, so setting the same bit twice changes nothing. Bits stay set until
        // buildRequest clears them all.
        this.requestFlags = this.requestFlags | flag;
    }

    /**
     * Writes the lens focus distance into all builders. setFocusDistanceNormalized maps a 0..1
     * position onto this value.
     */
    public void setFocusDistance(float dist) {
        requestSettings.setValueAll(CaptureRequest.LENS_FOCUS_DISTANCE, dist);
    }

    public void setRawCapture(boolean toggle) {
        // Request flag 2 is added whether raw capture is switched on or off.
        this.rawCapture = toggle;
        addRequestFlag(2);
    }

    public void setRawCompression(boolean toggle) {
        this.rawCompression = toggle;
    }

    public void setRawFilename(String filename) {
        this.rawFilename = filename;
    }


    /**
     * A positive value switches AE off in the builders and sets that sensitivity. Zero or a
     * negative value returns to program AE through setExposureModeProgram; set("iso", "auto")
     * takes this path by passing -1.
     */
    public void setSensitivity2(int value) {
        if (value > 0) {
            Log.e("Camera2Parameters", "setSensitivity(" + value + ")");
            requestSettings.setValueAll(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            requestSettings.setValueAll(CaptureRequest.SENSOR_SENSITIVITY, value);
        } else {
            setExposureModeProgram();
        }
    }

    /**
     * Builds a fresh Location from all four stored parts and writes it into every builder. This
     * way a change to one part never drops the others.
     */
    private void applyGpsLocation() {
        Location location = new Location("gps");
        location.setLatitude(gpsLatitude);
        location.setLongitude(gpsLongitude);
        location.setAltitude(gpsAltitude);
        location.setTime(gpsTimestamp);
        requestSettings.setValueAll(CaptureRequest.JPEG_GPS_LOCATION, location);
    }

    /**
     * Runs once from create. Each block reads one characteristics key and turns it into mode
     * names, sizes or limits. Keys read without a null check must be present on the device. ISO
     * range, exposure time range, apertures, optical stabilisation, edge modes, minimum focus
     * distance and RAW outputs are checked and may be missing.
     */
    private void loadCharacteristics(CameraCharacteristics chars) {
        // Store a copy of the characteristics object
        characteristics = chars;

        // Store the active array dimensions of the sensor (used to set focus and exposure areas)
        Rect rect = chars.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Stored only as width and height. The offsets of the rect are dropped, so later crop and
        // metering rectangles start from (0,0) of this size.
        activeArraySize = new CameraSize(rect.width(), rect.height());

        // The pixel array size is only logged next to the active array size.
        Size pixArray = chars.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        Log.e("Camera2Parameters", "Sensor rect: " + rect.width() + "x" + rect.height());
        Log.e("Camera2Parameters", "Pixel array: " + pixArray.getWidth() + "x" + pixArray.getHeight());

        // Get the physical dimensions of the sensor in mm
        physicalSize = chars.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);

        // Are we RAW-capable?
        rawSupported = false;
        // RAW support is true as soon as any listed capability equals the RAW capability.
        int[] availableCapabilities = chars.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        for (int capability : availableCapabilities)
            if (capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW)
                rawSupported = true;

        // Get focal length
        float[] fl = chars.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        // Keeps the first listed focal length only. The array must not be empty.
        this.focalLength = fl[0];

        // Auto-exposure parameters
        this.flashModes = new ArrayList<>();
        // "off" is always the first flash name, whatever AE modes exist.
        this.flashModes.add("off");
        // Support for the AE lock is inferred from AE mode OFF being listed.
        autoExposureLockSupported = false;
        int[] aeModes = chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        for (int mode : aeModes) {
            switch (mode) {
                case CameraCharacteristics.CONTROL_AE_MODE_OFF:
                    autoExposureLockSupported = true;
                    break;
                case CameraCharacteristics.CONTROL_AE_MODE_ON:
                    // Flash off already added
                    break;
                case CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH:
                    flashModes.add("auto");
                    break;
                case CameraCharacteristics.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
                    flashModes.add("on");
                    break;
                case CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE:
                    flashModes.add("red-eye");
                    break;
            }
        }
        // "torch" is offered only when both "on" and "auto" were found, so a device that lists
        // always-flash without auto-flash gets no torch.
        if (flashModes.contains("on") && flashModes.contains("auto")) {
            flashModes.add("torch");
        }

        // Auto-focus parameters
        this.focusModes = new ArrayList<>();
        // "fixed" is always offered, even when the device lists no AF mode OFF.
        this.focusModes.add("fixed");
        int[] afModes = chars.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        for (int mode : afModes) {
            switch (mode) {
                // The condition also stores the minimum focus distance as a side effect. If AF
                // mode OFF is not listed, minFocusDistance stays 0, and both normalized focus
                // methods work with a range of zero width.
                case CameraCharacteristics.CONTROL_AF_MODE_OFF:
                    // Fixed added above
                    // Manual focus needs a known, positive minimum focus distance
                    if (
                            (chars.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) != null) &&
                                    ((minFocusDistance = chars.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)) > 0)
                            ) {
                        focusModes.add("fv-manual");
                    }
                    break;
                case CameraCharacteristics.CONTROL_AF_MODE_AUTO:
                    focusModes.add("auto");
                    break;
                case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                    focusModes.add("continuous-picture");
                    break;
                case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                    focusModes.add("continuous-video");
                    break;
                case CameraCharacteristics.CONTROL_AF_MODE_EDOF:
                    focusModes.add("edof");
                    break;
                case CameraCharacteristics.CONTROL_AF_MODE_MACRO:
                    focusModes.add("macro");
                    break;
            }
        }


        // Scene modes
        this.sceneModes = new ArrayList<>();
        // CONTROL_SCENE_MODE_DISABLED is exposed as "auto", and setSceneMode maps "auto" back to
        // DISABLED.
        int[] afSceneModes = chars.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        for (int mode : afSceneModes) {
            switch (mode) {
                case CameraCharacteristics.CONTROL_SCENE_MODE_DISABLED:
                    sceneModes.add("auto");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_ACTION:
                    sceneModes.add("action");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_BARCODE:
                    sceneModes.add("barcode");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_BEACH:
                    sceneModes.add("beach");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_CANDLELIGHT:
                    sceneModes.add("candlelight");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_FIREWORKS:
                    sceneModes.add("fireworks");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_LANDSCAPE:
                    sceneModes.add("landscape");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_NIGHT:
                    sceneModes.add("night");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_NIGHT_PORTRAIT:
                    sceneModes.add("night-portrait");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_PARTY:
                    sceneModes.add("party");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_PORTRAIT:
                    sceneModes.add("portrait");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_SNOW:
                    sceneModes.add("snow");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_SPORTS:
                    sceneModes.add("sports");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_STEADYPHOTO:
                    sceneModes.add("steadyphoto");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_SUNSET:
                    sceneModes.add("sunset");
                    break;
                case CameraCharacteristics.CONTROL_SCENE_MODE_THEATRE:
                    sceneModes.add("theatre");
                    break;
            }
        }

        // Colour modes
        this.colorEffects = new ArrayList<>();
        // Effect modes with no case here are skipped, so they are never offered by
        // getSupportedColorEffects.
        for (int mode : chars.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS)) {
            switch (mode) {
                case CameraCharacteristics.CONTROL_EFFECT_MODE_OFF:
                    colorEffects.add("none");
                    break;
                case CameraCharacteristics.CONTROL_EFFECT_MODE_MONO:
                    colorEffects.add("mono");
                    break;
                case CameraCharacteristics.CONTROL_EFFECT_MODE_NEGATIVE:
                    colorEffects.add("negative");
                    break;
                case CameraCharacteristics.CONTROL_EFFECT_MODE_SEPIA:
                    colorEffects.add("sepia");
                    break;
                case CameraCharacteristics.CONTROL_EFFECT_MODE_AQUA:
                    colorEffects.add("aqua");
                    break;
                case 3: // CameraCharacteristics.CONTROL_EFFECT_MODE_SOLARIZE
                    colorEffects.add("solarize");
                    break;
                case 6: // CameraCharacteristics.CONTROL_EFFECT_MODE_WHITEBOARD
                    colorEffects.add("whiteboard");
                    break;
                case 7: // CameraCharacteristics.CONTROL_EFFECT_MODE_BLACKBOARD
                    colorEffects.add("blackboard");
                    break;
            }
        }

        // Anti-banding modes
        this.antibandingModes = new ArrayList<>();
        // Mode listing for Antibanding
        for (int mode : chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES))
            switch (mode) {
                case CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_AUTO:
                    antibandingModes.add("auto");
                    break;
                case CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_50HZ:
                    antibandingModes.add("50hz");
                    break;
                case CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_60HZ:
                    antibandingModes.add("60hz");
                    break;
                case CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_OFF:
                    antibandingModes.add("off");
                    break;
            }

        // Get WB modes
        this.whiteBalanceModes = new ArrayList<>();
        awbLockSupported = false;
        // AWB mode OFF adds no name; it only marks the AWB lock as supported.
        for (int mode : chars.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)) {
            switch (mode) {
                // AWB lock is treated as supported if android.control.awbAvailableModes contains OFF
                case CameraCharacteristics.CONTROL_AWB_MODE_OFF:
                    awbLockSupported = true;
                    break;
                case CameraCharacteristics.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT:
                    whiteBalanceModes.add("cloudy-daylight");
                    break;
                case CameraCharacteristics.CONTROL_AWB_MODE_DAYLIGHT:
                    whiteBalanceModes.add("daylight");
                    break;
                case CameraCharacteristics.CONTROL_AWB_MODE_FLUORESCENT:
                    whiteBalanceModes.add("fluorescent");
                    break;
                case CameraCharacteristics.CONTROL_AWB_MODE_INCANDESCENT:
                    whiteBalanceModes.add("incandescent");
                    break;
                case CameraCharacteristics.CONTROL_AWB_MODE_SHADE:
                    whiteBalanceModes.add("shade");
                    break;
                case CameraCharacteristics.CONTROL_AWB_MODE_TWILIGHT:
                    whiteBalanceModes.add("twilight");
                    break;
                case CameraCharacteristics.CONTROL_AWB_MODE_WARM_FLUORESCENT:
                    whiteBalanceModes.add("warm-fluorescent");
                    break;
                case CameraCharacteristics.CONTROL_AWB_MODE_AUTO:
                    whiteBalanceModes.add("auto");
                    break;
            }
        }

        // Get thumbnail sizes
        this.thumbnailSizes = new ArrayList<>();
        for (Size size : chars.get(CameraCharacteristics.JPEG_AVAILABLE_THUMBNAIL_SIZES))
            this.thumbnailSizes.add(CameraUtils.toDimensions(size));

        // Get picture sizes
        this.pictureSizes = new ArrayList<>();
        // The default picture size is the JPEG output with the largest area. On equal areas the
        // first one seen is kept, because the comparison uses a strict greater-than.
        StreamConfigurationMap smap = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = smap.getOutputSizes(ImageFormat.JPEG);
        pictureSize = new CameraSize(0, 0);
        for (Size size : sizes) {
            CameraSize pictureSize = CameraUtils.toDimensions(size);
            if ((pictureSize.width * pictureSize.height) > (this.pictureSize.width * this.pictureSize.height))
                this.pictureSize = pictureSize;
            this.pictureSizes.add(pictureSize);
        }

        // Get preview sizes, keeping only those no larger than the display
        this.previewSizes = new ArrayList<>();
        // Sizes are filtered by pixel area, not by each side. On a 1080x1920 display (2,073,600
        // pixels), 1920x1080 is kept because its area is equal, and 2560x1440 is dropped.
        smap = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] previewSizes = smap.getOutputSizes(SurfaceHolder.class);

        Point displaySize = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(displaySize);

        for (Size size : previewSizes) {
            if ((size.getWidth() * size.getHeight()) <= (displaySize.x * displaySize.y)) {
                this.previewSizes.add(CameraUtils.toDimensions(size));
            }
        }

        for (CameraSize size : this.previewSizes)
            Log.d("Camera2Parameters", "Preview size: " + size.toString());


        // Get raw size (largest, none specified)
        this.rawSize = new CameraSize(0, 0);
        // RAW_SENSOR outputs may be absent, and then rawSize stays 0x0. Otherwise the output with
        // the largest area is copied into rawSize.
        if (smap.getOutputSizes(ImageFormat.RAW_SENSOR) != null) {
            for (Size size : smap.getOutputSizes(ImageFormat.RAW_SENSOR))
                if (size.getWidth() * size.getHeight() > rawSize.getArea())
                    rawSize.setFromSize(size);
        }

        // Get preview fps ranges
        this.fpsRanges = new ArrayList<>();
        // Copies each Range into an int pair, for example [15, 30] becomes {15, 30}.
        for (Range<Integer> range : chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)) {
            int[] fpsRange = {range.getLower(), range.getUpper()};
            this.fpsRanges.add(fpsRange);
        }


        // Get exposure compensation information
        Range<Integer> range = chars.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        // By default the range and step come straight from the AE compensation characteristics.
        // The block below can replace them.
        this.maxExposureCompensation = range.getUpper();
        this.minExposureCompensation = range.getLower();
        this.exposureCompensationStep = chars.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();
        // On the devices matched here, the compensation range is replaced by a fixed ±18 steps of
        // 1/6 EV, which is ±3 EV. From then on, setExposureCompensation only stores the step, and
        // buildRequest applies it as an exposure time. From Nougat on the override is off.
        if (
                (CameraInterface.isNexus5x() ||
                        CameraInterface.isHuaweiNexus6p()) &&
                        !SdkLevels.isAtLeastNougat()
                ) {
            exposureWorkaround = true;
            this.maxExposureCompensation = 18;
            this.minExposureCompensation = -18;
            this.exposureCompensationStep = 1.0f / 6.0f;
        }

        // Get focus and metering areas
        this.maxMeteringAreas = chars.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        chars.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB).intValue();
        this.maxFocusAreas = chars.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);

        // Face detection parameters
        faceDetectSupported = false;
        // Face detection counts as supported if SIMPLE or FULL is listed. getMaxNumDetectedFaces
        // reports maxFaceCount only in that case.
        int[] faceDetectModes = chars.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
        for (int mode : faceDetectModes)
            if ((mode == CameraCharacteristics.STATISTICS_FACE_DETECT_MODE_SIMPLE) ||
                    (mode == CameraCharacteristics.STATISTICS_FACE_DETECT_MODE_FULL))
                faceDetectSupported = true;
        this.maxFaceCount = chars.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);

        // Zoom parameters
        this.maxZoomPercent = (int) (chars.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) * 100);
        this.zoomRatios = new ArrayList<>();
        // With a maximum digital zoom of 4.0 the list holds 100..400, which is 301 entries, so
        // getMaxZoom returns 300. With 1.0 it holds only 100.
        for (int i = 100; i <= maxZoomPercent; i++) this.zoomRatios.add(i);

        // Video stabilization parameters
        videoStabilizationSupported = false;
        // Video stabilization counts as supported only if the ON mode is listed.
        int[] videoStabilizationModes = chars.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        for (int mode : videoStabilizationModes)
            if (mode == CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON)
                videoStabilizationSupported = true;

        // ISO limits
        this.maxIso = this.minIso = 0;
        // Both ISO limits stay 0 when the range is missing. getIsoValues then offers only "auto".
        Range<Integer> iso = chars.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        if (iso != null) {
            this.maxIso = iso.getUpper();
            this.minIso = iso.getLower();
        }

        // Exposure time limits
        this.maxExposureTime = this.minExposureTime = 0;
        // Both limits stay 0 when the range is missing. The workaround clamp in buildRequest then
        // limits every exposure time to 0.
        Range<Long> et = chars.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        if (et != null) {
            this.maxExposureTime = et.getUpper();
            this.minExposureTime = et.getLower();
        }

        // Apertures
        this.apertures = new ArrayList<>();
        // An empty apertures list means the key was missing.
        float[] lensApertures = chars.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
        if (lensApertures != null)
            for (float aperture : lensApertures) apertures.add(aperture);


        //
        // Set some defaults
        //
        setFocusMode("auto");
        // Order matters here. setFlashMode("off") stores flashMode before setExposureModeProgram
        // writes getFlashMode() again. setFocusMode("auto") on the line above takes effect only if
        // "auto" was listed.
        setFlashMode("off");
        setExposureModeProgram();

        // Optical image stabilisation (use "on" mode if available)
        if (chars.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION) != null) {
            // If the lens lists the ON mode, OIS is switched on in all builders. Otherwise the
            // template default is left unchanged.
            boolean hasOpticalStabilisation = false;
            for (int stabMode : chars.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION)) {
                if (stabMode == CameraCharacteristics.LENS_OPTICAL_STABILIZATION_MODE_ON)
                    hasOpticalStabilisation = true;
            }
            if (hasOpticalStabilisation)
                requestSettings.setValueAll(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
        }

        // Edge enhancement for still captures: prefer high quality, else fast
        if (chars.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES) != null) {
            // Edge mode is written only into builder 2, so requests built from the other builder
            // keep their template's edge mode.
            boolean edgeHQAvailable = false;
            boolean edgeFastAvailable = false;
            for (int edgeMode : chars.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES)) {
                if (edgeMode == CameraCharacteristics.EDGE_MODE_HIGH_QUALITY)
                    edgeHQAvailable = true;
                if (edgeMode == CameraCharacteristics.EDGE_MODE_FAST)
                    edgeFastAvailable = true;
            }

            if (edgeHQAvailable)
                requestSettings.setValueFor(2, CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_HIGH_QUALITY);
            else if (edgeFastAvailable)
                requestSettings.setValueFor(2, CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_FAST);
        }
    }

    public int getMaxIso() {
        return maxIso;
    }

    @Override
    public long getMaxExposureTime() {
        return maxExposureTime;
    }

    @Override
    public long getMinExposureTime() {
        return minExposureTime;
    }

    @Override
    public float getFocalLength() {
        return focalLength;
    }

    public int getMinIso() {
        return minIso;
    }

    /**
     * Maps a 0..1 position linearly from getFocusDistanceMin() (0) to minFocusDistance. Values
     * outside 0..1 are clamped first.
     */
    @Override
    public void setFocusDistanceNormalized(float focusPosition) {
        // Clamp the position to the [0, 1] range
        if (focusPosition > 1.0f) {
            focusPosition = 1.0f;
        } else if (focusPosition < 0.0f) {
            focusPosition = 0.0f;
        }
        // With minFocusDistance 10, a position of 0.25 gives 0 + (10 - 0) * 0.25 = 2.5. A position
        // of 1.5 is clamped to 1 and gives 10.
        float f_mfd = getFocusDistanceMin();
        setFocusDistance(f_mfd + (getMinFocusDistance() - f_mfd) * focusPosition);
    }

    public boolean isRawCompression() {
        return rawCompression;
    }

    public CameraSize getRawSize() {
        return rawSize;
    }

    /**
     * Computes atan2(width, 2f) in degrees times two, which is the full horizontal angle. A 6.17
     * mm wide sensor with a 4.38 mm lens gives about 2 * 35.2 = 70.4 degrees.
     */
    @Override
    public float getHorizontalViewAngle() {
        return (float) (Math.atan2(physicalSize.getWidth(), getFocalLength() * 2) / Math.PI * 360);
    }

    /**
     * Names not returned by getSupportedAntibanding are ignored without any error, and the
     * builders keep their previous mode.
     */
    @Override
    public void setAntibanding(String value) {
        // See if the requested mode is supported
        if (getSupportedAntibanding().contains(value)) {
            if (value.equals("off"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_OFF);
            else if (value.equals("50hz"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_50HZ);
            else if (value.equals("60hz"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_60HZ);
            else if (value.equals("auto"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_AUTO);
        }
    }

    @Override
    public void setAutoExposureLock(boolean toggle) {
        requestSettings.setValueAll(CaptureRequest.CONTROL_AE_LOCK, toggle);
    }

    @Override
    public void setAutoWhiteBalanceLock(boolean toggle) {
        requestSettings.setValueAll(CaptureRequest.CONTROL_AWB_LOCK, toggle);
    }

    /**
     * Only names found in getSupportedColorEffects pass the check. Any other name leaves the
     * effect mode unchanged.
     */
    @Override
    public void setColorEffect(String value) {
        // See if the requested mode is supported
        if (getSupportedColorEffects().contains(value)) {
            if (value.equals("none"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_EFFECT_MODE, CaptureRequest.CONTROL_EFFECT_MODE_OFF);
            else if (value.equals("aqua"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_EFFECT_MODE, CaptureRequest.CONTROL_EFFECT_MODE_AQUA);
            else if (value.equals("blackboard"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_EFFECT_MODE, CaptureRequest.CONTROL_EFFECT_MODE_BLACKBOARD);
            else if (value.equals("mono"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_EFFECT_MODE, CaptureRequest.CONTROL_EFFECT_MODE_MONO);
            else if (value.equals("negative"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_EFFECT_MODE, CaptureRequest.CONTROL_EFFECT_MODE_NEGATIVE);
            else if (value.equals("posterize"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_EFFECT_MODE, CaptureRequest.CONTROL_EFFECT_MODE_POSTERIZE);
            else if (value.equals("sepia"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_EFFECT_MODE, CaptureRequest.CONTROL_EFFECT_MODE_SEPIA);
            else if (value.equals("solarize"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_EFFECT_MODE, CaptureRequest.CONTROL_EFFECT_MODE_SOLARIZE);
            else if (value.equals("whiteboard"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_EFFECT_MODE, CaptureRequest.CONTROL_EFFECT_MODE_WHITEBOARD);
        }
    }

    @Override
    public String getFileExtension() {
        return rawFilename;
    }

    public float getMinFocusDistance() {
        return minFocusDistance;
    }

    /**
     * Returns the stored list itself, with one {lower, upper} pair per range.
     */
    @Override
    public List<int[]> getPreviewFpsRanges() {
        return this.fpsRanges;
    }

    // Build a request, while applying any workarounds
    public CaptureRequest buildRequest(int flags, Surface... targets) {
        // Attach the target surfaces for this request
        for (Surface target : targets)
            requestSettings.addSurface(target);

        // Request the lens shading map
        requestSettings.setValueFor(2, CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE, CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE_ON);

        // Set 1/10th sec exposure time max
        long er = -1;
        // er keeps the exposure time that a temporary change below overwrites, so it can be
        // restored after the build; -1 means there is nothing to restore. If the builders hold no
        // exposure time, no cap is applied.
        if (requestSettings.getValue(CaptureRequest.SENSOR_EXPOSURE_TIME) != null) {
            // When bit 1 is not in flags, an exposure longer than 100,000,000 ns (0.1 s) is cut to
            // 0.1 s in all builders for this build only. For example, a 0.5 s manual exposure
            // gives a request with 0.1 s, and 0.5 s is written back afterwards. Requests with bit
            // 1 keep the full time.
            if (!CameraUtils.hasFlag(flags, 1) && requestSettings.getValue(CaptureRequest.SENSOR_EXPOSURE_TIME) > 100000000) {
                er = requestSettings.getValue(CaptureRequest.SENSOR_EXPOSURE_TIME);
                requestSettings.setValueAll(CaptureRequest.SENSOR_EXPOSURE_TIME, (long) 100000000);
            }
        }

        // Exposure compensation workaround: apply it as a manual exposure time
        int isoSignal = -1;
        // These -1 markers record which values the workaround overwrote. The workaround and the
        // cap above never both run, because one needs bit 1 in flags and the other needs it
        // absent, so at most one of them sets er.
        int aeSignal = -1;
        int modeSignal = -1;
        // Runs only when the workaround is active, a non-zero step is stored and flags has bit 1.
        // The current exposure time, sensitivity, AE mode and control mode are saved first so they
        // can be restored after the build.
        if (exposureWorkaround && (exposureCompensation != 0) && CameraUtils.hasFlag(flags, 1)) {
            er = requestSettings.getValue(CaptureRequest.SENSOR_EXPOSURE_TIME);
            isoSignal = requestSettings.getValue(CaptureRequest.SENSOR_SENSITIVITY);
            aeSignal = requestSettings.getValue(CaptureRequest.CONTROL_AE_MODE);
            modeSignal = requestSettings.getValue(CaptureRequest.CONTROL_MODE);

            // Each step scales the recorded base time by 2 to the power of step times stepSize.
            // With a base of 10,000,000 ns and step 6 at 1/6 EV, the result is 10,000,000 * 2^1 =
            // 20,000,000 ns. Step -12 gives 2^-2, which is 2,500,000 ns.
            long exposureTime = (long) (baseExposureTime * Math.pow(2, exposureCompensation * exposureCompensationStep));

            // Clamped to the sensor exposure time range read during loading.
            if (exposureTime > maxExposureTime) exposureTime = maxExposureTime;
            else if (exposureTime < minExposureTime) exposureTime = minExposureTime;

            // AE and the overall control mode are switched off only in builder 2, so that the
            // manual exposure time and baseSensitivity written next decide exposure in that
            // request.
            requestSettings.setValueFor(2, CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            requestSettings.setValueFor(2, CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_OFF);

            requestSettings.setValueFor(2, CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime);
            requestSettings.setValueFor(2, CaptureRequest.SENSOR_SENSITIVITY, baseSensitivity);
        }

        // Build the request
        CaptureRequest request;
        // Bit 1 in flags selects findBuilder(2); otherwise the request comes from findBuilder(1).
        // Values written with setValueFor(2, ...) therefore reach only requests built with bit 1.
        if (CameraUtils.hasFlag(flags, 1))
            request = requestSettings.findBuilder(2).build();
        else
            request = requestSettings.findBuilder(1).build();

        // Surfaces are removed right after building so the builders never carry targets into later
        // requests, and each call has to pass its own surfaces. The AF trigger is then set back to
        // idle, so a trigger written before this call goes out in this request only.
        for (Surface target : targets)
            requestSettings.removeSurface(target);


        // Reset the autofocus trigger
        cancelAutoFocus();

        // Undo changes made to the settings to fix exposure compensation
        if (er != -1)
            requestSettings.setValueAll(CaptureRequest.SENSOR_EXPOSURE_TIME, er);
        // Each saved value is written back through setValueAll, so it lands in every builder, not
        // only in the builder changed above.
        if (isoSignal != -1)
            requestSettings.setValueAll(CaptureRequest.SENSOR_SENSITIVITY, isoSignal);
        if (aeSignal != -1)
            requestSettings.setValueAll(CaptureRequest.CONTROL_AE_MODE, aeSignal);
        if (modeSignal != -1)
            requestSettings.setValueAll(CaptureRequest.CONTROL_MODE, modeSignal);

        // After a request built with bit 1, the stored flash mode is written into all builders
        // again.
        if (CameraUtils.hasFlag(flags, 1)) {
            // Reapply the flash mode setting
            setFlashMode(getFlashMode());
        }

        // Request flags collected since the last build are dropped here, so hasRequestFlag must be
        // checked before buildRequest is called.
        clearRequestFlags();
        return request;
    }

    // Takes a list of surfaces and builds a request for them
    public CaptureRequest buildRequest(List<Surface> targets) {
        // An array argument matches the varargs overload without flags, so list-based requests
        // always use flags 0 and therefore findBuilder(1).
        return buildRequest(targets.toArray(new Surface[targets.size()]));
    }

    @Override
    public String flatten() {
        StringBuilder sb = new StringBuilder();
        // A throwaway request built from builder 2 supplies the current request values. No
        // surfaces are attached to it.
        CaptureRequest temporary = requestSettings.findBuilder(2).build();
        List<Entry> entries = new ArrayList<>();

        // Collect every request key and every characteristics key with its value
        for (final CaptureRequest.Key key : temporary.getKeys()) {
            // Each Entry is an anonymous subclass whose instance initializer copies the key name
            // and its value. Request keys come first, then characteristics keys.
            entries.add(new Entry() {{
                name = key.getName();
                value = temporary.get(key);
            }});
        }
        for (final CameraCharacteristics.Key key : characteristics.getKeys()) {
            entries.add(new Entry() {{
                name = key.getName();
                value = characteristics.get(key);
            }});
        }

        // Writes every entry as name=value followed by ';'. Primitive int and float arrays are
        // boxed for arrayToString, object arrays are joined with commas inside brackets, a stream
        // map is summarised through CameraUtils, and a null value is written as "null".
        for (Entry entry : entries) {
            sb.append(entry.name);
            sb.append('=');

            // Objectify integers and floats so they can be handled by arrayToString()
            if (entry.value instanceof int[])
                sb.append(CameraUtils.arrayToString(CameraUtils.boxInts((int[]) entry.value)));
            else if (entry.value instanceof float[])
                sb.append(CameraUtils.arrayToString(CameraUtils.boxFloats((float[]) entry.value)));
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
                StreamConfigurationMap map = (StreamConfigurationMap) entry.value;
                sb.append("highSpeedVideoFpsRanges=");
                sb.append(CameraUtils.rangesToString(map.getHighSpeedVideoFpsRanges()));
                sb.append(", ");
                sb.append("highSpeedVideoSizes=");
                sb.append(CameraUtils.sizesToString(map.getHighSpeedVideoSizes()));
                sb.append(", ");
                sb.append("outputFormats=");
                sb.append(CameraUtils.formatConfigMap(map));
                sb.append(']');
            } else if (entry.value != null)
                sb.append(entry.value.toString());
            else sb.append("null");

            sb.append(';');
        }
        return sb.toString();
    }

    public void clearRequestFlags() {

        requestFlags = 0;
    }

    /**
     * All bits of flag must be set. With requestFlags 1, hasRequestFlag(1) is true and
     * hasRequestFlag(3) is false.
     */
    public boolean hasRequestFlag(int flag) {
        return (requestFlags & flag) == flag;
    }

    public CaptureRequest buildRequest(Surface... targets) {
        return buildRequest(0, targets);
    }

    /**
     * Only these string keys are answered, and any other key returns null. The raw flags come back
     * as "1" or "0", and "iso" is either a number or "auto".
     */
    @Override
    public String get(String key) {
        if (key.equals("iso-values"))
            return getIsoValues();
        if (key.equals("iso"))
            return getIsoString();
        if (key.equals("camera2-raw-capture"))
            return getRawCapture() ? "1" : "0";
        if (key.equals("camera2-raw-compression"))
            return isRawCompression() ? "1" : "0";
        if (key.equals("camera2-raw-filename"))
            return getFileExtension();
        if (key.equals("camera2-raw-supported"))
            return isRawSupported() ? "1" : "0";

        return null;
    }

    @Override
    public float getExposureCompensationStep() {
        return exposureCompensationStep;
    }

    /**
     * Lower end of the range used for normalized focus. It is fixed at 0, so that range runs from
     * 0 to minFocusDistance.
     */
    public float getFocusDistanceMin() {

        return 0;
    }

    public float getFocusDistance() {
        return requestSettings.getValue(CaptureRequest.LENS_FOCUS_DISTANCE);
    }

    /**
     * Clamps the current distance into [0, minFocusDistance] and divides it by the width of that
     * range. With minFocusDistance 10, a distance of 2.5 gives 0.25 and 12 gives 1.0. With
     * minFocusDistance 0, the float division is 0/0, which is NaN.
     */
    @Override
    public float getFocusDistanceNormalized() {
        float fd = getFocusDistance();
        if (fd > getMinFocusDistance()) {
            fd = getMinFocusDistance();
        } else if (fd < getFocusDistanceMin()) {
            fd = getFocusDistanceMin();
        }
        return (fd - getFocusDistanceMin()) / (getMinFocusDistance() - getFocusDistanceMin());
    }

    @Override
    public String getFocusMode() {
        return focusMode;
    }

    public String getFlashMode() {
        return flashMode;
    }

    /**
     * Answers the same raw keys as get, as 1 or 0. Any other key, including
     * "camera2-raw-filename", returns 0.
     */
    @Override
    public int getInt(String key) {

        if (key.equals("camera2-raw-capture"))
            return getRawCapture() ? 1 : 0;
        if (key.equals("camera2-raw-compression"))
            return isRawCompression() ? 1 : 0;
        if (key.equals("camera2-raw-supported"))
            return isRawSupported() ? 1 : 0;

        return 0;
    }

    @Override
    public int getMaxExposureCompensation() {
        return maxExposureCompensation;
    }

    /**
     * Reports 0 unless SIMPLE or FULL face detection was listed during loading.
     */
    @Override
    public int getMaxNumDetectedFaces() {

        return faceDetectSupported ? maxFaceCount : 0;
    }

    @Override
    public int getMaxNumFocusAreas() {

        return maxFocusAreas;
    }

    @Override
    public int getMaxNumMeteringAreas() {

        return maxMeteringAreas;
    }

    /**
     * Returns the index of the last zoom ratio, not a percentage. For example, 301 ratios give
     * 300, and a single ratio gives 0.
     */
    @Override
    public int getMaxZoom() {

        return getZoomRatios().size() - 1;
    }

    @Override
    public int getMinExposureCompensation() {
        return minExposureCompensation;
    }

    @Override
    public CameraSize getPictureSize() {

        return pictureSize;
    }

    @Override
    public CameraSize getPreviewSize() {

        return previewSize;
    }

    @Override
    public boolean getRawCapture() {
        return rawCapture;
    }

    @Override
    public List<String> getSupportedAntibanding() {
        return antibandingModes;
    }

    @Override
    public List<String> getSupportedColorEffects() {
        return colorEffects;
    }

    @Override
    public List<String> getSupportedFlashModes() {
        return flashModes;
    }

    @Override
    public List<String> getSupportedFocusModes() {
        return focusModes;
    }

    @Override
    public List<CameraSize> getSupportedPictureSizes() {

        return pictureSizes;
    }

    @Override
    public List<CameraSize> getSupportedPreviewSizes() {

        return previewSizes;
    }

    @Override
    public List<String> getSupportedSceneModes() {
        return sceneModes;
    }

    @Override
    public List<String> getSupportedWhiteBalance() {
        return whiteBalanceModes;
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    @Override
    public List<Integer> getZoomRatios() {

        return zoomRatios;
    }

    @Override
    public boolean isAutoExposureLockSupported() {
        return autoExposureLockSupported;
    }

    @Override
    public boolean isAutoWhiteBalanceLockSupported() {
        return awbLockSupported;
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return videoStabilizationSupported;
    }

    /**
     * Zoom counts as supported only if the maximum digital zoom was above 1.0x.
     */
    @Override
    public boolean isZoomSupported() {
        return maxZoomPercent > 100;
    }

    @Override
    public void remove(String key) {
        // Do nothing
    }

    @Override
    public void setRecordingHint(boolean hint) {

        // Don't need to do anything with it
    }

    /**
     * For "iso", the value "auto" passes -1, which returns to program AE. Any other value is
     * parsed with Integer.valueOf, which throws NumberFormatException on non-numeric text; "0"
     * also falls back to program AE. The raw keys compare against "1", and unknown keys are
     * ignored.
     */
    @Override
    public void set(String key, String value) {
        if (key.equals("iso")) {
            if (value.equals("auto")) {
                setSensitivity2(-1);
            } else {
                setSensitivity2(Integer.valueOf(value));
            }
        } else if (key.equals("camera2-raw-capture"))
            setRawCapture(value.equals("1"));
        else if (key.equals("camera2-raw-compression"))
            setRawCompression(value.equals("1"));
        else if (key.equals("camera2-raw-filename"))
            setRawFilename(value);
    }

    /**
     * Only the raw capture and compression keys are handled, and only 1 counts as true. Other keys
     * are ignored.
     */
    @Override
    public void set(String key, int value) {

        if (key.equals("camera2-raw-capture"))
            setRawCapture(value == 1);
        else if (key.equals("camera2-raw-compression"))
            setRawCompression(value == 1);
    }

    /**
     * Sets the AF trigger back to idle in all builders. buildRequest calls it after every build,
     * and returning this allows chained calls.
     */
    public Camera2Parameters cancelAutoFocus() {

        requestSettings.setValueAll(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        return this;
    }

    public void startAutoFocus() {

        requestSettings.setValueAll(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
    }

    public void startFaceDetection() {

        requestSettings.setValueAll(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL);
    }

    public void stopFaceDetection() {

        requestSettings.setValueAll(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF);
    }

    @Override
    public void unflatten(String str) {

    }

    /**
     * Exposes the shared builders themselves. Anything written through them affects every later
     * build, including the restore steps in buildRequest.
     */
    public RequestBuilders getRequestSettings() {
        return requestSettings;
    }

    /**
     * Under the workaround the step is only stored and takes effect in the next still request
     * built with bit 1. Otherwise it goes straight into AE compensation. The step is not checked
     * against the min and max limits here.
     */
    @Override
    public void setExposureCompensation(int step) {
        if (exposureWorkaround) {
            this.exposureCompensation = step;
        } else {
            requestSettings.setValueAll(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, step);
        }
    }

    /**
     * The stored flash mode is written into all builders before AE is turned back on. If flashMode
     * is still null, contains(null) fails and the flash step changes nothing.
     */
    @Override
    public void setExposureModeProgram() {

        // Reapply the current flash mode
        setFlashMode(getFlashMode());

        // Turn auto exposure on
        requestSettings.setValueAll(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
    }

    /**
     * Only AE is switched off here. The exposure time and sensitivity are whatever setExposureTime
     * and setSensitivity2 last wrote into the builders.
     */
    @Override
    public void setExposureModeShutterPriority() {

        requestSettings.setValueAll(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
    }

    /**
     * Takes nanoseconds and writes them into all builders. buildRequest cuts anything over 0.1 s
     * for requests built without bit 1.
     */
    @Override
    public void setExposureTime(long exposureTime) {
        Log.e("Camera2Parameters", "setExposureTime(" + exposureTime + ")");
        requestSettings.setValueAll(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime);
    }

    /**
     * Names missing from getSupportedFlashModes leave both flashMode and the builders unchanged.
     */
    @Override
    public void setFlashMode(String value) {
        // See if the requested mode is supported
        if (getSupportedFlashModes().contains(value)) {
            flashMode = value;

            if (value.equals("off"))
                requestSettings.setValueAll(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            else if (value.equals("on"))
                requestSettings.setValueAll(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            else if (value.equals("red-eye"))
                requestSettings.setValueAll(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            else if (value.equals("torch"))
                requestSettings.setValueAll(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            else if (value.equals("auto"))
                requestSettings.setValueAll(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        }
    }

    /**
     * The list must hold at least one area, because its first element is logged before conversion.
     * The areas are turned into metering rectangles relative to activeArraySize.
     */
    @Override
    public void setFocusAreas(List<CameraDevice2.FocusArea> area) {

        CameraDevice2.FocusArea[] fAreas = new CameraDevice2.FocusArea[area.size()];
        Log.e("Camera2Parameters", area.get(0).rect.toShortString());
        requestSettings.setValueAll(CaptureRequest.CONTROL_AF_REGIONS, CameraUtils.toMeteringRectangles(area.toArray(fAreas), activeArraySize));
    }

    /**
     * Only supported names update focusMode. "fv-manual" switches AF off, so that the distance
     * written by setFocusDistance decides focus.
     */
    @Override
    public void setFocusMode(String value) {
        // See if the requested mode is supported
        if (getSupportedFocusModes().contains(value)) {
            this.focusMode = value;

            if (value.equals("auto"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            else if (value.equals("continuous-picture"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            else if (value.equals("continuous-video"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            else if (value.equals("edof"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_EDOF);
            else if (value.equals("fixed"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_EDOF);
            else if (value.equals("macro"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_MACRO);
            else if (value.equals("fv-manual"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        }
    }

    /**
     * Each GPS setter stores its part and sends a complete new Location. Calling all four in turn
     * writes four Locations, and the last one holds all the values.
     */
    @Override
    public void setGpsAltitude(double altitude) {
        gpsAltitude = altitude;
        applyGpsLocation();
    }

    @Override
    public void setGpsLatitude(double latitude) {
        gpsLatitude = latitude;
        applyGpsLocation();
    }

    @Override
    public void setGpsLongitude(double longitude) {
        gpsLongitude = longitude;
        applyGpsLocation();
    }

    @Override
    public void setGpsTimestamp(long timestamp) {
        gpsTimestamp = timestamp;
        applyGpsLocation();
    }

    /**
     * Writes a new Location with no coordinates set. Its latitude and longitude are 0, which
     * getGpsLocation reports as no location.
     */
    @Override
    public void removeGpsData() {
        Location location = new Location("gps");
        requestSettings.setValueAll(CaptureRequest.JPEG_GPS_LOCATION, location);
    }

    /**
     * The quality is cast to byte. Values from 1 to 100 pass unchanged, while values above 127
     * wrap around; for example, 200 becomes -56.
     */
    @Override
    public void setJpegQuality(int quality) {
        requestSettings.setValueAll(CaptureRequest.JPEG_QUALITY, (byte) quality);
    }

    /**
     * Unlike setFocusAreas, this logs nothing, so an empty list reaches toMeteringRectangles as an
     * empty array.
     */
    @Override
    public void setMeteringAreas(List<CameraDevice2.FocusArea> area) {
        CameraDevice2.FocusArea[] fAreas = new CameraDevice2.FocusArea[area.size()];
        requestSettings.setValueAll(CaptureRequest.CONTROL_AE_REGIONS, CameraUtils.toMeteringRectangles(area.toArray(fAreas), activeArraySize));
    }

    /**
     * The size is not checked against getSupportedPictureSizes, and no request flag is set.
     */
    @Override
    public void setPictureSize(int width, int height) {
        this.pictureSize = new CameraSize(width, height);
    }

    /**
     * Besides storing the size, this adds request flag 1, which stays set until the next
     * buildRequest.
     */
    @Override
    public void setPreviewSize(int width, int height) {
        this.previewSize = new CameraSize(width, height);
        addRequestFlag(1);
    }

    /**
     * The degrees go unchanged into JPEG_ORIENTATION in all builders, and getRotation reads them
     * back.
     */
    @Override
    public void setRotation(int degrees) {
        requestSettings.setValueAll(CaptureRequest.JPEG_ORIENTATION, degrees);
    }

    /**
     * Names missing from getSupportedSceneModes are ignored. "auto" maps to
     * CONTROL_SCENE_MODE_DISABLED, the reverse of the mapping used in loading.
     */
    @Override
    public void setSceneMode(String value) {
        // See if the requested mode is supported
        if (getSupportedSceneModes().contains(value)) {
            if (value.equals("action"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_ACTION);
            else if (value.equals("auto"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_DISABLED);
            else if (value.equals("barcode"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_BARCODE);
            else if (value.equals("beach"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_BEACH);
            else if (value.equals("candlelight"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_CANDLELIGHT);
            else if (value.equals("fireworks"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_FIREWORKS);
            else if (value.equals("landscape"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_LANDSCAPE);
            else if (value.equals("night"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_NIGHT);
            else if (value.equals("night-portrait"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_NIGHT_PORTRAIT);
            else if (value.equals("party"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_PARTY);
            else if (value.equals("portrait"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_PORTRAIT);
            else if (value.equals("snow"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_SNOW);
            else if (value.equals("sports"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_SPORTS);
            else if (value.equals("steadyphoto"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_STEADYPHOTO);
            else if (value.equals("sunset"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_SUNSET);
            else if (value.equals("theatre"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_THEATRE);
        }
    }

    /**
     * Writes ON or OFF to all builders without checking isVideoStabilizationSupported.
     */
    @Override
    public void setVideoStabilization(boolean toggle) {
        requestSettings.setValueAll(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, toggle ? CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON : CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
    }

    /**
     * AWB mode OFF is never offered as a name, so this method can only select automatic or preset
     * white balance modes.
     */
    @Override
    public void setWhiteBalance(String value) {
        // See if the requested mode is supported
        if (getSupportedWhiteBalance().contains(value)) {
            if (value.equals("auto"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
            else if (value.equals("cloudy-daylight"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT);
            else if (value.equals("daylight"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT);
            else if (value.equals("fluorescent"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT);
            else if (value.equals("incandescent"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT);
            else if (value.equals("shade"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_SHADE);
            else if (value.equals("twilight"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_TWILIGHT);
            else if (value.equals("warm-fluorescent"))
                requestSettings.setValueAll(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_WARM_FLUORESCENT);
        }
    }

    /**
     * The argument is an index into getZoomRatios(), and out-of-range values are ignored. With an
     * active array of 4000x3000 and a ratio of 200, the zoom is 2.0, the half sizes are 1000 and
     * 750, the crops are 1000 and 750, and the crop region is Rect(1000, 750, 3000, 2250).
     */
    @Override
    public void setZoom(int progressPercent) {
        if ((progressPercent >= getZoomRatios().size()) || (progressPercent < 0))
            return;
        zoom = progressPercent;
        int tempZoom = getZoomRatios().get(progressPercent);

        float zoom = ((float) tempZoom) / 100.0f;

        float newHalfWidth = (getActiveArraySize().width / zoom) / 2f;
        float newHalfHeight = (getActiveArraySize().height / zoom) / 2f;
        float xCrop = (getActiveArraySize().width - (newHalfWidth * 2)) / 2f;
        float yCrop = (getActiveArraySize().height - (newHalfHeight * 2)) / 2f;

        // The float coordinates are truncated to ints, so odd sizes can lose a pixel at the right
        // or bottom edge.
        Rect crop = new Rect(((int) xCrop), ((int) yCrop), ((int) (xCrop + (newHalfWidth * 2))), ((int) (yCrop + (newHalfHeight * 2))));
        requestSettings.setValueAll(CaptureRequest.SCALER_CROP_REGION, crop);
    }

    /**
     * Holds one name-value pair for flatten.
     */
    private class Entry {
        public String name;
        public Object value;
    }

    /**
     * Returns null when no location is set or when either latitude or longitude is exactly 0. A
     * location cleared by removeGpsData therefore reads as absent.
     */
    public Location getGpsLocation() {
        Location loc = requestSettings.getValue(CaptureRequest.JPEG_GPS_LOCATION);
        if (loc == null) return null;
        if ((loc.getLatitude() == 0) || (loc.getLongitude() == 0))
            return null;
        return loc;
    }
}
