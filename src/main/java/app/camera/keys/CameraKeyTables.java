/*
 * Builds, once when the class is loaded, a static map from camera2 metadata key names to ordered
 * lists of (int value, constant name) pairs, covering characteristic, capture-request and
 * capture-result keys. Request tables are registered first and then shared with the matching
 * characteristic "available" keys, so an int read from either key resolves to the same constant
 * name. getValueName turns a key name and an int into that constant's name, or null when nothing
 * matches. getCameraKeys separately returns a fixed list of characteristic keys taken from the
 * imported SamsungCharacteristicKeys holder class. Everything is static; the static block fills
 * the map before either lookup method can run.
 */
package app.camera.keys;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Build;

import com.evbeto.android.interop.cameracompat.semcamera2.SamsungCharacteristicKeys;

import android.util.Pair;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.compat.SdkLevels;

/**
 * Has no instance state and only static members, with package-private visibility. All tables are
 * filled by the static initializer, so callers in the package can use getValueName and
 * getCameraKeys straight away.
 */
class CameraKeyTables {
    /**
     * Keyed by the string from Key.getName(), not by the key object. Each value is a fixed-size
     * list backed by the varargs array, kept in registration order. Aliased characteristic names
     * point at the very same list instance as their request key. A second put under the same name
     * replaces the earlier list.
     */
    private static final Map<String, List<Pair<Integer, String>>> valuesByKey = new HashMap<>();

