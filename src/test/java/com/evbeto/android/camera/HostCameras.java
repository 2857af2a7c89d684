package com.evbeto.android.camera;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.hardware.camera2.impl.PhysicalCaptureResultInfo;
import android.media.Image;
import android.media.ImageReader;
import android.provider.MediaStore;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.evbeto.android.camera.storage.PhotoStorageService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The host's part of the start: the device's cameras, one back ("0") and one front ("1") (a second back
 * lens, "2", where a test adds it), given to
 * Robolectric's camera shadows (camera2's ShadowCameraManager and the old API's ShadowCamera).
 * DeviceCamera (registered in robolectric.properties) is the old-API device itself where
 * ShadowCamera gives no data: its parameter string and the picture, a real JPEG. DeviceSession,
 * DeviceImageReader and DeviceImage are the camera2 device where Robolectric's session completes
 * nothing: capture results, and real JPEGs in the ImageReaders the requests target.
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
        // Robolectric connects a bindService only to a service it is given; Android's
        // BIND_AUTO_CREATE creates the app's photo storage service on the first bind.
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        PhotoStorageService storage = Robolectric.setupService(PhotoStorageService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoStorageService.class), storage.onBind(null));
    }

    /** A device with two back lenses: a second back camera ("2") at twice the main lens's focal length. */
    public static void addSecondBackCamera() {
        new ShadowCameraManager().addCamera("2", characteristics(CameraMetadata.LENS_FACING_BACK, 90, 8.6f));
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
        s.set(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE, CameraMetadata.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME);
        s.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100_000L, 1_000_000_000L));
        s.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        s.set(CameraCharacteristics.JPEG_AVAILABLE_THUMBNAIL_SIZES, new Size[]{new Size(0, 0), new Size(320, 240)});
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 6));
        // The flash modes of auto exposure need a flash unit, which only the back camera has.
        s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, facing == CameraMetadata.LENS_FACING_BACK ? new int[]{0, 1, 2, 3} : new int[]{0, 1});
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
        s.set(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, new int[]{0, 1, 2});
        s.set(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT, 5);
        return c;
    }

    /**
     * The characteristics list their keys, and the request and result keys the device takes, as a
     * device's do (Robolectric's getKeys reads native metadata that its shadow does not hold).
     */
    @Implements(CameraCharacteristics.class)
    public static class DeviceCharacteristics extends ShadowCameraCharacteristics {
        private final List<CameraCharacteristics.Key<?>> keys = new java.util.ArrayList<>();

        @Override
        public <T> void set(CameraCharacteristics.Key<T> key, T value) {
            super.set(key, value);
            if (!keys.contains(key)) {
                keys.add(key);
            }
        }

        @Implementation
        protected List<CameraCharacteristics.Key<?>> getKeys() {
            return keys;
        }

        @Implementation
        protected List<CaptureRequest.Key<?>> getAvailableCaptureRequestKeys() {
            return List.of(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AWB_MODE,
                    CaptureRequest.FLASH_MODE, CaptureRequest.JPEG_QUALITY, CaptureRequest.SENSOR_SENSITIVITY,
                    CaptureRequest.SENSOR_EXPOSURE_TIME, CaptureRequest.LENS_FOCUS_DISTANCE, CaptureRequest.SCALER_CROP_REGION);
        }

        @Implementation
        protected List<CaptureResult.Key<?>> getAvailableCaptureResultKeys() {
            return List.of(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AF_STATE, CaptureResult.FLASH_STATE,
                    CaptureResult.SENSOR_TIMESTAMP);
        }
    }

    /**
     * The old-API camera device: ShadowCamera plus its raw parameter string, real JPEG pictures and,
     * while the preview runs with a callback set since it last stopped, a flat grey NV21 frame of the
     * preview size every 100 ms (into a buffer the app added, where it asked for buffers).
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @RealObject
        private Camera camera;
        private final Queue<byte[]> buffers = new ConcurrentLinkedQueue<>();
        private Camera.PreviewCallback callback;
        private boolean withBuffers;
        private int frames;

        @Override
        @Implementation
        protected void startPreview() {
            super.startPreview();
            sendFrames();
        }

        /** As a device's camera service does, a stopped preview sends no frames until a callback is set again. */
        @Override
        @Implementation
        protected void stopPreview() {
            super.stopPreview();
            callback = null;
        }

        @Override
        @Implementation
        protected void setPreviewCallback(Camera.PreviewCallback callback) {
            super.setPreviewCallback(callback);
            sendFrames(callback, false);
        }

        @Override
        @Implementation
        protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
            super.setPreviewCallbackWithBuffer(callback);
            sendFrames(callback, true);
        }

        private void sendFrames(Camera.PreviewCallback callback, boolean withBuffers) {
            this.callback = callback;
            this.withBuffers = withBuffers;
            sendFrames();
        }

        @Override
        @Implementation
        protected void addCallbackBuffer(byte[] buffer) {
            super.addCallbackBuffer(buffer);
            buffers.add(buffer);
        }

        /** Frames until the preview stops, the camera is released or the callback changes. */
        private void sendFrames() {
            int loop = ++frames;
            Handler main = new Handler(Looper.getMainLooper());
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loop != frames || !isPreviewing() || isReleased() || callback == null) return;
                    Camera.Size size = getParameters().getPreviewSize();
                    byte[] frame = withBuffers ? buffers.poll() : new byte[size.width * size.height * 3 / 2];
                    if (frame != null) {
                        Arrays.fill(frame, (byte) 128);
                        callback.onPreviewFrame(frame, camera);
                    }
                    main.postDelayed(this, 100);
                }
            }, 100);
        }

        @Implementation
        protected String native_getParameters() {
            Camera.Parameters p = getParameters();
            // A device also reports its lens (Robolectric's defaults lack it): 4.7 mm on the 5.6 x 4.2 mm sensor.
            if (p.get("focal-length") == null) {
                p.set("focal-length", "4.7");
                p.set("horizontal-view-angle", "61.6");
                p.set("vertical-view-angle", "48.1");
            }
            return p.flatten();
        }

        /** The hidden setter that the app's drivers call by reflection: the flat string onto the current parameters. */
        @Implementation
        protected void native_setParameters(String params) {
            Camera.Parameters p = getParameters();
            p.unflatten(params);
            setParameters(p);
        }

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            Camera.Size size = getParameters().getPictureSize();
            byte[] picture = jpeg(size.width, size.height);
            Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> {
                if (shutter != null) shutter.onShutter();
                if (raw != null) raw.onPictureTaken(null, camera);
                if (jpeg != null) jpeg.onPictureTaken(picture, camera);
            });
        }
    }

    /** The device's JPEG encoder for preview frames (Robolectric's YuvImage encodes nothing): NV21 to RGB, then Bitmap's JPEG. */
    @Implements(YuvImage.class)
    public static class DeviceYuvImage {
        @Implementation
        protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                      int[] strides, int quality, OutputStream stream, byte[] storage) {
            int[] argb = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int luma = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                    int chroma = offsets[1] + y / 2 * strides[1] + (x & ~1);
                    int v = (yuv[chroma] & 0xff) - 128;
                    int u = (yuv[chroma + 1] & 0xff) - 128;
                    argb[y * width + x] = 0xff000000 | clamp(luma + 1.402 * v) << 16
                            | clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u);
                }
            }
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(double value) {
            return (int) Math.max(0, Math.min(255, value));
        }
    }

    private static byte[] jpeg(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF4080C0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The picture with what the request asks the device to write in its EXIF: position and orientation. */
    private static byte[] exif(byte[] jpeg, CaptureRequest request) {
        try {
            File file = File.createTempFile("picture", ".jpg");
            Files.write(file.toPath(), jpeg);
            ExifInterface exif = new ExifInterface(file);
            Integer orientation = request.get(CaptureRequest.JPEG_ORIENTATION);
            if (orientation != null) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(new int[]{1, 6, 3, 8}[orientation / 90 % 4]));
            }
            if (request.get(CaptureRequest.JPEG_GPS_LOCATION) != null) {
                exif.setGpsInfo(request.get(CaptureRequest.JPEG_GPS_LOCATION));
            }
            exif.saveAttributes();
            byte[] written = Files.readAllBytes(file.toPath());
            file.delete();
            return written;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The camera2 session: every request completes, in order, on the given handler (else the calling
     * thread's looper) with a result holding the request's settings and the device's 3A, flash and face
     * states; after it, JPEG readers among the request's targets receive a picture of their size and
     * preview-frame (YUV) readers a flat grey frame.
     * A repeating request gives one frame each time it is set, and one every 100 ms while it feeds a
     * YUV reader (the preview frames of long exposures).
     */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    public static class DeviceSession extends ShadowCameraCaptureSessionImpl {
        private static final AtomicLong FRAMES = new AtomicLong();
        @RealObject
        private CameraCaptureSession session;

        @Override
        @Implementation
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            return captureBurst(Collections.singletonList(request), callback, handler);
        }

        private volatile CaptureRequest repeating;

        /** One frame now; a request that feeds a preview-frame (YUV) reader repeats every 100 ms until replaced. */
        @Override
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            repeating = request;
            Handler target = handler != null ? handler : new Handler();
            Runnable frame = new Runnable() {
                @Override
                public void run() {
                    if (repeating != request) return;
                    captureBurst(Collections.singletonList(request), callback, target);
                    target.postDelayed(this, 100);
                }
            };
            for (Surface surface : request.getTargets()) {
                if (surface.getClass().getEnclosingClass() == ShadowImageReader.class
                        && ((DeviceImageReader) ReflectionHelpers.getField(surface, "this$0")).reader.getImageFormat() == ImageFormat.YUV_420_888) {
                    target.postDelayed(frame, 100);
                    break;
                }
            }
            return captureBurst(Collections.singletonList(request), callback, handler);
        }

        @Override
        @Implementation
        protected void close() {
            repeating = null;
            super.close();
        }

        @Implementation
        protected int captureBurst(List<CaptureRequest> requests, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            Handler target = handler != null ? handler : new Handler();
            for (CaptureRequest request : requests) {
                long frame = FRAMES.incrementAndGet();
                TotalCaptureResult result = result(request, frame);
                target.post(() -> {
                    if (callback != null) {
                        callback.onCaptureStarted(session, request, frame * 33_000_000L, frame);
                        callback.onCaptureCompleted(session, request, result);
                    }
                    for (Surface surface : request.getTargets()) {
                        // A reader's surface is ShadowImageReader's inner FakeSurface, its shadow the outer.
                        if (surface.getClass().getEnclosingClass() != ShadowImageReader.class) continue;
                        DeviceImageReader reader = ReflectionHelpers.getField(surface, "this$0");
                        int format = reader.reader.getImageFormat();
                        if (format == ImageFormat.JPEG) {
                            reader.pictures.add(exif(jpeg(reader.reader.getWidth(), reader.reader.getHeight()), request));
                            surface.unlockCanvasAndPost(surface.lockCanvas(null));
                        } else if (format == ImageFormat.YUV_420_888) {
                            surface.unlockCanvasAndPost(surface.lockCanvas(null));
                        }
                    }
                });
            }
            return (int) FRAMES.get();
        }

        private TotalCaptureResult result(CaptureRequest request, long frame) {
            CameraMetadataNative values = request.getNativeCopy();
            values.set(CaptureResult.SENSOR_TIMESTAMP, frame * 33_000_000L);
            values.set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_CONVERGED);
            // Under auto exposure the device reports the exposure it chose, whatever the request
            // asks for: 1/100 s at ISO 100.
            Integer ae = request.get(CaptureRequest.CONTROL_AE_MODE);
            if (ae == null || ae != CaptureRequest.CONTROL_AE_MODE_OFF || request.get(CaptureRequest.SENSOR_EXPOSURE_TIME) == null) {
                values.set(CaptureResult.SENSOR_EXPOSURE_TIME, 10_000_000L);
            }
            if (ae == null || ae != CaptureRequest.CONTROL_AE_MODE_OFF || request.get(CaptureRequest.SENSOR_SENSITIVITY) == null) {
                values.set(CaptureResult.SENSOR_SENSITIVITY, 100);
            }
            Integer trigger = request.get(CaptureRequest.CONTROL_AF_TRIGGER);
            values.set(CaptureResult.CONTROL_AF_STATE, trigger != null && trigger == CaptureRequest.CONTROL_AF_TRIGGER_START
                    ? CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED : CaptureResult.CONTROL_AF_STATE_INACTIVE);
            // With face detection asked for, the device sees one face in the upper left quarter.
            Integer faceMode = request.get(CaptureRequest.STATISTICS_FACE_DETECT_MODE);
            if (faceMode != null && faceMode != CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF) {
                values.set(CaptureResult.STATISTICS_FACES, new Face[]{new Face.Builder().setBounds(new Rect(1000, 750, 2000, 1500)).setScore(90).build()});
            }
            Integer flash = request.get(CaptureRequest.FLASH_MODE);
            values.set(CaptureResult.FLASH_STATE, flash != null && flash != CaptureRequest.FLASH_MODE_OFF
                    ? CaptureResult.FLASH_STATE_FIRED : CaptureResult.FLASH_STATE_READY);
            TotalCaptureResult result = new TotalCaptureResult(session.getDevice().getId(), values, request, (int) frame, frame, Collections.emptyList(), 0, new PhysicalCaptureResultInfo[0]);
            // CaptureResult moves the values into metadata of its own by a native swap, which
            // Robolectric's metadata shadow leaves out: hand them over.
            java.util.Map<Object, Object> moved = ReflectionHelpers.getField(Shadow.extract(ReflectionHelpers.getField(result, "mResults")), "characteristics");
            moved.putAll(ReflectionHelpers.getField(Shadow.extract(values), "characteristics"));
            return result;
        }
    }

    /**
     * An ImageReader as Robolectric's ShadowImageReader keeps it (under native graphics too, whose
     * native reader takes no JPEG from Java): a surface whose posts become images, plus the pictures
     * the session took into it, which its acquired images hold.
     */
    @Implements(ImageReader.class)
    public static class DeviceImageReader extends ShadowImageReader {
        private final Queue<byte[]> pictures = new ConcurrentLinkedQueue<>();
        @RealObject
        private ImageReader reader;
    }

    /** An acquired ImageReader image: its one plane holds the next picture taken into its reader. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class DeviceImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image image;
        private Image.Plane[] planes;

        @Implementation
        protected Image.Plane[] getPlanes() {
            if (planes == null && image.getFormat() == ImageFormat.YUV_420_888) {
                planes = yuvPlanes(image.getWidth(), image.getHeight());
            }
            if (planes == null) {
                DeviceImageReader reader = Shadow.extract(ReflectionHelpers.getField(image, "this$0"));
                ByteBuffer data = ByteBuffer.wrap(reader.pictures.poll());
                planes = new Image.Plane[]{new Image.Plane() {
                    @Override
                    public int getRowStride() {
                        return 0;
                    }

                    @Override
                    public int getPixelStride() {
                        return 0;
                    }

                    @Override
                    public ByteBuffer getBuffer() {
                        return data;
                    }
                }};
            }
            return planes;
        }
    }

    /** The luma every preview frame of the host has (a flat grey scene; chroma neutral). */
    static final int PREVIEW_LUMA = 180;

    /** A preview frame: Y, U and V planes, chroma at half resolution. */
    private static Image.Plane[] yuvPlanes(int width, int height) {
        Image.Plane[] planes = new Image.Plane[3];
        for (int i = 0; i < 3; i++) {
            int w = i == 0 ? width : width / 2;
            byte[] data = new byte[w * (i == 0 ? height : height / 2)];
            java.util.Arrays.fill(data, (byte) (i == 0 ? PREVIEW_LUMA : 128));
            ByteBuffer buffer = ByteBuffer.wrap(data);
            planes[i] = new Image.Plane() {
                @Override
                public int getRowStride() {
                    return w;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }
        return planes;
    }
}
