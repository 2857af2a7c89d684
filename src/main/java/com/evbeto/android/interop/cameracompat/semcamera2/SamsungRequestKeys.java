/*
 * Creates capture request keys under samsung.android names in a single static block, calling
 * SemCameraKeyLoader.createRequestKey with each dotted name and a type token for its value. Four
 * of the results are kept in public final fields so callers can set them on a
 * CaptureRequest.Builder. The calls run in textual order the first time the class is initialized,
 * so reading any of the four fields runs every call in the block. Value types come from
 * TypeReference.of with primitive or array class literals, plus one nested subclass for a generic
 * Pair.
 */
package com.evbeto.android.interop.cameracompat.semcamera2;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Pair;

public class SamsungRequestKeys {

    /**
     * Pair<Integer, Integer> cannot be written as a class literal, so this empty subclass records
     * the type arguments in its generic superclass; it is package-private like the range types in
     * SamsungCharacteristicKeys.
     */
    static class IntPairType extends TypeReference<Pair<Integer, Integer>> {}

    /**
     * These four fields are blank finals: the static block below must assign each of them exactly
     * once, or the class will not compile.
     */
    public static final CaptureRequest.Key<Integer> colorTemperature;

    public static final CaptureRequest.Key<Boolean> dualCameraDisable;

    public static final CaptureRequest.Key<Integer> meteringMode;

    public static final CaptureRequest.Key<Integer> multiAfMode;

    static {
        // Control keys
        SemCameraKeyLoader.createRequestKey("samsung.android.control.beautyFaceRetouchLevel",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.beautyFaceSkinColor",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.bodyBeautyParameters",
                TypeReference.of(int[].class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.bokehBlurStrength",
                TypeReference.of(int.class));
        // IntPairType supplies the Pair<Integer, Integer> type for this key, the only request
        // value here built from a nested subclass.
        SemCameraKeyLoader.createRequestKey("samsung.android.control.bokehSpecialEffectInfo",
                new IntPairType());
        SemCameraKeyLoader.createRequestKey("samsung.android.control.burstShotFps",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.captureHint",
                TypeReference.of(int.class));
        colorTemperature = SemCameraKeyLoader.createRequestKey("samsung.android.control.colorTemperature",
                TypeReference.of(int.class));
        // Declared with the boxed Boolean field type but the primitive boolean.class token,
        // because generics only take reference types.
        dualCameraDisable = SemCameraKeyLoader.createRequestKey("samsung.android.control.dualCameraDisable",
                TypeReference.of(boolean.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.dynamicShotExtraInfo",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.dynamicShotHint",
                TypeReference.of(int.class));
        // long.class tokens, as here and for requestBuildNumber, make the value a Long rather than
        // an Integer.
        SemCameraKeyLoader.createRequestKey("samsung.android.control.latestPreviewTimestamp",
                TypeReference.of(long.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.lensDistortionCorrectionMode",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.lightConditionEnableMode",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.liveHdrLevel",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.liveHdrMode",
                TypeReference.of(int.class));
        meteringMode = SemCameraKeyLoader.createRequestKey("samsung.android.control.meteringMode",
                TypeReference.of(int.class));
        // Like colorTemperature, meteringMode and multiAfMode are kept in fields, so callers reuse
        // these key objects rather than creating new ones.
        multiAfMode = SemCameraKeyLoader.createRequestKey("samsung.android.control.multiAfMode",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.pafMode",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.recordingDrMode",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.recordingMaxFps",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.recordingMotionSpeedMode",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.repeatingRequestHint",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.requestBuildNumber",
                TypeReference.of(long.class));
        // long[] keeps the value as a primitive long array.
        SemCameraKeyLoader.createRequestKey("samsung.android.control.sceneDetectionInfo",
                TypeReference.of(long[].class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.shootingMode",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.ssmShotMode",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.ssrmHint",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.stillCaptureTrigger",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.superNightShotMode",
                TypeReference.of(int.class));
        // MeteringRectangle is a camera2 params class, so an array class literal is enough for
        // this list of regions.
        SemCameraKeyLoader.createRequestKey("samsung.android.control.superSlowMotionAutoDetectRegions",
                TypeReference.of(MeteringRectangle[].class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.superSlowMotionMode",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.superSlowMotionTrigger",
                TypeReference.of(int.class));
        // The stabilization and beauty flags use boolean.class, giving Boolean values.
        SemCameraKeyLoader.createRequestKey("samsung.android.control.swSuperVideoStabilization",
                TypeReference.of(boolean.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.swVideoStabilization",
                TypeReference.of(boolean.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.transientAction",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.videoBeautyFace",
                TypeReference.of(boolean.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.wbLevel",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.control.zoomInOutPhoto",
                TypeReference.of(int.class));

        // LED keys
        SemCameraKeyLoader.createRequestKey("samsung.android.led.current",
                TypeReference.of(int.class));
        // The LED request keys match the value kinds of the LED ranges in
        // SamsungCharacteristicKeys: current and maxTime are int, while pulseDelay and pulseWidth
        // are long.
        SemCameraKeyLoader.createRequestKey("samsung.android.led.maxTime",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.led.pulseDelay",
                TypeReference.of(long.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.led.pulseWidth",
                TypeReference.of(long.class));

        // Lens keys
        SemCameraKeyLoader.createRequestKey("samsung.android.lens.focusLensPos",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.lens.focusLensPosStall",
                TypeReference.of(int.class));
        SemCameraKeyLoader.createRequestKey("samsung.android.lens.opticalStabilizationOperationMode",
                TypeReference.of(int.class));

        // Scaler keys
        SemCameraKeyLoader.createRequestKey("samsung.android.scaler.flipMode",
                TypeReference.of(int.class));
        // zoomRatio is the only float-valued request key in this class.
        SemCameraKeyLoader.createRequestKey("samsung.android.scaler.zoomRatio",
                TypeReference.of(float.class));

        // Sensor keys
        SemCameraKeyLoader.createRequestKey("samsung.android.sensor.gain",
                TypeReference.of(int.class));
        // This is the last call in the block; if any call above throws, class initialization fails
        // and later use of the class raises NoClassDefFoundError.
        SemCameraKeyLoader.createRequestKey("samsung.android.sensor.streamType",
                TypeReference.of(int.class));
    }
}