    static {
        //Camera Characteristic Enum Values
        registerCharacteristicKey(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION,
                newValueEntry(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION_UNCALIBRATED, "LENS_INFO_FOCUS_DISTANCE_CALIBRATION_UNCALIBRATED"),
                newValueEntry(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION_APPROXIMATE, "LENS_INFO_FOCUS_DISTANCE_CALIBRATION_APPROXIMATE"),
                newValueEntry(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION_CALIBRATED, "LENS_INFO_FOCUS_DISTANCE_CALIBRATION_CALIBRATED")
        );
        // Lookups go by name string: CameraCharacteristics.LENS_FACING.getName() is
        // "android.lens.facing", so a caller holding only the key object must pass its getName()
        // result to getValueName.
        registerCharacteristicKey(CameraCharacteristics.LENS_FACING,
                newValueEntry(CameraCharacteristics.LENS_FACING_FRONT, "LENS_FACING_FRONT"),
                newValueEntry(CameraCharacteristics.LENS_FACING_BACK, "LENS_FACING_BACK"),
                newValueEntry(CameraCharacteristics.LENS_FACING_EXTERNAL, "LENS_FACING_EXTERNAL")
        );
        // LENS_POSE_REFERENCE gets a table only when SdkLevels.isAtLeastPie() returns true. When
        // it returns false, its name is absent from the map and getValueName returns null for
        // every value, as for any unregistered key.
        if (SdkLevels.isAtLeastPie()) {
            registerCharacteristicKey(CameraCharacteristics.LENS_POSE_REFERENCE,
                    newValueEntry(CameraCharacteristics.LENS_POSE_REFERENCE_PRIMARY_CAMERA, "LENS_POSE_REFERENCE_PRIMARY_CAMERA"),
                    newValueEntry(CameraCharacteristics.LENS_POSE_REFERENCE_GYROSCOPE, "LENS_POSE_REFERENCE_GYROSCOPE")
            );
        }
        // getValueName takes a single int, so an int[] characteristic such as this capability list
        // has to be decoded one element at a time against this table. Each element is matched
        // independently.
        registerCharacteristicKey(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE, "REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE"),
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR, "REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR"),
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING, "REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING"),
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW, "REQUEST_AVAILABLE_CAPABILITIES_RAW"),
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_PRIVATE_REPROCESSING, "REQUEST_AVAILABLE_CAPABILITIES_PRIVATE_REPROCESSING"),
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_READ_SENSOR_SETTINGS, "REQUEST_AVAILABLE_CAPABILITIES_READ_SENSOR_SETTINGS"),
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BURST_CAPTURE, "REQUEST_AVAILABLE_CAPABILITIES_BURST_CAPTURE"),
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_YUV_REPROCESSING, "REQUEST_AVAILABLE_CAPABILITIES_YUV_REPROCESSING"),
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT, "REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT"),
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO, "REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO"),
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MOTION_TRACKING, "REQUEST_AVAILABLE_CAPABILITIES_MOTION_TRACKING"),
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA, "REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA"),
                newValueEntry(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MONOCHROME, "REQUEST_AVAILABLE_CAPABILITIES_MONOCHROME")
        );

        // Each table lists every constant the code knows for that key. An int that is not listed,
        // such as a value added by a later platform, yields null rather than a name.
        registerCharacteristicKey(CameraCharacteristics.SCALER_CROPPING_TYPE,
                newValueEntry(CameraCharacteristics.SCALER_CROPPING_TYPE_CENTER_ONLY, "SCALER_CROPPING_TYPE_CENTER_ONLY"),
                newValueEntry(CameraCharacteristics.SCALER_CROPPING_TYPE_FREEFORM, "SCALER_CROPPING_TYPE_FREEFORM")
        );

        // Entries are compared by exact int equality, so a sensor reporting a value outside these
        // five constants produces null from getValueName.
        registerCharacteristicKey(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT,
                newValueEntry(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_RGGB, "SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_RGGB"),
                newValueEntry(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_GRBG, "SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_GRBG"),
                newValueEntry(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_GBRG, "SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_GBRG"),
                newValueEntry(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_BGGR, "SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_BGGR"),
                newValueEntry(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_RGB, "SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_RGB")
        );

        // Only two constants are registered here; any other int read from this key decodes to
        // null.
        registerCharacteristicKey(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE,
                newValueEntry(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_UNKNOWN, "SENSOR_INFO_TIMESTAMP_SOURCE_UNKNOWN"),
                newValueEntry(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME, "SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME")
        );

        // Only the ILLUMINANT1 key's name receives this table. A lookup under any other key name
        // finds no list, because tables are keyed by exact name string.
        registerCharacteristicKey(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1,
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_DAYLIGHT, "SENSOR_REFERENCE_ILLUMINANT1_DAYLIGHT"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_FLUORESCENT, "SENSOR_REFERENCE_ILLUMINANT1_FLUORESCENT"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_TUNGSTEN, "SENSOR_REFERENCE_ILLUMINANT1_TUNGSTEN"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_FLASH, "SENSOR_REFERENCE_ILLUMINANT1_FLASH"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_FINE_WEATHER, "SENSOR_REFERENCE_ILLUMINANT1_FINE_WEATHER"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_CLOUDY_WEATHER, "SENSOR_REFERENCE_ILLUMINANT1_CLOUDY_WEATHER"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_SHADE, "SENSOR_REFERENCE_ILLUMINANT1_SHADE"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_DAYLIGHT_FLUORESCENT, "SENSOR_REFERENCE_ILLUMINANT1_DAYLIGHT_FLUORESCENT"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_DAY_WHITE_FLUORESCENT, "SENSOR_REFERENCE_ILLUMINANT1_DAY_WHITE_FLUORESCENT"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_COOL_WHITE_FLUORESCENT, "SENSOR_REFERENCE_ILLUMINANT1_COOL_WHITE_FLUORESCENT"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_WHITE_FLUORESCENT, "SENSOR_REFERENCE_ILLUMINANT1_WHITE_FLUORESCENT"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_STANDARD_A, "SENSOR_REFERENCE_ILLUMINANT1_STANDARD_A"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_STANDARD_B, "SENSOR_REFERENCE_ILLUMINANT1_STANDARD_B"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_STANDARD_C, "SENSOR_REFERENCE_ILLUMINANT1_STANDARD_C"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_D55, "SENSOR_REFERENCE_ILLUMINANT1_D55"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_D65, "SENSOR_REFERENCE_ILLUMINANT1_D65"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_D75, "SENSOR_REFERENCE_ILLUMINANT1_D75"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_D50, "SENSOR_REFERENCE_ILLUMINANT1_D50"),
                newValueEntry(CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1_ISO_STUDIO_TUNGSTEN, "SENSOR_REFERENCE_ILLUMINANT1_ISO_STUDIO_TUNGSTEN")
        );

        // Hardware level is a single int, so one lookup gives its name. The order of entries here
        // does not rank the levels; it only sets the scan order.
        registerCharacteristicKey(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                newValueEntry(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED, "INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED"),
                newValueEntry(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL, "INFO_SUPPORTED_HARDWARE_LEVEL_FULL"),
                newValueEntry(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY, "INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY"),
                newValueEntry(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3, "INFO_SUPPORTED_HARDWARE_LEVEL_3"),
                newValueEntry(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL, "INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL")
        );
        // A SYNC_MAX_LATENCY value is named only when it equals one of these two constants. Any
        // other int read from the key returns null.
        registerCharacteristicKey(CameraCharacteristics.SYNC_MAX_LATENCY,
                newValueEntry(CameraCharacteristics.SYNC_MAX_LATENCY_PER_FRAME_CONTROL, "SYNC_MAX_LATENCY_PER_FRAME_CONTROL"),
                newValueEntry(CameraCharacteristics.SYNC_MAX_LATENCY_UNKNOWN, "SYNC_MAX_LATENCY_UNKNOWN")
        );
        // Same guard as above. The logical multi-camera sync type table exists only when
        // SdkLevels.isAtLeastPie() is true.
        if (SdkLevels.isAtLeastPie()) {
            registerCharacteristicKey(CameraCharacteristics.LOGICAL_MULTI_CAMERA_SENSOR_SYNC_TYPE,
                    newValueEntry(CameraCharacteristics.LOGICAL_MULTI_CAMERA_SENSOR_SYNC_TYPE_APPROXIMATE, "LOGICAL_MULTI_CAMERA_SENSOR_SYNC_TYPE_APPROXIMATE"),
                    newValueEntry(CameraCharacteristics.LOGICAL_MULTI_CAMERA_SENSOR_SYNC_TYPE_CALIBRATED, "LOGICAL_MULTI_CAMERA_SENSOR_SYNC_TYPE_CALIBRATED")
            );
        }

        //Camera Request Enum Values
        registerRequestKey(CaptureRequest.COLOR_CORRECTION_MODE,
                newValueEntry(CameraMetadata.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX, "COLOR_CORRECTION_MODE_TRANSFORM_MATRIX"),
                newValueEntry(CameraMetadata.COLOR_CORRECTION_MODE_FAST, "COLOR_CORRECTION_MODE_FAST"),
                newValueEntry(CameraMetadata.COLOR_CORRECTION_MODE_HIGH_QUALITY, "COLOR_CORRECTION_MODE_HIGH_QUALITY")
        );
        // Request tables use CameraMetadata constants. Because the map is keyed by name, a
        // CaptureResult key whose getName() equals this request key's name resolves against this
        // same list.
        registerRequestKey(CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE,
                newValueEntry(CameraMetadata.COLOR_CORRECTION_ABERRATION_MODE_OFF, "COLOR_CORRECTION_ABERRATION_MODE_OFF"),
                newValueEntry(CameraMetadata.COLOR_CORRECTION_ABERRATION_MODE_FAST, "COLOR_CORRECTION_ABERRATION_MODE_FAST"),
                newValueEntry(CameraMetadata.COLOR_CORRECTION_ABERRATION_MODE_HIGH_QUALITY, "COLOR_CORRECTION_ABERRATION_MODE_HIGH_QUALITY")
        );
        // Runs right after the request table is registered, so the lookup inside aliasValues finds
        // it. Each element of the characteristic's available-mode array then decodes to the
        // request constant names.
        aliasValues(CameraCharacteristics.COLOR_CORRECTION_AVAILABLE_ABERRATION_MODES, CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE);
        // Antibanding constants are registered for the request key, and the line after it shares
        // them with the characteristic key.
        registerRequestKey(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE,
                newValueEntry(CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_OFF, "CONTROL_AE_ANTIBANDING_MODE_OFF"),
                newValueEntry(CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_50HZ, "CONTROL_AE_ANTIBANDING_MODE_50HZ"),
                newValueEntry(CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_60HZ, "CONTROL_AE_ANTIBANDING_MODE_60HZ"),
                newValueEntry(CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_AUTO, "CONTROL_AE_ANTIBANDING_MODE_AUTO")
        );
        // After this alias, a lookup under "android.control.aeAvailableAntibandingModes" scans the
        // same list object as "android.control.aeAntibandingMode".
        aliasValues(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES, CaptureRequest.CONTROL_AE_ANTIBANDING_MODE);
        // AE mode has six entries. The characteristic alias on the following line makes the
        // available-modes array decode through this same list.
        registerRequestKey(CaptureRequest.CONTROL_AE_MODE,
                newValueEntry(CameraMetadata.CONTROL_AE_MODE_OFF, "CONTROL_AE_MODE_OFF"),
                newValueEntry(CameraMetadata.CONTROL_AE_MODE_ON, "CONTROL_AE_MODE_ON"),
                newValueEntry(CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH, "CONTROL_AE_MODE_ON_AUTO_FLASH"),
                newValueEntry(CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH, "CONTROL_AE_MODE_ON_ALWAYS_FLASH"),
                newValueEntry(CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE, "CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE"),
                newValueEntry(CameraMetadata.CONTROL_AE_MODE_ON_EXTERNAL_FLASH, "CONTROL_AE_MODE_ON_EXTERNAL_FLASH")
        );
        // Worked case: an element equal to CameraMetadata.CONTROL_AE_MODE_ON, looked up under
        // "android.control.aeAvailableModes", reaches the shared list, matches the second entry
        // and returns "CONTROL_AE_MODE_ON".
        aliasValues(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, CaptureRequest.CONTROL_AE_MODE);
        // Trigger keys get no characteristic alias here, so only the request name, and any result
        // key with the same name, resolves through this table.
        registerRequestKey(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                newValueEntry(CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE, "CONTROL_AE_PRECAPTURE_TRIGGER_IDLE"),
                newValueEntry(CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START, "CONTROL_AE_PRECAPTURE_TRIGGER_START"),
                newValueEntry(CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_CANCEL, "CONTROL_AE_PRECAPTURE_TRIGGER_CANCEL")
        );
        // AF mode entries. The alias below gives CONTROL_AF_AVAILABLE_MODES the same list.
        registerRequestKey(CaptureRequest.CONTROL_AF_MODE,
                newValueEntry(CameraMetadata.CONTROL_AF_MODE_OFF, "CONTROL_AF_MODE_OFF"),
                newValueEntry(CameraMetadata.CONTROL_AF_MODE_AUTO, "CONTROL_AF_MODE_AUTO"),
                newValueEntry(CameraMetadata.CONTROL_AF_MODE_MACRO, "CONTROL_AF_MODE_MACRO"),
                newValueEntry(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO, "CONTROL_AF_MODE_CONTINUOUS_VIDEO"),
                newValueEntry(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE, "CONTROL_AF_MODE_CONTINUOUS_PICTURE"),
                newValueEntry(CameraMetadata.CONTROL_AF_MODE_EDOF, "CONTROL_AF_MODE_EDOF")
        );
        // Must stay after the CONTROL_AF_MODE registration; moving it earlier would make
        // aliasValues read no list for the request name.
        aliasValues(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, CaptureRequest.CONTROL_AF_MODE);
        // Like the AE precapture trigger, this table has no characteristic alias.
        registerRequestKey(CaptureRequest.CONTROL_AF_TRIGGER,
                newValueEntry(CameraMetadata.CONTROL_AF_TRIGGER_IDLE, "CONTROL_AF_TRIGGER_IDLE"),
                newValueEntry(CameraMetadata.CONTROL_AF_TRIGGER_START, "CONTROL_AF_TRIGGER_START"),
                newValueEntry(CameraMetadata.CONTROL_AF_TRIGGER_CANCEL, "CONTROL_AF_TRIGGER_CANCEL")
        );
        // AWB modes. The alias after this block shares the list with CONTROL_AWB_AVAILABLE_MODES.
        registerRequestKey(CaptureRequest.CONTROL_AWB_MODE,
                newValueEntry(CameraMetadata.CONTROL_AWB_MODE_OFF, "CONTROL_AWB_MODE_OFF"),
                newValueEntry(CameraMetadata.CONTROL_AWB_MODE_AUTO, "CONTROL_AWB_MODE_AUTO"),
                newValueEntry(CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT, "CONTROL_AWB_MODE_INCANDESCENT"),
                newValueEntry(CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT, "CONTROL_AWB_MODE_FLUORESCENT"),
                newValueEntry(CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT, "CONTROL_AWB_MODE_WARM_FLUORESCENT"),
                newValueEntry(CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT, "CONTROL_AWB_MODE_DAYLIGHT"),
                newValueEntry(CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT, "CONTROL_AWB_MODE_CLOUDY_DAYLIGHT"),
                newValueEntry(CameraMetadata.CONTROL_AWB_MODE_TWILIGHT, "CONTROL_AWB_MODE_TWILIGHT"),
                newValueEntry(CameraMetadata.CONTROL_AWB_MODE_SHADE, "CONTROL_AWB_MODE_SHADE")
        );
        // The characteristic name now maps to the AWB mode list registered above.
        aliasValues(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, CaptureRequest.CONTROL_AWB_MODE);
        // Capture intent has no characteristic alias here; only the request-side name, or an
        // identically named result key, resolves.
        registerRequestKey(CaptureRequest.CONTROL_CAPTURE_INTENT,
                newValueEntry(CameraMetadata.CONTROL_CAPTURE_INTENT_CUSTOM, "CONTROL_CAPTURE_INTENT_CUSTOM"),
                newValueEntry(CameraMetadata.CONTROL_CAPTURE_INTENT_PREVIEW, "CONTROL_CAPTURE_INTENT_PREVIEW"),
                newValueEntry(CameraMetadata.CONTROL_CAPTURE_INTENT_STILL_CAPTURE, "CONTROL_CAPTURE_INTENT_STILL_CAPTURE"),
                newValueEntry(CameraMetadata.CONTROL_CAPTURE_INTENT_VIDEO_RECORD, "CONTROL_CAPTURE_INTENT_VIDEO_RECORD"),
                newValueEntry(CameraMetadata.CONTROL_CAPTURE_INTENT_VIDEO_SNAPSHOT, "CONTROL_CAPTURE_INTENT_VIDEO_SNAPSHOT"),
                newValueEntry(CameraMetadata.CONTROL_CAPTURE_INTENT_ZERO_SHUTTER_LAG, "CONTROL_CAPTURE_INTENT_ZERO_SHUTTER_LAG"),
                newValueEntry(CameraMetadata.CONTROL_CAPTURE_INTENT_MANUAL, "CONTROL_CAPTURE_INTENT_MANUAL"),
                newValueEntry(CameraMetadata.CONTROL_CAPTURE_INTENT_MOTION_TRACKING, "CONTROL_CAPTURE_INTENT_MOTION_TRACKING")
        );
        // Effect modes. The alias on the next line shares this list with
        // CONTROL_AVAILABLE_EFFECTS, whose key name differs from the request key's.
        registerRequestKey(CaptureRequest.CONTROL_EFFECT_MODE,
                newValueEntry(CameraMetadata.CONTROL_EFFECT_MODE_OFF, "CONTROL_EFFECT_MODE_OFF"),
                newValueEntry(CameraMetadata.CONTROL_EFFECT_MODE_MONO, "CONTROL_EFFECT_MODE_MONO"),
                newValueEntry(CameraMetadata.CONTROL_EFFECT_MODE_NEGATIVE, "CONTROL_EFFECT_MODE_NEGATIVE"),
                newValueEntry(CameraMetadata.CONTROL_EFFECT_MODE_SOLARIZE, "CONTROL_EFFECT_MODE_SOLARIZE"),
                newValueEntry(CameraMetadata.CONTROL_EFFECT_MODE_SEPIA, "CONTROL_EFFECT_MODE_SEPIA"),
                newValueEntry(CameraMetadata.CONTROL_EFFECT_MODE_POSTERIZE, "CONTROL_EFFECT_MODE_POSTERIZE"),
                newValueEntry(CameraMetadata.CONTROL_EFFECT_MODE_WHITEBOARD, "CONTROL_EFFECT_MODE_WHITEBOARD"),
                newValueEntry(CameraMetadata.CONTROL_EFFECT_MODE_BLACKBOARD, "CONTROL_EFFECT_MODE_BLACKBOARD"),
                newValueEntry(CameraMetadata.CONTROL_EFFECT_MODE_AQUA, "CONTROL_EFFECT_MODE_AQUA")
        );
        // The characteristic and request names differ, "available effects" versus "effect mode",
        // which is why an explicit alias is needed rather than relying on a shared name.
        aliasValues(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS, CaptureRequest.CONTROL_EFFECT_MODE);
        // Control mode has no characteristic alias in this block.
        registerRequestKey(CaptureRequest.CONTROL_MODE,
                newValueEntry(CameraMetadata.CONTROL_MODE_OFF, "CONTROL_MODE_OFF"),
                newValueEntry(CameraMetadata.CONTROL_MODE_AUTO, "CONTROL_MODE_AUTO"),
                newValueEntry(CameraMetadata.CONTROL_MODE_USE_SCENE_MODE, "CONTROL_MODE_USE_SCENE_MODE"),
                newValueEntry(CameraMetadata.CONTROL_MODE_OFF_KEEP_STATE, "CONTROL_MODE_OFF_KEEP_STATE")
        );
        // The last entry is a literal int rather than a CameraMetadata constant. It is matched by
        // the same int equality as every other entry, and since the scan stops at the first match,
        // it only resolves if no earlier entry has the same value.
        registerRequestKey(CaptureRequest.CONTROL_SCENE_MODE,
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_DISABLED, "CONTROL_SCENE_MODE_DISABLED"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_FACE_PRIORITY, "CONTROL_SCENE_MODE_FACE_PRIORITY"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_ACTION, "CONTROL_SCENE_MODE_ACTION"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_PORTRAIT, "CONTROL_SCENE_MODE_PORTRAIT"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE, "CONTROL_SCENE_MODE_LANDSCAPE"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_NIGHT, "CONTROL_SCENE_MODE_NIGHT"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_NIGHT_PORTRAIT, "CONTROL_SCENE_MODE_NIGHT_PORTRAIT"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_THEATRE, "CONTROL_SCENE_MODE_THEATRE"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_BEACH, "CONTROL_SCENE_MODE_BEACH"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_SNOW, "CONTROL_SCENE_MODE_SNOW"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_SUNSET, "CONTROL_SCENE_MODE_SUNSET"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_STEADYPHOTO, "CONTROL_SCENE_MODE_STEADYPHOTO"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_FIREWORKS, "CONTROL_SCENE_MODE_FIREWORKS"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_SPORTS, "CONTROL_SCENE_MODE_SPORTS"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_PARTY, "CONTROL_SCENE_MODE_PARTY"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_CANDLELIGHT, "CONTROL_SCENE_MODE_CANDLELIGHT"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_BARCODE, "CONTROL_SCENE_MODE_BARCODE"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_HIGH_SPEED_VIDEO, "CONTROL_SCENE_MODE_HIGH_SPEED_VIDEO"),
                newValueEntry(CameraMetadata.CONTROL_SCENE_MODE_HDR, "CONTROL_SCENE_MODE_HDR"),
                newValueEntry(19, "CONTROL_SCENE_MODE_FACE_PRIORITY_LOW_LIGHT")
        );
        // The available scene modes array decodes through the scene mode list above, including its
        // literal-int entry.
        aliasValues(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES, CaptureRequest.CONTROL_SCENE_MODE);
        // Video stabilization has two entries; the alias below reuses them for the characteristic
        // key.
        registerRequestKey(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                newValueEntry(CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_OFF, "CONTROL_VIDEO_STABILIZATION_MODE_OFF"),
                newValueEntry(CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON, "CONTROL_VIDEO_STABILIZATION_MODE_ON")
        );
        // Shares the request list, so an available-stabilization array decodes element by element
        // to these two names.
        aliasValues(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE);
        // Edge modes. The characteristic alias follows on the next line.
        registerRequestKey(CaptureRequest.EDGE_MODE,
                newValueEntry(CameraMetadata.EDGE_MODE_OFF, "EDGE_MODE_OFF"),
                newValueEntry(CameraMetadata.EDGE_MODE_FAST, "EDGE_MODE_FAST"),
                newValueEntry(CameraMetadata.EDGE_MODE_HIGH_QUALITY, "EDGE_MODE_HIGH_QUALITY"),
                newValueEntry(CameraMetadata.EDGE_MODE_ZERO_SHUTTER_LAG, "EDGE_MODE_ZERO_SHUTTER_LAG")
        );
        // Runs after EDGE_MODE is registered, so the lookup inside aliasValues finds the list.
        aliasValues(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES, CaptureRequest.EDGE_MODE);
        // Flash mode gets a request table but no characteristic alias in this block.
        registerRequestKey(CaptureRequest.FLASH_MODE,
                newValueEntry(CameraMetadata.FLASH_MODE_OFF, "FLASH_MODE_OFF"),
                newValueEntry(CameraMetadata.FLASH_MODE_SINGLE, "FLASH_MODE_SINGLE"),
                newValueEntry(CameraMetadata.FLASH_MODE_TORCH, "FLASH_MODE_TORCH")
        );
        // Hot pixel modes. The alias below reuses this list for the available hot pixel modes.
        registerRequestKey(CaptureRequest.HOT_PIXEL_MODE,
                newValueEntry(CameraMetadata.HOT_PIXEL_MODE_OFF, "HOT_PIXEL_MODE_OFF"),
                newValueEntry(CameraMetadata.HOT_PIXEL_MODE_FAST, "HOT_PIXEL_MODE_FAST"),
                newValueEntry(CameraMetadata.HOT_PIXEL_MODE_HIGH_QUALITY, "HOT_PIXEL_MODE_HIGH_QUALITY")
        );
        // Same ordering rule as the other aliases: the request table must already be in the map.
        aliasValues(CameraCharacteristics.HOT_PIXEL_AVAILABLE_HOT_PIXEL_MODES, CaptureRequest.HOT_PIXEL_MODE);
        // Optical stabilization modes. The next line maps
        // LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION to this list.
        registerRequestKey(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                newValueEntry(CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_OFF, "LENS_OPTICAL_STABILIZATION_MODE_OFF"),
                newValueEntry(CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON, "LENS_OPTICAL_STABILIZATION_MODE_ON")
        );
        // After this, a lookup under the characteristic's name and one under the request key's
        // name scan the same list.
        aliasValues(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE);
        // No characteristic key is aliased to the noise reduction table here, so only the request
        // name and identically named result keys resolve.
        registerRequestKey(CaptureRequest.NOISE_REDUCTION_MODE,
                newValueEntry(CameraMetadata.NOISE_REDUCTION_MODE_OFF, "NOISE_REDUCTION_MODE_OFF"),
                newValueEntry(CameraMetadata.NOISE_REDUCTION_MODE_FAST, "NOISE_REDUCTION_MODE_FAST"),
                newValueEntry(CameraMetadata.NOISE_REDUCTION_MODE_HIGH_QUALITY, "NOISE_REDUCTION_MODE_HIGH_QUALITY"),
                newValueEntry(CameraMetadata.NOISE_REDUCTION_MODE_MINIMAL, "NOISE_REDUCTION_MODE_MINIMAL"),
                newValueEntry(CameraMetadata.NOISE_REDUCTION_MODE_ZERO_SHUTTER_LAG, "NOISE_REDUCTION_MODE_ZERO_SHUTTER_LAG")
        );
        // Test pattern modes. The alias on the next line shares them with the available test
        // pattern modes.
        registerRequestKey(CaptureRequest.SENSOR_TEST_PATTERN_MODE,
                newValueEntry(CameraMetadata.SENSOR_TEST_PATTERN_MODE_OFF, "SENSOR_TEST_PATTERN_MODE_OFF"),
                newValueEntry(CameraMetadata.SENSOR_TEST_PATTERN_MODE_SOLID_COLOR, "SENSOR_TEST_PATTERN_MODE_SOLID_COLOR"),
                newValueEntry(CameraMetadata.SENSOR_TEST_PATTERN_MODE_COLOR_BARS, "SENSOR_TEST_PATTERN_MODE_COLOR_BARS"),
                newValueEntry(CameraMetadata.SENSOR_TEST_PATTERN_MODE_COLOR_BARS_FADE_TO_GRAY, "SENSOR_TEST_PATTERN_MODE_COLOR_BARS_FADE_TO_GRAY"),
                newValueEntry(CameraMetadata.SENSOR_TEST_PATTERN_MODE_PN9, "SENSOR_TEST_PATTERN_MODE_PN9"),
                newValueEntry(CameraMetadata.SENSOR_TEST_PATTERN_MODE_CUSTOM1, "SENSOR_TEST_PATTERN_MODE_CUSTOM1")
        );
        // Shares the list just registered for SENSOR_TEST_PATTERN_MODE.
        aliasValues(CameraCharacteristics.SENSOR_AVAILABLE_TEST_PATTERN_MODES, CaptureRequest.SENSOR_TEST_PATTERN_MODE);
        // SHADING_MODE is registered on every level. Only its characteristic alias below depends
        // on a level check.
        registerRequestKey(CaptureRequest.SHADING_MODE,
                newValueEntry(CameraMetadata.SHADING_MODE_OFF, "SHADING_MODE_OFF"),
                newValueEntry(CameraMetadata.SHADING_MODE_FAST, "SHADING_MODE_FAST"),
                newValueEntry(CameraMetadata.SHADING_MODE_HIGH_QUALITY, "SHADING_MODE_HIGH_QUALITY")
        );
        // When isAtLeastMarshmallow() is false, the SHADING_AVAILABLE_MODES name stays
        // unregistered. Its values then decode to null while the request name still resolves.
        if (SdkLevels.isAtLeastMarshmallow()) {
            aliasValues(CameraCharacteristics.SHADING_AVAILABLE_MODES, CaptureRequest.SHADING_MODE);
        }
        // Face detect modes. The next line aliases the available face detect modes to this list.
        registerRequestKey(CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                newValueEntry(CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF, "STATISTICS_FACE_DETECT_MODE_OFF"),
                newValueEntry(CameraMetadata.STATISTICS_FACE_DETECT_MODE_SIMPLE, "STATISTICS_FACE_DETECT_MODE_SIMPLE"),
                newValueEntry(CameraMetadata.STATISTICS_FACE_DETECT_MODE_FULL, "STATISTICS_FACE_DETECT_MODE_FULL")
        );
        // Ordered after its request registration, as every alias in this initializer is.
        aliasValues(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, CaptureRequest.STATISTICS_FACE_DETECT_MODE);
        // Lens shading map mode is registered unconditionally; the alias below is guarded.
        registerRequestKey(CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE,
                newValueEntry(CameraMetadata.STATISTICS_LENS_SHADING_MAP_MODE_OFF, "STATISTICS_LENS_SHADING_MAP_MODE_OFF"),
                newValueEntry(CameraMetadata.STATISTICS_LENS_SHADING_MAP_MODE_ON, "STATISTICS_LENS_SHADING_MAP_MODE_ON")
        );
        // The characteristic alias for lens shading map modes is added only when
        // isAtLeastMarshmallow() is true.
        if (SdkLevels.isAtLeastMarshmallow()) {
            aliasValues(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_LENS_SHADING_MAP_MODES, CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE);
        }
        // OIS data mode gets a table only when isAtLeastPie() is true.
        if (SdkLevels.isAtLeastPie()) {
            registerRequestKey(CaptureRequest.STATISTICS_OIS_DATA_MODE,
                    newValueEntry(CameraMetadata.STATISTICS_OIS_DATA_MODE_OFF, "STATISTICS_OIS_DATA_MODE_OFF"),
                    newValueEntry(CameraMetadata.STATISTICS_OIS_DATA_MODE_ON, "STATISTICS_OIS_DATA_MODE_ON")
            );
        }
        // Tests the same condition as the block above, which keeps the alias paired with the
        // registration it reads from.
        if (SdkLevels.isAtLeastPie()) {
            aliasValues(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_OIS_DATA_MODES, CaptureRequest.STATISTICS_OIS_DATA_MODE);
        }
        // Tone map modes. The alias on the next line shares this list with
        // TONEMAP_AVAILABLE_TONE_MAP_MODES.
        registerRequestKey(CaptureRequest.TONEMAP_MODE,
                newValueEntry(CameraMetadata.TONEMAP_MODE_CONTRAST_CURVE, "TONEMAP_MODE_CONTRAST_CURVE"),
                newValueEntry(CameraMetadata.TONEMAP_MODE_FAST, "TONEMAP_MODE_FAST"),
                newValueEntry(CameraMetadata.TONEMAP_MODE_HIGH_QUALITY, "TONEMAP_MODE_HIGH_QUALITY"),
                newValueEntry(CameraMetadata.TONEMAP_MODE_GAMMA_VALUE, "TONEMAP_MODE_GAMMA_VALUE"),
                newValueEntry(CameraMetadata.TONEMAP_MODE_PRESET_CURVE, "TONEMAP_MODE_PRESET_CURVE")
        );
        aliasValues(CameraCharacteristics.TONEMAP_AVAILABLE_TONE_MAP_MODES, CaptureRequest.TONEMAP_MODE);
        // The preset curve table exists only when isAtLeastMarshmallow() is true. No
        // characteristic alias is added for it.
        if (SdkLevels.isAtLeastMarshmallow()) {
            registerRequestKey(CaptureRequest.TONEMAP_PRESET_CURVE,
                    newValueEntry(CameraMetadata.TONEMAP_PRESET_CURVE_SRGB, "TONEMAP_PRESET_CURVE_SRGB"),
                    newValueEntry(CameraMetadata.TONEMAP_PRESET_CURVE_REC709, "TONEMAP_PRESET_CURVE_REC709")
            );
        }

        // Distortion correction modes are registered only when isAtLeastPie() is true.
        if (SdkLevels.isAtLeastPie()) {
            registerRequestKey(CaptureRequest.DISTORTION_CORRECTION_MODE,
                    newValueEntry(CameraMetadata.DISTORTION_CORRECTION_MODE_OFF, "DISTORTION_CORRECTION_MODE_OFF"),
                    newValueEntry(CameraMetadata.DISTORTION_CORRECTION_MODE_FAST, "DISTORTION_CORRECTION_MODE_FAST"),
                    newValueEntry(CameraMetadata.DISTORTION_CORRECTION_MODE_HIGH_QUALITY, "DISTORTION_CORRECTION_MODE_HIGH_QUALITY")
            );
        }
        // Repeats the isAtLeastPie() check so that the alias runs only where the table above was
        // registered.
        if (SdkLevels.isAtLeastPie()) {
            aliasValues(CameraCharacteristics.DISTORTION_CORRECTION_AVAILABLE_MODES, CaptureRequest.DISTORTION_CORRECTION_MODE);
        }

        //Camera Result Enum Values
        registerResultKey(CaptureResult.CONTROL_AE_STATE,
                newValueEntry(CaptureResult.CONTROL_AE_STATE_INACTIVE, "CONTROL_AE_STATE_INACTIVE"),
                newValueEntry(CaptureResult.CONTROL_AE_STATE_SEARCHING, "CONTROL_AE_STATE_SEARCHING"),
                newValueEntry(CaptureResult.CONTROL_AE_STATE_CONVERGED, "CONTROL_AE_STATE_CONVERGED"),
                newValueEntry(CaptureResult.CONTROL_AE_STATE_LOCKED, "CONTROL_AE_STATE_LOCKED"),
                newValueEntry(CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED, "CONTROL_AE_STATE_FLASH_REQUIRED"),
                newValueEntry(CaptureResult.CONTROL_AE_STATE_PRECAPTURE, "CONTROL_AE_STATE_PRECAPTURE")
        );
        // Result tables use CaptureResult constants and are keyed by the CaptureResult key's name.
        // These state keys have no request or characteristic alias.
        registerResultKey(CaptureResult.CONTROL_AF_STATE,
                newValueEntry(CaptureResult.CONTROL_AF_STATE_INACTIVE, "CONTROL_AF_STATE_INACTIVE"),
                newValueEntry(CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN, "CONTROL_AF_STATE_PASSIVE_SCAN"),
                newValueEntry(CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED, "CONTROL_AF_STATE_PASSIVE_FOCUSED"),
                newValueEntry(CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN, "CONTROL_AF_STATE_ACTIVE_SCAN"),
                newValueEntry(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, "CONTROL_AF_STATE_FOCUSED_LOCKED"),
                newValueEntry(CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED, "CONTROL_AF_STATE_NOT_FOCUSED_LOCKED"),
                newValueEntry(CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED, "CONTROL_AF_STATE_PASSIVE_UNFOCUSED")
        );
        // AWB state has four entries; any other int returns null.
        registerResultKey(CaptureResult.CONTROL_AWB_STATE,
                newValueEntry(CaptureResult.CONTROL_AWB_STATE_INACTIVE, "CONTROL_AWB_STATE_INACTIVE"),
                newValueEntry(CaptureResult.CONTROL_AWB_STATE_SEARCHING, "CONTROL_AWB_STATE_SEARCHING"),
                newValueEntry(CaptureResult.CONTROL_AWB_STATE_CONVERGED, "CONTROL_AWB_STATE_CONVERGED"),
                newValueEntry(CaptureResult.CONTROL_AWB_STATE_LOCKED, "CONTROL_AWB_STATE_LOCKED")
        );
        // Flash state table, keyed under the result key's name.
        registerResultKey(CaptureResult.FLASH_STATE,
                newValueEntry(CaptureResult.FLASH_STATE_UNAVAILABLE, "FLASH_STATE_UNAVAILABLE"),
                newValueEntry(CaptureResult.FLASH_STATE_CHARGING, "FLASH_STATE_CHARGING"),
                newValueEntry(CaptureResult.FLASH_STATE_READY, "FLASH_STATE_READY"),
                newValueEntry(CaptureResult.FLASH_STATE_FIRED, "FLASH_STATE_FIRED"),
                newValueEntry(CaptureResult.FLASH_STATE_PARTIAL, "FLASH_STATE_PARTIAL")
        );
        // Lens state has two entries.
        registerResultKey(CaptureResult.LENS_STATE,
                newValueEntry(CaptureResult.LENS_STATE_STATIONARY, "LENS_STATE_STATIONARY"),
                newValueEntry(CaptureResult.LENS_STATE_MOVING, "LENS_STATE_MOVING")
        );
        // Scene flicker is the last result table registered in the static block.
        registerResultKey(CaptureResult.STATISTICS_SCENE_FLICKER,
                newValueEntry(CaptureResult.STATISTICS_SCENE_FLICKER_NONE, "STATISTICS_SCENE_FLICKER_NONE"),
                newValueEntry(CaptureResult.STATISTICS_SCENE_FLICKER_50HZ, "STATISTICS_SCENE_FLICKER_50HZ"),
                newValueEntry(CaptureResult.STATISTICS_SCENE_FLICKER_60HZ, "STATISTICS_SCENE_FLICKER_60HZ")
        );
    }

    /**
     * Accepts only characteristic keys, so a registration call cannot silently use the wrong key
     * family. All three register methods reduce to putValues with the key's name string.
     */
    private static void registerCharacteristicKey(CameraCharacteristics.Key<?> key, Pair<Integer, String>... values) {
        putValues(key.getName(), values);
    }

    /**
     * Same as registerCharacteristicKey, but typed for CaptureRequest keys. The stored table is
     * found by name only.
     */
    private static void registerRequestKey(CaptureRequest.Key<?> key, Pair<Integer, String>... values) {
        putValues(key.getName(), values);
    }

    /**
     * Typed for CaptureResult keys. A result key with the same name as a request key would
     * overwrite that request key's table, since both use the same map slot.
     */
    private static void registerResultKey(CaptureResult.Key<?> key, Pair<Integer, String>... values) {
        putValues(key.getName(), values);
    }

    /**
     * Takes a name rather than a key, which is what lets the three key families share one map.
     */
    private static void putValues(String keyName, Pair<Integer, String>... values) {
        // Arrays.asList wraps the varargs array as a fixed-size list in the same order. Passing no
        // pairs stores an empty list, and lookups under that name then return null.
        List<Pair<Integer, String>> valueList = Arrays.asList(values);
        // HashMap.put replaces any table already stored under this name; it does not merge the two
        // lists.
        valuesByKey.put(keyName, valueList);
    }

    /**
     * Reuse the value table of a {@link CaptureRequest} key for a {@link CameraCharacteristics}
     * key.
     *
     * <p>Both keys then share the same list of mappings.</p>
     */
    private static <T, S> void aliasValues(CameraCharacteristics.Key<T> characteristicKey,
                                           CaptureRequest.Key<S> requestKey) {
        // The request key's table has to be registered before this is called
        Map<String, List<Pair<Integer, String>>> tables = valuesByKey;
        // Map.get returns null when the request name has no table, so in that case the
        // characteristic name is mapped to null rather than left absent. When the table exists, no
        // copy is made; both names hold the same list.
        tables.put(characteristicKey.getName(), tables.get(requestKey.getName()));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static List<CameraCharacteristics.Key<?>> getCameraKeys() {
        // Builds a new fixed-size list on every call, in the order written here. add and remove on
        // it throw UnsupportedOperationException. Each element is read from the static fields of
        // the imported SamsungCharacteristicKeys class, so that class is initialized on the first
        // call.
        return Arrays.asList(SamsungCharacteristicKeys.aeAvailableModes, SamsungCharacteristicKeys.afAvailableModes,
                SamsungCharacteristicKeys.availableBurstShotFps, SamsungCharacteristicKeys.availableEffects,
                SamsungCharacteristicKeys.availableFeatures, SamsungCharacteristicKeys.awbAvailableModes,
                SamsungCharacteristicKeys.colorTemperatureRange, SamsungCharacteristicKeys.effectAeAvailableTargetFpsRanges,
                SamsungCharacteristicKeys.lensDistortionCorrectionAvailableModes, SamsungCharacteristicKeys.liveHdrAvailableModes,
                SamsungCharacteristicKeys.liveHdrLevelRange, SamsungCharacteristicKeys.llHdrEvCompensationList,
                SamsungCharacteristicKeys.meteringAvailableMode, SamsungCharacteristicKeys.mfHdrEvCompensationList,
                SamsungCharacteristicKeys.multiAfAvailableModes, SamsungCharacteristicKeys.pafAvailableMode,
                SamsungCharacteristicKeys.ssmRecordableImageCount, SamsungCharacteristicKeys.wbLevelRange,
                SamsungCharacteristicKeys.availableDepthStreamConfigurations, SamsungCharacteristicKeys.availableThumbnailSizes,
                SamsungCharacteristicKeys.ledCurrentRange, SamsungCharacteristicKeys.ledMaxTimeRange,
                SamsungCharacteristicKeys.ledPulseDelayRange, SamsungCharacteristicKeys.ledPulseWidthRange,
                SamsungCharacteristicKeys.availableOpticalStabilizationOperationMode, SamsungCharacteristicKeys.horizontalViewAngles,
                SamsungCharacteristicKeys.verticalViewAngle, SamsungCharacteristicKeys.dualCalibration,
                SamsungCharacteristicKeys.masterPhysicalId, SamsungCharacteristicKeys.availableSessionKeys,
                SamsungCharacteristicKeys.availableCropPictureStreamConfigurations, SamsungCharacteristicKeys.availableCropPreviewStreamConfigurations,
                SamsungCharacteristicKeys.availableFullPictureStreamConfigurations, SamsungCharacteristicKeys.availableFullPreviewStreamConfigurations,
                SamsungCharacteristicKeys.availableHighSpeedVideoConfigurations, SamsungCharacteristicKeys.availableIrisStreamConfigurations,
                SamsungCharacteristicKeys.availableMaxDigitalZoom, SamsungCharacteristicKeys.availableMinDigitalZoom,
                SamsungCharacteristicKeys.availablePictureStreamConfigurations, SamsungCharacteristicKeys.availablePreviewStreamConfigurations,
                SamsungCharacteristicKeys.availableTetraPictureStreamConfigurations, SamsungCharacteristicKeys.availableThumbnailStreamConfigurations,
                SamsungCharacteristicKeys.availableVideoBeautyConfigurations, SamsungCharacteristicKeys.availableVideoConfigurations,
                SamsungCharacteristicKeys.flipAvailableModes, SamsungCharacteristicKeys.blackLevelPattern,
                SamsungCharacteristicKeys.gainRange, SamsungCharacteristicKeys.cropActiveArraySize,
                SamsungCharacteristicKeys.fullActiveArraySize, SamsungCharacteristicKeys.sensorName);
    }

    /**
     * Get the name of the passed in value for the key if it is a known value.
     *
     * <p>If the specified key and value have been previously registered, the name of
     * the value is returned.  Otherwise, null is returned.</p>
     */
    static String getValueName(String key, int value) {
        // null is the "no name" result, returned when the key is unknown or the value is not
        // listed.
        String name = null;

        // Only present for enum entries
        if (valuesByKey.containsKey(key)) {
            // A non-null list is expected here for any name that is present, since every name in
            // the map was put there by putValues or aliasValues.
            List<Pair<Integer, String>> values = valuesByKey.get(key);

            // A linear scan in registration order. Tables are at most a couple of dozen entries,
            // so no index is built.
            for (Pair<Integer, String> entry : values) {
                // entry.first is an Integer; comparing it with the int parameter unboxes it, so
                // numeric values are compared, not object identity. Worked case: under
                // "android.control.afMode", the value CameraMetadata.CONTROL_AF_MODE_AUTO fails
                // the first entry, matches the second and yields "CONTROL_AF_MODE_AUTO".
                if (entry.first == value) {
                    name = entry.second;
                    // Stopping here means the first matching entry wins if a table ever holds two
                    // pairs with the same int.
                    break;
                }
            }
        }

        // Returns null in two cases: the key name was never registered, or the name was found but
        // no entry equals the value.
        return name;
    }

    /**
     * Takes an Integer, so the int constants passed by the static block are autoboxed before the
     * Pair is built.
     */
    private static Pair<Integer, String> newValueEntry(Integer value,
                                                                                String name) {
        // Creates a separate Pair for each entry. The key is not stored, so the same value and
        // name could appear in several tables.
        return new Pair<>(value, name);
    }
}
