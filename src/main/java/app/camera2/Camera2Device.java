/*
 * Wraps a camera2 CameraDevice behind the app's CameraDevice2 interface. createWithIndex opens a
 * camera synchronously and reads its Camera2Parameters. startPreview builds a capture session over
 * the preview surface, a JPEG reader, an optional RAW reader and a YUV preview reader, and
 * startPreviewRequest keeps a repeating request running whose results feed onCaptureResult.
 * onCaptureResult updates the shared AE and flash state and forwards exposure, focus, face and
 * flag changes to listeners on the main thread. takePicture may run a flash precapture, then
 * issues one JPEG capture or a JPEG+RAW burst, handled by JpegImageListener and RawImageListener.
 * HandlerThreads are created lazily and quit in startPreview4, which sets released so the session
 * calls guarded by sessionLock are skipped afterwards.
 */
package app.camera2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.DngCreator;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.camera.AutoFocusCallback;
import app.camera.CameraDevice2;
import app.camera.CameraEventListener;
import app.camera.CameraInterface;
import app.camera.CameraParameters2;
import app.camera.CameraSize;
import app.camera.FaceDetectionCallback;
import app.camera.FocusCallback;
import app.camera.JpegCallback;
import app.camera.ListenerRegistrar;
import app.camera.PreviewCallback;
import app.camera.Rotatable;
import app.camera.ShutterCallback;
import com.evbeto.android.interop.cameracompat.camera2.EmptyMarker;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Camera2 API for Lollipop and later.
 */
@TargetApi(21)
public class Camera2Device implements CameraDevice2, ListenerRegistrar, ImageReader.OnImageAvailableListener, Rotatable {
    /**
     * Used only as the id key for CameraUtils.runOnceById and runOnceByIdDelayed when reporting a
     * successful focus lock.
     */
    private static final Integer CAMERA_ERROR_CODE = new Integer(10001);
    /**
     * Guards released together with the session calls that test it, so startPreview4 cannot mark
     * the device released between that test and a repeating request, capture or session creation.
     */
    private final Object sessionLock = new Object();
    /**
     * Serializes startPreview with setPreviewDisplay3, so the surface fields cannot change while
     * session targets are being gathered.
     */
    private final Object previewLock = new Object();
    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    Context context;
    /**
     * Set while onImageAvailable copies a preview frame; a frame that arrives while it is set is
     * skipped rather than copied.
     */
    private AtomicBoolean busy;
    /**
     * A non-null texture makes getPreviewSurface choose textureSurface; setPreviewDisplay3 clears
     * it to switch to the holder's surface.
     */
    private SurfaceTexture surfaceTexture;
    private Surface previewSurface;
    private Surface textureSurface;
    /**
     * Runs DngWriter tasks handed over by postPhoto; its active count is what
     * getQueuedCaptureCount reports.
     */
    private LimitedThreadPoolExecutor executor;
    /**
     * Set after each completed capture of the repeating preview request.
     */
    private boolean frameReceived;
    private Camera2Parameters settings;
    private ImageReader previewReader;
    private ImageReader jpegReader;
    private ImageReader rawReader;
    private PreviewCallback previewCallback;
    private HandlerThread previewThread;
    private Handler previewHandler;
    private FaceDetectionCallback faceListener = null;
    private CameraEventListener exposureListener = null;
    private FocusCallback focusCallback = null;
    private AutoFocusCallback autoFocusCallback = null;
    /**
     * Armed when AF is seen actively scanning (or the CameraInterface feature flag is on); a
     * locked AF state is reported to focusCallback only while armed, and reporting disarms it.
     */
    private boolean focusLocked = false;
    private HandlerThread cameraPreviewThread = null;
    private Handler cameraPreviewHandler = null;
    private HandlerThread pictureThread = null;
    private Handler pictureHandler = null;
    private HandlerThread jpegThread = null;
    private Handler jpegHandler = null;
    private HandlerThread rawThread = null;
    private Handler rawHandler = null;
    /**
     * exposureFlag, aeFlag and afFlag keep the last value sent to a listener, so each listener is
     * called only when the value changes.
     */
    private boolean exposureFlag = false;
    private boolean aeFlag = false;
    private boolean afFlag = false;
    /**
     * One-slot hand-off: the picture capture callback offers a DngCreator built from the RAW
     * result, and RawImageListener polls for it when the RAW image arrives.
     */
    BlockingQueue<DngCreator> dngQueue;
    private CaptureRequest rawRequest = null;
    private HandlerThread startPreviewThread = null;
    private Handler startPreviewHandler = null;
    /**
     * Written by the session callback thread or by startPreview and polled by
     * restartPreviewAndWait on another thread, hence volatile.
     */
    private volatile boolean previewStarted = false;
    /**
     * Read and written only inside sessionLock; once true it is never cleared here.
     */
    private boolean released = false;
    /**
     * flashFired, aeConverged and flashRequired are written by onCaptureResult on camera callback
     * threads and read by runPrecapture's wait loop, hence volatile.
     */
    private volatile boolean flashFired = false;
    private volatile boolean aeConverged = false;
    private volatile boolean flashRequired = false;

