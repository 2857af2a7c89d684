package com.evbeto.android.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * The host's part of the start: the device's cameras, one back ("0") and one front ("1"), given to
 * Robolectric's camera shadows (camera2's ShadowCameraManager and the old API's ShadowCamera).
 * DeviceCamera (registered in robolectric.properties) is the old-API device itself where
 * ShadowCamera gives no data: its parameter string and the picture, a real JPEG.
 */
public final class HostCameras {
    /** The builder takes the HAL's formats: JPEG streams are BLOB (0x21) there. */
    private static final int HAL_PIXEL_FORMAT_BLOB = 0x21;

    private HostCameras() {
    }

    public static void install() {
        ShadowCameraManager cameras = new ShadowCameraManager();
        cameras.addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK, 90, 4.3f));
        cameras.addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT, 270, 2.7f));
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    private static CameraCharacteristics characteristics(int facing, int orientation, float focalLength) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(c);
        Size[] sizes = {new Size(4000, 3000), new Size(1920, 1080), new Size(1280, 960), new Size(640, 480)};
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : sizes) {
            map.addOutputSize(HAL_PIXEL_FORMAT_BLOB, size);
            map.addOutputSize(ImageFormat.YUV_420_888, size);
            map.addOutputSize(size);
        }
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        s.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{focalLength});
        s.set(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES, new float[]{1.8f});
        s.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        s.set(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION, new int[]{0});
        s.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(5.6f, 4.2f));
        s.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(4000, 3000));
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        s.set(CameraCharacteristics.SENSOR_INFO_PRE_CORRECTION_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        s.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(100, 3200));
        s.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100_000L, 1_000_000_000L));
        s.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        s.set(CameraCharacteristics.JPEG_AVAILABLE_THUMBNAIL_SIZES, new Size[]{new Size(0, 0), new Size(320, 240)});
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 6));
        s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[]{0, 1, 2, 3});
        s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES, new int[]{0, 3});
        s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30), new Range<>(30, 30)});
        s.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{0, 1, 3, 4});
        s.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[]{0, 1, 2, 3, 5, 6});
        s.set(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES, new int[]{0});
        s.set(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS, new int[]{0});
        s.set(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES, new int[]{0});
        s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB, 0);
        s.set(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES, new int[]{0, 1, 2});
        s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, facing == CameraMetadata.LENS_FACING_BACK);
        s.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        s.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE,
                        CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR});
        s.set(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, new int[]{0, 1});
        s.set(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT, 5);
        return c;
    }

    /** The old-API camera device: ShadowCamera plus its raw parameter string and real JPEG pictures. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected String native_getParameters() {
            return getParameters().flatten();
        }

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            Camera.Size size = getParameters().getPictureSize();
            Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF4080C0);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> {
                if (shutter != null) shutter.onShutter();
                if (raw != null) raw.onPictureTaken(null, camera);
                if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
            });
        }
    }
}
