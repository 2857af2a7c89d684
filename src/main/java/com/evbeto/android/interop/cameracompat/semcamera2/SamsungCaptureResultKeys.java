/*
 * Builds a set of namespaced capture-result keys by passing each key name and its value type to
 * SemCameraKeyLoader.createResultKey, once, while the class is initialized. Value types are
 * described with TypeReference: plain and array types through TypeReference.of with a class token,
 * and the one generic type, a Pair of two Integers, through the PairTypeReference subclass. Only
 * the dofMultiData key is kept, in a public static field. The results of the other calls are
 * dropped, so those calls matter only for whatever createResultKey itself does.
 */
package com.evbeto.android.interop.cameracompat.semcamera2;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Build;
import android.util.Pair;

/**
 * TargetApi only tells lint that the camera2 classes, which were added in API 21, are used on
 * purpose here; it adds no runtime check of the platform release.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SamsungCaptureResultKeys {

    //Capture result keys
    public static final CaptureResult.Key<int[]> dofMultiDataKey;

    static {
        // The results of these calls are discarded. If any call throws, class initialization
        // fails: the first access raises ExceptionInInitializerError and later accesses raise
        // NoClassDefFoundError, so dofMultiDataKey can't be reached either.
        SemCameraKeyLoader.createResultKey("samsung.android.control.beautyFaceRetouchLevel", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.beautyFaceSkinColor", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.beautySceneIndex", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.bodyBeautyBodyCount", TypeReference.of(int.class));
        // int[].class is an array class token: it declares no type parameters and has no declaring
        // class, so containsTypeVariable accepts it, just as it accepts primitive tokens such as
        // int.class.
        SemCameraKeyLoader.createResultKey("samsung.android.control.bodyBeautyParameters", TypeReference.of(int[].class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.bokehBlurStrength", TypeReference.of(int.class));
        // Element types are not unwrapped: the reference holds MeteringRectangle[].class itself,
        // and toString prints it in JVM array form,
        // [Landroid.hardware.camera2.params.MeteringRectangle;.
        SemCameraKeyLoader.createResultKey("samsung.android.control.bokehFocusedRects", TypeReference.of(MeteringRectangle[].class));
        // TypeReference.of(Pair.class) would throw IllegalArgumentException, because Pair declares
        // type parameters. The subclass instead carries the concrete Pair<Integer, Integer>, whose
        // Integer arguments pass the check. Creating a new instance on each call is harmless,
        // since equality is decided by the wrapped Type and not by the instance.
        SemCameraKeyLoader.createResultKey("samsung.android.control.bokehSpecialEffectInfo", new PairTypeReference());
        SemCameraKeyLoader.createResultKey("samsung.android.control.bokehState", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.brightnessValue", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.burstShotFps", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.captureHint", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.colorTemperature", TypeReference.of(int.class));
        // This is the only result that is stored. The field's declared type
        // CaptureResult.Key<int[]> and the int[].class passed here describe the same value type,
        // so they must be changed together.
        dofMultiDataKey = SemCameraKeyLoader.createResultKey("samsung.android.control.dofMultiData", TypeReference.of(int[].class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.dofMultiInfo", TypeReference.of(int[].class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.dofSingleData", TypeReference.of(int[].class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.dualCameraDisable", TypeReference.of(boolean.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.dynamicShotCondition", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.dynamicShotExtraInfo", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.dynamicShotHint", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.evCompensationValue", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.factoryDramTestState", TypeReference.of(int.class));
        // long.class is a Class<Long>, so of returns a TypeReference<Long> here, while the int
        // keys give TypeReference<Integer>; the two wrap different Class objects and are never
        // equal.
        SemCameraKeyLoader.createResultKey("samsung.android.control.latestPreviewTimestamp", TypeReference.of(long.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.lensDirtyDetect", TypeReference.of(boolean.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.lensDistortionCorrectionMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.lightCondition", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.lightConditionEnableMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.liveHdrLevel", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.liveHdrMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.liveHdrState", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.meteringMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.multiAfMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.objectTrackingState", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.pafMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.recordingDrMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.recordingMaxFps", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.recordingMotionSpeedMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.repeatingRequestHint", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.requestBuildNumber", TypeReference.of(long.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.runningPhysicalId", TypeReference.of(String.class));
        // long[].class is a Class<long[]>, unlike long.class, so this key's reference type is the
        // primitive array itself and not a boxed type.
        SemCameraKeyLoader.createResultKey("samsung.android.control.sceneDetectionInfo", TypeReference.of(long[].class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.shootingMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.shutterNotification", TypeReference.of(boolean.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.ssmShotMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.ssrmHint", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.stillCaptureProgress", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.stillCaptureTrigger", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.strBvOffset", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.superNightShotMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.superSlowMotionAutoDetectRegions", TypeReference.of(MeteringRectangle[].class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.superSlowMotionMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.superSlowMotionState", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.superSlowMotionTrigger", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.swSuperVideoStabilization", TypeReference.of(boolean.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.swVideoStabilization", TypeReference.of(boolean.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.touchAeState", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.transientAction", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.videoBeautyFace", TypeReference.of(boolean.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.wbLevel", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.control.zoomInOutPhoto", TypeReference.of(int.class));
        // Keys under the jpeg, led, lens, scaler, sensor and statistics prefixes follow the
        // control ones. The whole list is sorted by full name, so keep new entries in that order;
        // a repeated name will then sit next to its twin.
        SemCameraKeyLoader.createResultKey("samsung.android.jpeg.imageDebugInfoApp4", TypeReference.of(byte[].class));
        SemCameraKeyLoader.createResultKey("samsung.android.jpeg.imageDebugInfoApp5", TypeReference.of(byte[].class));
        SemCameraKeyLoader.createResultKey("samsung.android.jpeg.imageUniqueId", TypeReference.of(String.class));
        SemCameraKeyLoader.createResultKey("samsung.android.led.current", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.led.maxTime", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.led.pulseDelay", TypeReference.of(long.class));
        SemCameraKeyLoader.createResultKey("samsung.android.led.pulseWidth", TypeReference.of(long.class));
        SemCameraKeyLoader.createResultKey("samsung.android.lens.focusLensPos", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.lens.focusLensPosStall", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.lens.info.currentInfo", TypeReference.of(int[].class));
        SemCameraKeyLoader.createResultKey("samsung.android.lens.info.focalLengthIn35mmFilm", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.lens.opticalStabilizationOperationMode", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.scaler.flipMode", TypeReference.of(int.class));
        // Rect.class and float.class below are ordinary tokens: Rect is a non-generic class, and
        // float.class is a Class<Float>.
        SemCameraKeyLoader.createResultKey("samsung.android.scaler.validImageRegion", TypeReference.of(Rect.class));
        SemCameraKeyLoader.createResultKey("samsung.android.scaler.zoomRatio", TypeReference.of(float.class));
        SemCameraKeyLoader.createResultKey("samsung.android.sensor.captureEv", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.sensor.captureTotalGain", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.sensor.drcRatio", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.sensor.gain", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.sensor.gyroState", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.sensor.multiLuminances", TypeReference.of(int[].class));
        SemCameraKeyLoader.createResultKey("samsung.android.sensor.streamType", TypeReference.of(int.class));
        SemCameraKeyLoader.createResultKey("samsung.android.sensor.wdrExposureTime", TypeReference.of(long[].class));
        SemCameraKeyLoader.createResultKey("samsung.android.sensor.wdrSensitivity", TypeReference.of(int[].class));
        // Every call above runs inside one static initializer, so a key added after this line
        // still runs before any reader sees dofMultiDataKey.
        SemCameraKeyLoader.createResultKey("samsung.android.statistics.rgbSamples", TypeReference.of(int[].class));
    }

    /**
     * Directly extends TypeReference with a concrete argument, which the protected constructor
     * needs in order to read Pair<Integer, Integer> from the generic superclass. Because it is
     * static, it needs no enclosing instance. A subclass of it would make that constructor's cast
     * fail.
     */
    static class PairTypeReference extends TypeReference<Pair<Integer, Integer>> {}
}