    /**
     * Factory method.
     *
     * @param context Context.
     * @return New Camera2Device instance.
     */
    public static Camera2Device create(Context context) {
        // Opens the camera at position 0 of the system's camera id list.
        return createWithIndex(context, 0);
    }

    /**
     * Creates Camera2Device.
     *
     * @param context Context.
     * @param index   Index.
     * @return {@link Camera2Device}
     */
    public static Camera2Device createWithIndex(final Context context, int index) {
        // Blocks the caller until the open callback reports, and returns the ready instance or
        // null on any failure.
        final Camera2Device camera2 = new Camera2Device();
        camera2.context = context;
        // Created before the camera is opened so postPhoto and getQueuedCaptureCount can be used
        // as soon as the instance is returned.
        camera2.executor = new LimitedThreadPoolExecutor(4, 4, 4, 2000, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(4));
        Semaphore semaphore = new Semaphore(4);
        camera2.busy = new AtomicBoolean(false);
        // Capacity 1 with nonblocking offer means a second DngCreator offered before the first is
        // taken is dropped.
        camera2.dngQueue = new ArrayBlockingQueue<>(1);
        final CameraManager manager = (CameraManager) context
                .getSystemService(Context.CAMERA_SERVICE);
        try {
            // The index is a position in getCameraIdList, as returned by the find methods below;
            // an index outside the list throws ArrayIndexOutOfBoundsException, which is not caught
            // here.
            final String cameraId = manager.getCameraIdList()[index];
            // Carries exactly one outcome from the open callback thread back to the blocked
            // caller.
            final BlockingQueue<Object> queue = new ArrayBlockingQueue<>(1);
            // Callbacks run on their own thread so they can be delivered while the caller waits in
            // queue.take(); after a successful open the thread stays alive for later state
            // callbacks until close, disconnect or error quits it.
            final HandlerThread thread = new HandlerThread("CameraOpen");
            thread.start();
            final Handler handler = new Handler(thread.getLooper());
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice cameraDevice) {
                    camera2.cameraManager = manager;
                    camera2.cameraDevice = cameraDevice;
                    try {
                        camera2.settings = Camera2Parameters.create(camera2.context, camera2.cameraDevice, manager.getCameraCharacteristics(cameraId));
                        Log.e("KAMERA2", "open()");
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                        // Closing the device here leads to onClosed, which quits the open thread.
                        cameraDevice.close();
                        queue.add(new EmptyMarker());
                        return;
                    }
                    // onOpened hands back the whole instance once its settings are read. The other
                    // two callbacks hand back a
                    // marker, which the waiting caller turns into null.
                    queue.add(camera2);
                }

                @Override
                public void onDisconnected(CameraDevice cameraDevice) {
                    queue.add(new EmptyMarker());
                    thread.quitSafely();
                }

                @Override
                public void onError(CameraDevice cameraDevice, int i) {
                    queue.add(new EmptyMarker());
                    thread.quitSafely();
                }

                @Override
                public void onClosed(CameraDevice cameraDevice) {
                    // Quitting here covers a device closed after a successful open or after a
                    // failed settings read.
                    thread.quitSafely();
                }
            }, handler);

            try {
                // Waits without a time limit until onOpened, onDisconnected or onError adds an
                // item.
                Object obj = queue.take();
                if (obj instanceof Camera2Device) {
                    return (Camera2Device) obj;
                } else if (obj instanceof EmptyMarker) {
                    return null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // Reached when the id list or openCamera throws CameraAccessException.
        return null;
    }

    /**
     * Skips the wait only in auto flash mode when the last AE state was CONVERGED: a result with
     * CONVERGED sets aeConverged true and flashRequired false, so it returns at once, while
     * FLASH_REQUIRED sets flashRequired true and the torch path runs. Otherwise it sets FLASH_MODE
     * to torch on the request settings, pushes them through setCameraParameters, and waits with
     * CameraUtils.waitUntil, limit 2000, until a result reports the flash fired and AE converged.
     */
    private void runPrecapture() {
        if ("auto".equals(getSettings().getFlashMode())
                && aeConverged
                && !flashRequired) {
            return;
        }
        // Cleared first so the wait needs a FIRED state from a result that arrives after the torch
        // request, not one from before.
        flashFired = false;
        Camera2Parameters p = getSettings();
        p.getRequestSettings().setValueAll(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        setCameraParameters(p);
        CameraUtils.waitUntil(new CameraUtils.ReadyCheck() {
            @Override
            public boolean isReady() {
                return flashFired && aeConverged;
            }
        }, 2000);
    }

    /**
     * Finds the index of the first front-facing camera.
     *
     * @param context Context.
     * @return Camera index.
     */
    public static int findBackCameraIndex(Context context) {
        // Returns the list position of the first camera reporting LENS_FACING_FRONT, or -1 when
        // none matches or the id list cannot be read; an id whose characteristics throw is
        // skipped.
        CameraManager manager = (CameraManager) context
                .getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = manager.getCameraIdList();
            for (int i = 0; i < cameraIds.length; i++) {
                String cameraId = cameraIds[i];
                try {
                    CameraCharacteristics characteristics = manager
                            .getCameraCharacteristics(cameraId);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        return i;
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (CameraAccessException e) {
            return -1;
        }
        return -1;
    }

    /**
     * Finds the index of the second front-facing camera.
     *
     * @param context Context.
     * @return Camera index.
     */
    public static int findSecondBackCameraIndex(Context context) {
        CameraManager manager = (CameraManager) context
                .getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = manager.getCameraIdList();
            // Starts true so the first front-facing match only clears it and the second match is
            // returned; for facings [BACK, FRONT, FRONT] position 1 clears skip and 2 is returned.
            boolean skip = true;
            for (int i = 0; i < cameraIds.length; i++) {
                String cameraId = cameraIds[i];
                try {
                    CameraCharacteristics characteristics = manager
                            .getCameraCharacteristics(cameraId);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        if (!skip) {
                            return i;
                        }
                        skip = false;
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (CameraAccessException e) {
            return -1;
        }
        return -1;
    }

    /**
     * Finds the index of a back-facing camera that is not the first listed camera.
     *
     * @param context Context.
     * @return Camera index.
     */
    public static int findExternalCameraIndex(Context context) {
        CameraManager manager = (CameraManager) context
                .getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = manager.getCameraIdList();
            for (int i = 0; i < cameraIds.length; i++) {
                String cameraId = cameraIds[i];
                try {
                    CameraCharacteristics characteristics = manager
                            .getCameraCharacteristics(cameraId);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                        // Position 0 is excluded even when it is back-facing; for facings [BACK,
                        // FRONT, BACK] the result is 2, and for [BACK, FRONT] it is -1.
                        if (i > 0) {
                            return i;
                        }
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (CameraAccessException e) {
            return -1;
        }
        return -1;
    }

    /**
     * Returns null when neither a texture nor a holder surface has been set, which makes
     * startPreviewRequest and autoFocus return early.
     */
    private Surface getPreviewSurface() {
        if (surfaceTexture != null) {
            return textureSurface;
        } else {
            return previewSurface;
        }
    }

    /**
     * Checks if the system has at least two front-facing cameras.
     *
     * @param context Context.
     * @return True if a second front-facing camera is found.
     */
    public static boolean hasSecondBackCamera(Context context) {
        return findSecondBackCameraIndex(context) != -1;
    }

    /**
     * Checks if a back-facing camera exists that is not the first listed camera.
     *
     * @param context Context.
     * @return True if such a camera is found.
     */
    public static boolean hasExternalCamera(Context context) {
        return findExternalCameraIndex(context) != -1;
    }

    private void prepareFlashIfNeeded() {
        // Any mode other than off and torch, such as auto or on, goes through runPrecapture, which
        // in turn skips auto mode when AE has converged without needing flash.
        if (!"off".equals(getSettings().getFlashMode()) && !"torch".equals(getSettings().getFlashMode())) {
            runPrecapture();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void onCaptureResult(TotalCaptureResult result) {
        if (result != null) {
            // CONVERGED means converged without flash, FLASH_REQUIRED means converged but flash is
            // needed, and every other AE state, including LOCKED and SEARCHING, clears both flags.
            if (result.get(CaptureResult.CONTROL_AE_STATE) != null) {
                int state = result.get(CaptureResult.CONTROL_AE_STATE);
                switch (state) {
                    default:
                        aeConverged = false;
                        flashRequired = false;
                        break;

                    case CaptureResult.CONTROL_AE_STATE_CONVERGED:
                        aeConverged = true;
                        flashRequired = false;
                        break;

                    case CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED:
                        aeConverged = true;
                        flashRequired = true;
                        break;
                }
            }

            // A result without FLASH_STATE leaves flashFired at its previous value.
            if (result.get(CaptureResult.FLASH_STATE) != null) {
                flashFired = result.get(CaptureResult.FLASH_STATE) == CaptureResult.FLASH_STATE_FIRED;
            }
        }
        if (exposureListener != null && result != null) {
            // firstNonNull substitutes -1 for a missing key, so the listener receives -1 for any
            // value the result did not report.
            final long exposureTime = CameraUtils.firstNonNull(result.get(CaptureResult.SENSOR_EXPOSURE_TIME), -1L);
            final float aperture = CameraUtils.firstNonNull(result.get(CaptureResult.LENS_APERTURE), -1.0f);
            final int sensitivity = CameraUtils.firstNonNull(result.get(CaptureResult.SENSOR_SENSITIVITY), -1);
            CameraUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    exposureListener.onCaptureProgress(sensitivity, exposureTime, aperture);
                }
            });

            // The flash-charging state is sent through onAutoFocusChanged only when it differs
            // from the last value sent.
            boolean flash = result.get(CaptureResult.FLASH_STATE) != null && result.get(CaptureResult.FLASH_STATE) == CaptureResult.FLASH_STATE_CHARGING;
            if (flash != exposureFlag) {
                exposureFlag = flash;
                final boolean flashValue = flash;
                CameraUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        exposureListener.onAutoFocusChanged(flashValue);
                    }
                });
            }
            // Whether AE reports FLASH_REQUIRED is sent through onAutoFocusMoving, again only on
            // change.
            boolean flashNeeded = result.get(CaptureResult.CONTROL_AE_STATE) != null && result.get(CaptureResult.CONTROL_AE_STATE) == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED;
            if (flashNeeded != aeFlag) {
                aeFlag = flashNeeded;
                final boolean aeValue = flashNeeded;
                CameraUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        exposureListener.onAutoFocusMoving(aeValue);
                    }
                });
            }
        }
        if (focusCallback != null && result != null) {
            // A result without an AF state counts as INACTIVE, which matches neither locked case
            // below.
            int state = CameraUtils.firstNonNull(result.get(CaptureResult.CONTROL_AF_STATE), CaptureResult.CONTROL_AF_STATE_INACTIVE);

            final int trigger = CameraUtils.firstNonNull(result.get(CaptureResult.CONTROL_AF_TRIGGER), CaptureResult.CONTROL_AF_TRIGGER_IDLE);
            // Requiring a seen scan means a lock state left over from an earlier focus run is not
            // reported to a new callback.
            if (state == CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN || CameraInterface.isFeatureEnabled()) {
                focusLocked = true;
            }
            switch (state) {
                case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
                    if (focusCallback != null && focusLocked) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the callback after the first report gives each
                                // autoFocus call a single result.
                                if (focusCallback != null) {
                                    focusCallback.onFocusResult(true, Camera2Device.this);
                                    focusCallback = null;
                                }
                            }
                        };
                        // With the feature flag on, the success report is delayed by 500 through
                        // the delayed run-once helper; both paths key the task by
                        // CAMERA_ERROR_CODE.
                        if (CameraInterface.isFeatureEnabled()) {
                            CameraUtils.runOnceByIdDelayed(CAMERA_ERROR_CODE, runnable, 500);
                        } else {
                            CameraUtils.runOnceById(CAMERA_ERROR_CODE, runnable);
                        }
                        focusLocked = false;
                    }
                    break;

                case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                    if (focusCallback != null && focusLocked) {
                        CameraUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (focusCallback != null) {
                                    focusCallback.onFocusResult(false, Camera2Device.this);
                                    focusCallback = null;
                                }
                            }
                        });
                        focusLocked = false;
                    }
                    break;
            }
            // The settings' cancelAutoFocus runs on every locked state, whether or not a callback
            // was reported.
            if (state == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
                    || state == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED) {
                getSettings().cancelAutoFocus();
            }
        }

        if (autoFocusCallback != null && result != null) {
            int state = CameraUtils.firstNonNull(result.get(CaptureResult.CONTROL_AF_STATE), CaptureResult.CONTROL_AF_STATE_INACTIVE);
            // ACTIVE_SCAN or PASSIVE_SCAN reports true once; any other state then reports false
            // once; afFlag itself is updated inside the posted task.
            switch (state) {
                case CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN:
                case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN:
                    if (!afFlag) {
                        CameraUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                afFlag = true;
                                autoFocusCallback.onAutoFocusResult(true, Camera2Device.this);
                            }
                        });
                    }
                    break;
                default:
                    if (afFlag) {
                        CameraUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                afFlag = false;
                                autoFocusCallback.onAutoFocusResult(false, Camera2Device.this);
                            }
                        });
                    }
                    break;
            }
        }

        if (faceListener != null && result != null) {
            // The face array is read on the callback thread; conversion against the active array
            // size happens later on the main thread.
            final Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
            CameraUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (faces != null && faceListener != null) {
                        faceListener.onFacesDetected(CameraUtils.toFaceDataArray(faces, getSettings().getActiveArraySize()), Camera2Device.this);
                    }
                }
            });
        }

        // With the exposure workaround enabled, each result's exposure time and sensitivity become
        // the settings' base exposure.
        if (getSettings().isExposureWorkaround()) {
            getSettings().setBaseExposure(result.get(CaptureResult.SENSOR_EXPOSURE_TIME), result.get(CaptureResult.SENSOR_SENSITIVITY));
        }
    }

    private void updatePreviewBufferSize() {
        if (surfaceTexture != null) {
            // Keeps the texture's buffer size equal to the preview size; with a holder surface,
            // setPreviewDisplay3 sets the fixed size instead.
            surfaceTexture.setDefaultBufferSize(getCameraParameters().getPreviewSize().width, getCameraParameters().getPreviewSize().height);
        }
    }

    /**
     * Runs the writer on the background executor.
     *
     * @param writer Instance of {@link app.camera2.DngWriter}
     * @see app.camera2.RawImageListener
     */
    final void postPhoto(DngWriter writer) {
        // Used by RawImageListener so DNG writing runs off the RAW reader's thread.
        executor.execute(writer);
    }

    private void startPreviewRequest() {
        // Does nothing until startPreview has configured a session and a preview surface exists.
        if (cameraDevice == null || captureSession == null || getPreviewSurface() == null) {
            return;
        }
        try {
            if (cameraPreviewHandler == null) {
                cameraPreviewThread = new HandlerThread("CameraPreview");
                cameraPreviewThread.start();
                Looper looper = cameraPreviewThread.getLooper();
                // getLooper returns null if the thread is no longer alive; without a looper no
                // handler can be made, so no request is sent.
                if (looper == null) {
                    return;
                }
                cameraPreviewHandler = new Handler(looper);
            }
            updatePreviewBufferSize();
            List<Surface> targets = new ArrayList<>();
            // previewReader is not null here, because captureSession is only assigned by
            // startPreview after it creates that reader.
            targets.add(getPreviewSurface());
            // The YUV reader is a target only while a preview callback is set, so frames reach
            // onImageAvailable only then.
            if (previewCallback != null) {
                targets.add(previewReader.getSurface());
            }
            synchronized (sessionLock) {
                if (!released) {
                    // Replaces any current repeating request, so each call applies the latest
                    // settings and targets; results are delivered on the CameraPreview thread.
                    captureSession.setRepeatingRequest(getSettings().buildRequest(targets),
                            new CameraCaptureSession.CaptureCallback() {
                                @Override
                                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                                    Camera2Device.this.onCaptureResult(result);
                                    frameReceived = true;
                                }
                            }, cameraPreviewHandler);
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public Camera2Parameters getSettings() {
        // The cast holds because settings is always assigned a Camera2Parameters in
        // createWithIndex.
        return (Camera2Parameters) getCameraParameters();
    }

    @Override
    public void startPreview4() {
        // released is set first, under the lock, so no guarded session call can start after this
        // point.
        synchronized (sessionLock) {
            released = true;
        }
        // Closes the device, then each reader on its own handler thread, then quits every
        // HandlerThread this class may have started; a thread that was never started is null and
        // skipped.
        cameraDevice.close();
        closeReader(jpegReader, jpegHandler);
        closeReader(rawReader, rawHandler);
        closeReader(previewReader, previewHandler);
        quitThread(cameraPreviewThread);
        quitThread(pictureThread);
        quitThread(jpegThread);
        quitThread(rawThread);
        quitThread(previewThread);
        quitThread(startPreviewThread);
    }

    private static void closeReader(final ImageReader reader, Handler handler) {
        if (reader == null) {
            return;
        }
        if (handler == null) {
            reader.close();
        } else {
            // Closing on the reader's handler thread runs the close after any listener call
            // already queued there, and quitSafely still runs messages that are already due, so
            // the posted close survives the quit that follows.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reader.close();
                }
            });
        }
    }

    private static void quitThread(HandlerThread thread) {
        if (thread != null) {
            thread.quitSafely();
        }
    }

    @Override
    public CameraParameters2 getCameraParameters() {
        // The settings read when the camera was opened; setCameraParameters applies changes but
        // does not replace this object.
        return settings;
    }

    /**
     * Clears previewStarted, reruns lock(), then waits, bounded by 4000, for session setup to
     * finish. If lock() returns early, the flag stays false until the limit.
     */
    public void restartPreviewAndWait() {
        // Cleared first so the wait cannot pass on a flag left over from an earlier start.
        previewStarted = false;
        startPreview();
        // The flag is set synchronously when a session already exists or the device is released,
        // and otherwise by the session state callback.
        CameraUtils.waitUntil(new CameraUtils.ReadyCheck() {
            @Override
            public boolean isReady() {
                return previewStarted;
            }
        }, 4000);
    }

    @Override
    public void setPreviewDisplay3(SurfaceHolder holder) {
        synchronized (previewLock) {
            Log.e("KAMERA2", "setPreviewDisplay()");
            // Fixing the holder to the preview size keeps the surface buffers the same size as the
            // preview stream; with no preview size the holder is left as it is.
            CameraSize size = getCameraParameters().getPreviewSize();
            if (size != null) {
                holder.setFixedSize(size.width, size.height);
            }
            // Only records the surface; the preview starts or restarts only when startPreview is
            // called.
            previewSurface = holder.getSurface();
            surfaceTexture = null;
        }
    }

    @Override
    public synchronized void stopPreview() {
        Camera2Parameters s = (Camera2Parameters) getCameraParameters();
        s.startFaceDetection();
        setCameraParameters(s);
    }

    public synchronized void takePicture(ShutterCallback shutterCallback, JpegCallback rawCallback, JpegCallback postviewCallback, JpegCallback jpegCallback) {
        // Without a device, session or JPEG callback the call returns with no callback at all.
        if (cameraDevice == null || jpegCallback == null || captureSession == null) {
            return;
        }
        // Runs before the still requests are built, so the torch mode set by precapture is part of
        // them.
        prepareFlashIfNeeded();
        try {
            // RAW is captured only when the sensor supports it and RAW capture is enabled in the
            // settings.
            final boolean rawCapture = getSettings().isRawSupported() && getSettings().getRawCapture();
            final CountDownLatch latch = new CountDownLatch(1);
            getSettings().cancelAutoFocus();
            // Reissues the repeating preview with the settings as they are now.
            startPreviewRequest();
            getSettings().cancelAutoFocus();
            CaptureRequest jpegRequest = getSettings().buildRequest(1, jpegReader.getSurface());
            // The fresh DngBuffer is shared with the RAW listener below, which delivers these JPEG
            // bytes after writing the DNG.
            JpegImageListener jpegImageListener = new JpegImageListener(this, new DngBuffer(), rawCapture, jpegCallback);

            if (pictureThread == null) {
                pictureThread = new HandlerThread("CameraPicture");
                pictureThread.start();
                pictureHandler = new Handler(pictureThread.getLooper());
            }
            if (jpegThread == null) {
                jpegThread = new HandlerThread("JpegPicture");
                jpegThread.start();
                jpegHandler = new Handler(jpegThread.getLooper());
            }
            // A new listener is set for each picture, so callbacks always go to this call's
            // jpegCallback.
            jpegReader.setOnImageAvailableListener(jpegImageListener, jpegHandler);

            // A burst completes twice, and this flag keeps the shutter callback to one call per
            // picture.
            final AtomicBoolean shutterFired = new AtomicBoolean(false);
            CameraCaptureSession.CaptureCallback callback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    Log.e("Camera2DeviceCamera", "onCaptureCompleted()");
                    // Only the RAW request's result matches the RAW image; the JPEG request of
                    // the burst completes too and must not fill the one-slot queue.
                    if (rawCapture && request != jpegRequest) {
                        try {
                            DngCreator creator = new DngCreator(cameraManager.getCameraCharacteristics(cameraDevice.getId()), result);
                            dngQueue.offer(creator); // nonblocking
                        } catch (CameraAccessException e) {
                            dngQueue.offer(null);
                        }
                    }
                    if (shutterCallback != null && !shutterFired.getAndSet(true)) {
                        CameraUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                shutterCallback.onShutter();
                            }
                        });
                    }
                    // Picture results also go through the shared handler, so AE, flash and focus
                    // state stay current during the capture.
                    onCaptureResult(result);
                }
            };

            // Cleared so a picture without RAW leaves no RAW request from an earlier shot.
            rawRequest = null;
            if (rawCapture) {
                rawRequest = getSettings().buildRequest(1, rawReader.getSurface());
                RawImageListener rawImageListener = new RawImageListener(this, jpegCallback,
                        jpegImageListener.jpegBytes, latch);
                if (rawThread == null) {
                    rawThread = new HandlerThread("RawPicture");
                    rawThread.start();
                    rawHandler = new Handler(rawThread.getLooper());
                }
                rawReader.setOnImageAvailableListener(rawImageListener, rawHandler);
            }

            // The burst sends the JPEG request first, then the RAW request, with one callback for
            // both on the CameraPicture thread.
            if (rawCapture) {
                synchronized (sessionLock) {
                    if (!released) {
                        captureSession.captureBurst(Arrays.asList(jpegRequest, rawRequest), callback, pictureHandler);
                    }
                }
            } else {
                synchronized (sessionLock) {
                    if (!released) {
                        // When the device check in CameraInterface holds, the repeating preview is
                        // stopped before the single JPEG capture.
                        if (CameraInterface.isZenfone2()) {
                            captureSession.stopRepeating();
                        }
                        captureSession.capture(jpegRequest, callback, pictureHandler);
                    }
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Only stops the repeating request; the session and device stay open. A session that is
        // already closed throws IllegalStateException, which is logged.
        if (captureSession == null) {
            return;
        }
        try {
            captureSession.stopRepeating();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startPreview() {
        synchronized (previewLock) {
            boolean rawReaderCreated = false;
            // Needs an open device and a holder or texture surface, otherwise it returns without
            // setting previewStarted.
            if (cameraDevice == null) {
                return;
            }
            if (surfaceTexture == null && previewSurface == null) {
                return;
            }
            Log.e("KAMERA2", "startPreview()");
            // The session's output surfaces are fixed when it is created, so every reader the
            // session might use is gathered here: preview, JPEG, optional RAW and YUV preview.
            Surface surface = getPreviewSurface();
            updatePreviewBufferSize();
            List<Surface> targets = new ArrayList<>(1);
            targets.add(surface);

            int width = getCameraParameters().getPictureSize().width;
            int height = getCameraParameters().getPictureSize().height;
            // The JPEG reader is created once, at the picture size current at that time, and holds
            // one image.
            if (jpegReader == null) {
                jpegReader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 1);
            }
            targets.add(jpegReader.getSurface());
            // An existing RAW reader is reused; only a newly created one, after
            // setCameraParameters dropped it, forces a new session below.
            if (getSettings().getRawCapture()) {
                if (rawReader == null) {
                    CameraSize size = getSettings().getRawSize();
                    // An empty RAW size falls back to the sensor's active array size.
                    if (size.isEmpty()) {
                        size = getSettings().getActiveArraySize();
                    }
                    rawReader = ImageReader.newInstance(size.width, size.height, ImageFormat.RAW_SENSOR, 1);
                    rawReaderCreated = true;
                }
                targets.add(rawReader.getSurface());
            }
            // The YUV reader and its CameraPreviewCallback thread are created once; its listener
            // is this object's onImageAvailable.
            if (previewReader == null) {
                previewReader = ImageReader.newInstance(getCameraParameters().getPreviewSize().width,
                        getCameraParameters().getPreviewSize().height,
                        ImageFormat.YUV_420_888, 1);
                if (previewThread == null) {
                    previewThread = new HandlerThread("CameraPreviewCallback");
                    previewThread.start();
                }
                if (previewHandler == null) {
                    previewHandler = new Handler(previewThread.getLooper());
                }
                previewReader.setOnImageAvailableListener(this, previewHandler);
            }
            targets.add(previewReader.getSurface());
            if (startPreviewThread == null) {
                startPreviewThread = new HandlerThread("StartPreview");
                startPreviewThread.start();
            }
            if (startPreviewHandler == null) {
                startPreviewHandler = new Handler(startPreviewThread.getLooper());
            }
            // A new reader surface needs a new session; otherwise the existing session is kept and
            // only its repeating request is reissued.
            if (captureSession == null || rawReaderCreated) {
                // Stops the old repeating request; creating a new capture session also closes any
                // previous one.
                release();
                synchronized (sessionLock) {
                    try {
                        if (released) {
                            // After release no session is created, and the flag is set so a
                            // waiting restartPreviewAndWait returns at once.
                            previewStarted = true;
                        } else {
                            cameraDevice.createCaptureSession(targets,
                                    new CameraCaptureSession.StateCallback() {

                                        @Override
                                        public void onConfigureFailed(CameraCaptureSession session) {
                                            // Set on failure too, so waiters do not sit out the
                                            // full limit; captureSession keeps its previous value.
                                            previewStarted = true;
                                        }

                                        @Override
                                        public void onConfigured(CameraCaptureSession session) {
                                            // Stored before startPreviewRequest, which returns
                                            // early while captureSession is null.
                                            captureSession = session;
                                            startPreviewRequest();
                                            previewStarted = true;
                                        }
                                    }, startPreviewHandler);
                        }
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                startPreviewRequest();
                previewStarted = true;
            }
        }
    }

    @Override
    public synchronized void cancelAutoFocus() {
        focusCallback = null;
        Camera2Parameters s = getSettings();
        s.startAutoFocus();
        setCameraParameters(s);
    }

    @Override
    public synchronized void stopFaceDetection() {
        Camera2Parameters s = (Camera2Parameters) getCameraParameters();
        s.stopFaceDetection();
        setCameraParameters(s);
    }

    @Override
    public int getQueuedCaptureCount() {
        return executor.getActiveCount();
    }

    @Override
    public void setCameraParameters(CameraParameters2 parameters) {
        // Objects that are not Camera2Parameters are ignored.
        if (!(parameters instanceof Camera2Parameters)) {
            return;
        }
        Camera2Parameters temp = (Camera2Parameters) parameters;
        // Request flag 1 or 2 leads to a full startPreview, and flag 1 also drops the RAW reader
        // so startPreview recreates it (when RAW capture is on) and builds a new session. Any
        // other change only reissues the repeating request; with flag 2 alone and a session
        // already present, startPreview likewise just reissues the request.
        if (temp.hasRequestFlag(1) || temp.hasRequestFlag(2)) {
            if (temp.hasRequestFlag(1)) {
                closeReader(rawReader, rawHandler);
                rawReader = null;
            }
            startPreview();
        } else {
            startPreviewRequest();
        }
    }

    @Override
    public void setDisplayOrientation(int degrees) {
    }

    @Override
    public void setPreviewCallback(PreviewCallback cb) {
        // Only a different callback object reissues the repeating request, which adds or removes
        // the YUV reader target.
        boolean restart = cb != previewCallback;
        previewCallback = cb;
        if (restart) {
            startPreviewRequest();
        }
    }

    @Override
    public void addCallbackBuffer(byte[] callbackBuffer) {
    }

    @Override
    public void addListener(CameraEventListener listener) {
        // Holds a single listener; a later call replaces the earlier one.
        this.exposureListener = listener;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        if (previewCallback != null) {
            // compareAndSet lets only one thread copy at a time; a frame that arrives meanwhile is
            // not acquired.
            if (busy.compareAndSet(false, true)) {
                Image image = reader.acquireLatestImage();
                ByteBuffer y = image.getPlanes()[0].getBuffer();
                ByteBuffer v = image.getPlanes()[2].getBuffer();
                ByteBuffer u = image.getPlanes()[1].getBuffer();
                // Planes are packed in Y, V, U order at full buffer capacity, padding included;
                // with capacities 100, 49 and 49 the array is 198 bytes, V starts at 100 and U at
                // 149.
                final byte[] frameData = new byte[y.capacity() + v.capacity() + u.capacity()];
                y.get(frameData, 0, y.capacity());
                v.get(frameData, y.capacity(), v.capacity());
                u.get(frameData, y.capacity() + v.capacity(), u.capacity());
                // The image is closed before the main-thread post, so the reader can deliver the
                // next frame while the copy waits.
                image.close();
                busy.set(false);
                // The callback is checked again on the main thread because it may be cleared
                // between the post and the run.
                if (previewCallback != null) {
                    CameraUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (previewCallback != null) {
                                previewCallback.onPreviewFrame(frameData, Camera2Device.this);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public synchronized void autoFocus(final FocusCallback callback) {
        // Focus modes other than auto and macro report success at once, with no capture.
        if (!getCameraParameters().getFocusMode().equals("auto")
                && !getCameraParameters().getFocusMode().equals("macro")) {
            if (callback != null) {
                callback.onFocusResult(true, this);
            }
            return;
        }
        // Without a device, session or preview surface, failure is reported at once.
        if (cameraDevice == null || captureSession == null || getPreviewSurface() == null) {
            if (callback != null) {
                callback.onFocusResult(false, this);
            }
            return;
        }
        try {
            CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // The trigger keeps the repeating request's AF mode; a mode change resets AF.
            request.set(CaptureRequest.CONTROL_AF_MODE, "macro".equals(getCameraParameters().getFocusMode())
                    ? CaptureRequest.CONTROL_AF_MODE_MACRO : CaptureRequest.CONTROL_AF_MODE_AUTO);
            request.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            // Copies these keys from the current settings so the trigger frame looks like the
            // running preview.
            CameraUtils.copyKeys(getSettings(), request,
                    CaptureRequest.CONTROL_AF_REGIONS,
                    CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                    CaptureRequest.CONTROL_AE_REGIONS,
                    CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                    CaptureRequest.CONTROL_AWB_MODE,
                    CaptureRequest.CONTROL_AWB_REGIONS,
                    CaptureRequest.CONTROL_EFFECT_MODE,
                    CaptureRequest.CONTROL_SCENE_MODE,
                    CaptureRequest.FLASH_MODE,
                    CaptureRequest.SCALER_CROP_REGION,
                    CaptureRequest.SENSOR_EXPOSURE_TIME,
                    CaptureRequest.SENSOR_SENSITIVITY,
                    CaptureRequest.TONEMAP_CURVE,
                    CaptureRequest.TONEMAP_MODE);
            request.addTarget(getPreviewSurface());
            // With a null handler, camera2 delivers the callback on the calling thread's looper.
            captureSession.capture(request.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    Camera2Device.this.onCaptureResult(result);
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Set after the trigger is submitted, even if submission threw; the result comes later
        // from onCaptureResult when AF reaches a locked state.
        focusCallback = callback;
    }

    @Override
    public synchronized void setPreviewCallbackWithBuffer(PreviewCallback callback) {
        // Only a change between null and non-null alters the YUV target, and then the preview is
        // restarted and waited for. Swapping callback A for B leaves configChanged false, and B
        // simply receives the next frames.
        boolean configChanged
                =
                (callback == null && previewCallback != null) || (callback != null && previewCallback == null);
        previewCallback = callback;
        if (configChanged) {
            restartPreviewAndWait();
        }
    }

    @Override
    public void takePicture2(ShutterCallback shutterCallback, JpegCallback rawCallback, JpegCallback jpegCallback) {
        // Forwards with no postview callback.
        takePicture(shutterCallback, rawCallback, null, jpegCallback);
    }

    @Override
    public boolean enableShutterSound(boolean b) {
        // Reports that the shutter sound cannot be switched off, and changes nothing.
        return false;
    }

    @Override
    public void setFaceDetectionCallback(FaceDetectionCallback callback) {
        // Faces are delivered from onCaptureResult only for results that carry face statistics.
        this.faceListener = callback;
    }

}
