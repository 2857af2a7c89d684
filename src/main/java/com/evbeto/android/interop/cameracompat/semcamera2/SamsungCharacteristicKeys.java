/*
 * Declares camera characteristic keys under samsung.android names, each built once as a static
 * field by SemCameraKeyLoader.createCharacteristicsKey from a dotted name and a type token for its
 * value. The fields are initialized in textual order when the class is first initialized, so
 * reading any one key creates all of them. If any of those calls throws, initialization fails and
 * later use of the class raises NoClassDefFoundError. Plain and array types use TypeReference.of
 * with a class literal. Generic range types use the three nested subclasses at the end, because a
 * class literal cannot carry type arguments such as Range<Integer>.
 */
package com.evbeto.android.interop.cameracompat.semcamera2;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.BlackLevelPattern;
import android.os.Build;
import android.util.Range;
import android.util.Size;

/**
 * The annotation only silences lint checks for API 21 calls; it adds no runtime version check, so
 * loading this class where camera2 is absent would fail.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SamsungCharacteristicKeys {

    /**
     * Every int[] key in this class uses TypeReference.of(int[].class), so its value arrives as a
     * primitive int array rather than as boxed values.
     */
    public static final CameraCharacteristics.Key<int[]> aeAvailableModes
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.aeAvailableModes",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> afAvailableModes
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.afAvailableModes",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> availableBurstShotFps
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.availableBurstShotFps",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> availableEffects
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.availableEffects",
                    TypeReference.of(int[].class));

    /**
     * In the samsung.android.control group each field name repeats the last name segment, so a
     * field can be found from its key name and the other way round.
     */
    public static final CameraCharacteristics.Key<int[]> availableFeatures
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.availableFeatures",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> awbAvailableModes
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.awbAvailableModes",
                    TypeReference.of(int[].class));

    /**
     * Range<Integer> cannot be named with a class literal, so IntRangeType supplies the generic
     * type; an android.util.Range holds an inclusive lower and upper bound.
     */
    public static final CameraCharacteristics.Key<Range<Integer>> colorTemperatureRange
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.colorTemperatureRange",
                    new IntRangeType());

    /**
     * IntRangeArrayType makes the value an array of ranges rather than a single range, so a value
     * with two entries yields a two-element Range array.
     */
    public static final CameraCharacteristics.Key<Range<Integer>[]> effectAeAvailableTargetFpsRanges
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.effectAeAvailableTargetFpsRanges",
                    new IntRangeArrayType());

    public static final CameraCharacteristics.Key<int[]> lensDistortionCorrectionAvailableModes
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.lensDistortionCorrectionAvailableModes",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> liveHdrAvailableModes
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.liveHdrAvailableModes",
                    TypeReference.of(int[].class));

    /**
     * Each Range key builds its own IntRangeType instance inline instead of sharing one.
     */
    public static final CameraCharacteristics.Key<Range<Integer>> liveHdrLevelRange
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.liveHdrLevelRange", new IntRangeType());

    /**
     * float[] keys such as this one use the primitive float array token, the floating-point
     * counterpart of the int[] keys.
     */
    public static final CameraCharacteristics.Key<float[]> llHdrEvCompensationList
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.llHdrEvCompensationList",
                    TypeReference.of(float[].class));

    public static final CameraCharacteristics.Key<int[]> meteringAvailableMode
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.meteringAvailableMode",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<float[]> mfHdrEvCompensationList
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.mfHdrEvCompensationList",
                    TypeReference.of(float[].class));

    public static final CameraCharacteristics.Key<int[]> multiAfAvailableModes
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.multiAfAvailableModes",
                    TypeReference.of(int[].class));

    /**
     * The token uses the primitive boolean.class while the field type is the boxed Boolean, since
     * Java generics accept only reference types; the same pairing appears for the float.class keys
     * below.
     */
    public static final CameraCharacteristics.Key<Boolean> pafAvailableMode
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.pafAvailableMode", TypeReference.of(boolean.class));

    public static final CameraCharacteristics.Key<int[]> ssmRecordableImageCount
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.ssmRecordableImageCount",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<Range<Integer>> wbLevelRange
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.control.wbLevelRange", new IntRangeType());

    /**
     * Begins the keys outside the control group, in the depth, jpeg, led, lens,
     * logicalMultiCamera, request, scaler and sensor namespaces.
     */
    public static final CameraCharacteristics.Key<int[]> availableDepthStreamConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.depth.availableDepthStreamConfigurations",
                    TypeReference.of(int[].class));

    /**
     * Size is a platform class, so an array class literal is enough and no nested subclass is
     * needed.
     */
    public static final CameraCharacteristics.Key<Size[]> availableThumbnailSizes
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.jpeg.availableThumbnailSizes",
                    TypeReference.of(Size[].class));

    /**
     * The LED fields put led before the last name segment; current and max-time bounds are Integer
     * ranges, while the pulse keys below are Long ranges.
     */
    public static final CameraCharacteristics.Key<Range<Integer>> ledCurrentRange
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.led.currentRange", new IntRangeType());

    public static final CameraCharacteristics.Key<Range<Integer>> ledMaxTimeRange
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.led.maxTimeRange", new IntRangeType());

    /**
     * LongRangeType gives Range<Long>, so these bounds are read as 64-bit values, unlike the
     * Integer ranges above.
     */
    public static final CameraCharacteristics.Key<Range<Long>> ledPulseDelayRange
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.led.pulseDelayRange", new LongRangeType());

    public static final CameraCharacteristics.Key<Range<Long>> ledPulseWidthRange
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.led.pulseWidthRange", new LongRangeType());

    /**
     * The lens info keys mix int[], float[] and Float value types, each described by its own
     * token.
     */
    public static final CameraCharacteristics.Key<int[]> availableOpticalStabilizationOperationMode
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.lens.info.availableOpticalStabilizationOperationMode",
                    TypeReference.of(int[].class));

    /**
     * Horizontal angles are a float array while the vertical angle below is a single Float, so
     * callers index one and unbox the other.
     */
    public static final CameraCharacteristics.Key<float[]> horizontalViewAngles
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.lens.info.horizontalViewAngles",
                    TypeReference.of(float[].class));

    public static final CameraCharacteristics.Key<Float> verticalViewAngle
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.lens.info.verticalViewAngle", TypeReference.of(float.class));

    /**
     * Read as raw bytes; this class attaches no structure to them.
     */
    public static final CameraCharacteristics.Key<byte[]> dualCalibration
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.logicalMultiCamera.dualCalibration",
                    TypeReference.of(byte[].class));

    public static final CameraCharacteristics.Key<String> masterPhysicalId
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.logicalMultiCamera.masterPhysicalId",
                    TypeReference.of(String.class));

    /**
     * The request group holds a single key, read like the other int[] keys.
     */
    public static final CameraCharacteristics.Key<int[]> availableSessionKeys
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.request.availableSessionKeys",
                    TypeReference.of(int[].class));

    /**
     * The scaler group gives stream configurations as flat int arrays; any grouping of the ints
     * into entries is left to callers.
     */
    public static final CameraCharacteristics.Key<int[]> availableCropPictureStreamConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availableCropPictureStreamConfigurations",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> availableCropPreviewStreamConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availableCropPreviewStreamConfigurations",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> availableFullPictureStreamConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availableFullPictureStreamConfigurations",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> availableFullPreviewStreamConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availableFullPreviewStreamConfigurations",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> availableHighSpeedVideoConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availableHighSpeedVideoConfigurations",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> availableIrisStreamConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availableIrisStreamConfigurations",
                    TypeReference.of(int[].class));

    /**
     * Minimum and maximum digital zoom are separate Float keys, each typed from a primitive float
     * token.
     */
    public static final CameraCharacteristics.Key<Float> availableMaxDigitalZoom
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availableMaxDigitalZoom", TypeReference.of(float.class));

    public static final CameraCharacteristics.Key<Float> availableMinDigitalZoom
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availableMinDigitalZoom", TypeReference.of(float.class));

    public static final CameraCharacteristics.Key<int[]> availablePictureStreamConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availablePictureStreamConfigurations",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> availablePreviewStreamConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availablePreviewStreamConfigurations",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> availableTetraPictureStreamConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availableTetraPictureStreamConfigurations",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> availableThumbnailStreamConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availableThumbnailStreamConfigurations",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> availableVideoBeautyConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availableVideoBeautyConfigurations",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> availableVideoConfigurations
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.availableVideoConfigurations",
                    TypeReference.of(int[].class));

    public static final CameraCharacteristics.Key<int[]> flipAvailableModes
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.scaler.flipAvailableModes",
                    TypeReference.of(int[].class));

    /**
     * BlackLevelPattern is a camera2 params class, so its class literal alone describes the value.
     */
    public static final CameraCharacteristics.Key<BlackLevelPattern> blackLevelPattern
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.sensor.blackLevelPattern",
                    TypeReference.of(BlackLevelPattern.class));

    /**
     * Gain bounds reuse IntRangeType like the control range keys.
     */
    public static final CameraCharacteristics.Key<Range<Integer>> gainRange
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.sensor.gainRange", new IntRangeType());

    /**
     * Crop and full active array sizes are separate Rect keys, read with the Rect class literal.
     */
    public static final CameraCharacteristics.Key<Rect> cropActiveArraySize
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.sensor.info.cropActiveArraySize", TypeReference.of(Rect.class));

    public static final CameraCharacteristics.Key<Rect> fullActiveArraySize
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.sensor.info.fullActiveArraySize", TypeReference.of(Rect.class));

    /**
     * The value is a String array, so it can hold any number of entries, including none.
     */
    public static final CameraCharacteristics.Key<String[]> sensorName
            = SemCameraKeyLoader.createCharacteristicsKey(
                    "samsung.android.sensor.info.sensorName", TypeReference.of(String[].class));

    /**
     * These empty subclasses exist only so that each one's generic superclass records the full
     * type argument, which reflection can read back where a class literal would lose it. They are
     * package-private and static, so other classes in this package can create them without an
     * outer instance.
     */
    static class IntRangeType extends TypeReference<Range<Integer>> {}
    static class IntRangeArrayType extends TypeReference<Range<Integer>[]> {}
    static class LongRangeType extends TypeReference<Range<Long>> {}

}
