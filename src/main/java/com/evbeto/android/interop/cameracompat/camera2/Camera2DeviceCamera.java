/*
 * Drives one Camera2 device behind the app's camera interfaces. open2 opens the device
 * synchronously on a dedicated thread. startPreview3 builds a capture session whose outputs are
 * the preview surface plus a JPEG reader, an optional RAW reader and a YUV preview reader, and
 * startRepeatingPreview keeps a repeating request built from the current CameraParameters running
 * on it. Still captures go through captureBurst: JPEG and RAW images arrive on their own handler
 * threads, and RAW images are paired with DngCreators made from completed results. Every completed
 * result passes through processCaptureResult, which tracks AE, flash and autofocus state and posts
 * listener events to the main thread, while stateLock and resultLock keep session work from racing
 * with release.
 */
package com.evbeto.android.interop.cameracompat.camera2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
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
import android.location.Location;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evbeto.android.interop.cameracompat.CameraParameters2;
import com.evbeto.android.interop.cameracompat.FaceDetectionListener;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.ModelFlags;
import com.evbeto.android.interop.cameracompat.Size;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.camera.api.BurstCamera;
import app.camera.api.ByteImageCallback;
import app.camera.api.CameraErrorCallback;
import app.camera.api.CameraInfo;
import app.camera.api.CameraStateCallback;
import app.camera.api.CameraStateListener;
import app.camera.api.CameraUtils;
import app.camera.api.ExposureCallback;
import app.camera.api.ExposureSettings;
import app.camera.api.ExposureSource;
import app.camera.api.FlagCallback;
import app.camera.api.FlagListener;
import app.camera.api.ImageSink;
import app.camera.api.RawImageSink;
import app.camera.api.ShutterListener;
import app.camera.api.SizeHolder;

import app.camera.params.CapabilityEntry;

import app.camera.keys.CharacteristicsMapper;

import errors.CameraDisconnectedException;
import errors.CameraOpenException;
import errors.CameraReleaseException;
import errors.CameraUnavailableException;
import errors.CaptureException;
import errors.PreviewStartException;
import errors.PreviewStopException;

/**
 * The instance is also its own OnImageAvailableListener: startPreview3 registers it on the YUV
 * preview reader, so onImageAvailable handles preview frames.
 */
public class Camera2DeviceCamera implements ICamera, BurstCamera, ExposureSource, ImageReader.OnImageAvailableListener, ResultRequester {

  /**
   * Key passed to Camera2Utils.postUnique when the focused-and-locked autofocus notification is
   * posted.
   */
  private static final Integer autofocusTimeoutId = 10001;
  protected CameraDevice cameraDevice;
  protected CameraManager cameraManager;
  protected CameraCharacteristics cameraCharacteristics;
  private ImageReader pictureReader;
  private ImageReader rawReader;
  /**
   * Holds DngCreators built in capture completion order, so handleRawImages can pair each RAW
   * image with the result of its capture; capacity is five.
   */
  private BlockingQueue<DngCreator> dngCreators;
  /**
   * YUV_420_888 reader with room for one image; it always belongs to the session but is only in
   * the repeating request while a preview frame listener is set.
   */
  private ImageReader previewReader;
  private SurfaceTexture surfaceTexture;
  private Surface textureSurface;
  private Surface previewSurface;
  private Context context;
  private String cameraId;
  private int orientation;
  private int sensorOrientation;
  private CameraCaptureSession captureSession;
  /**
   * Set by the session state callback on both success and failure, so it marks that configuration
   * finished, not that it succeeded.
   */
  private boolean configured;
  private boolean captureBusy;
  private ByteImageCallback previewFrameListener;
  /**
   * Set while onImageAvailable copies a frame, so a second callback arriving in that window
   * returns at once instead of sharing the copy buffer.
   */
  private AtomicBoolean previewBusy;
  private boolean frameCompleted;
  private boolean sessionClosed;
  private ResultListener captureListener;
  /**
   * Guards the released flag together with the calls that send work to the session, so no capture
   * or repeating request is issued once release has begun closing things.
   */
  private final Object resultLock = new Object();
  /**
   * Guards the preview surfaces and session setup; release takes it before resultLock, and
   * startPreview3 and startRepeatingPreview take the two locks in that same order.
   */
  private final Object stateLock = new Object();
  private FaceDetectionListener faceListener = null;
  private boolean faceDetectionEnabled = false;
  private ExposureCallback exposureListener = null;
  private FlagCallback flashListener = null;
  private FlagListener aeStateListener = null;
  /**
   * Set by startPreview3 and cleared by the first completed repeating-request frame after it,
   * which then calls the capture listener once.
   */
  private AtomicBoolean captureNotifyPending;
  private CameraStateCallback autofocusCallback = null;
  private CameraStateListener focusStateListener = null;
  /**
   * Becomes true when the result whose frame number equals afFrameNumber is processed, and is
   * cleared once a locked autofocus outcome has been posted, so each trigger gives one callback.
   */
  private boolean afTriggered = false;
  /**
   * Frame number of the autofocus trigger capture; zero means none, because processCaptureResult
   * only compares it when it is above zero.
   */
  private long afFrameNumber = 0L;
  private HandlerThread cameraPreviewThread = null;
  private Handler cameraPreviewHandler = null;
  private HandlerThread pictureThread = null;
  private Handler pictureHandler = null;
  private HandlerThread jpegThread = null;
  private Handler jpegHandler = null;
  private HandlerThread rawThread = null;
  private Handler rawHandler = null;
  private boolean flashFiring = false;
  private boolean aeLocked = false;
  /**
   * Tracks whether a focus-start event was last sent to focusStateListener; it is updated on the
   * main thread when the posted notification runs, not when the result is read.
   */
  private boolean afLocked = false;
  private HandlerThread startPreviewThread = null;
  private Handler startPreviewHandler = null;
  /**
   * True only when the latest result carrying FLASH_STATE reported FLASH_STATE_FIRED;
   * enableTorchForCapture clears it first so an older result cannot satisfy its wait.
   */
  private boolean flashReady = false;
  /**
   * Together with aeFlashNeeded, mirrors the last CONTROL_AE_STATE seen: CONVERGED gives true and
   * false, FLASH_REQUIRED gives true and true, and every other state clears both.
   */
  private boolean aeConverged = false;
  private boolean aeFlashNeeded = false;
  private boolean debugLogging = false;
  private CameraErrorCallback errorListener;
  /**
   * Set once by release and checked under resultLock before any session call, so later requests
   * and result processing become no-ops.
   */
  private boolean released = false;
  private CameraParameters cameraParameters;
  private byte[] previewBytes = null;
  /**
   * Last surface frame seen in setPreviewDisplay2; a different frame sets surfaceChanged, which
   * makes the next startPreview3 create a new session.
   */
  private Rect surfaceFrame = new Rect();
  private AtomicBoolean surfaceChanged = new AtomicBoolean(false);
  /**
   * Reused output of copyImageToBuffer and reallocated only when the frame data length changes, so
   * the array given to the preview listener is overwritten by later frames.
   */
  private byte[] rawBuffer;
  private byte[] rowBuffer;
  private HandlerThread previewCallbackThread;
  private Handler previewCallbackHandler;
  private HandlerThread cameraOpenThread = null;

  /**
   * The camera id after its first nine characters is the id given to CameraManager, while the full
   * id is kept as cameraId and stored in the parameters as "engine-camera-id".
   */
  public static Camera2DeviceCamera create(Context context, CameraInfo androidCameraData) {
    return open2(
            new Camera2DeviceCamera(),
            context,
            androidCameraData.getId().substring(9),
            androidCameraData.getId(),
            androidCameraData.getSensorOrientation(),
            androidCameraData.getOrientation()
    );
  }

  /**
   * Blocks the calling thread until the device callback reports an outcome, then returns the
   * opened camera or null; an interrupted wait or an access failure also yields null.
   */
  public static Camera2DeviceCamera open2(final Camera2DeviceCamera camera, Context context, String androidCameraID, String cameraId, int sensorOrientation, int orientation) {
    camera.context = context;
    camera.cameraId = cameraId;
    camera.sensorOrientation = sensorOrientation;
    camera.orientation = orientation;

    BoundedThreadPoolExecutor previewImageThread = new BoundedThreadPoolExecutor(4, 4, 4, 2000L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(4));
    Semaphore previewSemaphore = new Semaphore(4);
    camera.previewBusy = new AtomicBoolean(false);
    camera.captureNotifyPending = new AtomicBoolean(false);
    // Created before the device opens because capture callbacks offer DngCreators to it as soon as
    // a RAW capture completes.
    camera.dngCreators = new ArrayBlockingQueue<>(5);

    CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    try {
      // The characteristics are read before the device is opened, so createParameters and
      // getRawSize2 can use them during onOpened.
      camera.cameraCharacteristics = manager.getCameraCharacteristics(androidCameraID);

      // take() consumes only the first marker. A disconnect or error after a successful open is
      // not queued; onDisconnected and onError report it to the error callback instead.
      final BlockingQueue<Object> opened = new ArrayBlockingQueue<Object>(2);
      // The state callback runs on its own looper; if it ran on the caller's thread, it could
      // never run while the caller is blocked in take().
      HandlerThread cameraOpenThread = new HandlerThread("CameraOpen");
      cameraOpenThread.start();
      camera.cameraOpenThread = cameraOpenThread;
      final Handler openHandler = new Handler(cameraOpenThread.getLooper());

      try {
        manager.openCamera(androidCameraID, new CameraDevice.StateCallback() {

          @Override
          public void onOpened(CameraDevice cam) {
            camera.cameraManager = manager;
            camera.cameraDevice = cam;
            // createParameters is a hook; when it returns null the open counts as failed, and the
            // opened device is left to the caller's null result.
            camera.cameraParameters = camera.createParameters();
            if (camera.cameraParameters != null) {
              camera.cameraParameters.set("engine-camera-id", camera.cameraId);
              Log.e("KAMERA2", "open()");
              // Subclass hook, called after the parameters exist but before the waiting caller is
              // released.
              camera.onOpened2();
              opened.add(camera); //success
            } else {
              opened.add(new EmptyMarker()); //failure
            }
          }

          @Override
          public void onDisconnected(CameraDevice cam) {
            // Once the device has opened, open2 no longer reads the queue, so the disconnect is
            // reported to the error callback and the camera is released.
            if (camera.cameraDevice != null) {
              camera.reportError(new CameraDisconnectedException("Camera disconnected", new IllegalStateException("Camera disconnected after open")));
              camera.release();
              return;
            }
            // With a capacity of two, add throws IllegalStateException only when both slots
            // already hold markers; that case is reported as a disconnect and the camera is
            // released.
            try {
              opened.add(new EmptyMarker());
            } catch (IllegalStateException e1) {
              camera.reportError(new CameraDisconnectedException("Camera disconnected", e1));
              camera.release();
            }
          }

          @Override
          public void onError(CameraDevice cameraDevice, int error) {
            if (camera.cameraDevice != null) {
              camera.reportError(new CameraDisconnectedException("Camera error " + error, new IllegalStateException("Camera error after open")));
              camera.release();
              return;
            }
            opened.add(new EmptyMarker());
          }
        }, openHandler);
      } catch (SecurityException e) {
        // No callback will arrive once openCamera throws, so the open thread is stopped here and
        // null is returned.
        cameraOpenThread.quitSafely();
        camera.reportError(new CameraOpenException("Couldn't open camera", e));
        return null;
      }

      try {
        Object obj = opened.take();
        // The open thread stays alive on success because the device callbacks for disconnect and
        // error keep running on it.
        if (!(obj instanceof Camera2DeviceCamera)) cameraOpenThread.quitSafely();
        return obj instanceof Camera2DeviceCamera ? (Camera2DeviceCamera) obj : null;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

    } catch (CameraAccessException e) {
      camera.reportError(new CameraOpenException("Couldn't access camera", e));
      return null;
    }

    return null;
  }

  /**
   * Empty by default; subclasses get a call once the device and its parameters are ready and
   * before open2 returns.
   */
  protected void onOpened2() {
  }

  @Override
  public void onImageAvailable(ImageReader reader) {
    // Frames are skipped while no listener is set or while a previous copy is running; the reader
    // holds one image, so skipped frames are replaced by newer ones.
    if (previewFrameListener == null || !previewBusy.compareAndSet(false, true))
      return;

    // acquireLatestImage discards any older queued frames, so the listener sees the most recent
    // frame only.
    Image image = reader.acquireLatestImage();
    previewBytes = copyImageToBuffer(image);

    image.close();
    // The busy flag is cleared before the listener runs, so the next frame can be copied into the
    // same array while the listener may still be reading it.
    previewBusy.set(false);
    ByteImageCallback listener = previewFrameListener;
    if (listener != null) {
      listener.onImageBytes(previewBytes, this);
    }
  }

  @Override
  public void addCallbackBuffer(byte[] buffer) {
  }

  @Override
  public void request(ResultListener listener) {
    captureListener = listener;

  }

  @Override
  public void requestExposure(ExposureCallback listener) {
    exposureListener = listener;

  }

  @Override
  public void setFaceDetectionListener(FaceDetectionListener listener) {
    faceListener = listener;

  }

  @Override
  public void captureBurstCount(ShutterListener shutterListener, ImageSink dngListener, ImageSink jpegListener, int count) {
    throw new RuntimeException("not implemented");
  }

  @Override
  public synchronized void takePictureWithRaw(ShutterListener shutterListener, ImageSink dngListener, ImageSink processedRawListener, ImageSink jpegListener) {
    captureBurst(shutterListener, dngListener, jpegListener, getCameraParameters());
  }

  @Override
  public void takePicture3(ShutterListener shutterListener, ImageSink dngListener, ImageSink jpegListener) {
    takePictureWithRaw(shutterListener, dngListener, null, jpegListener);
  }

  @Override
  public void captureBurst(ShutterListener listener, ImageSink dng, ImageSink jpgSink, CameraParameters2... cps) {
    if (cameraDevice == null) {
      throw new CaptureException("burstCapture() was called but the camera device was null");
    }
    if (captureSession == null) {
      throw new CaptureException("burstCapture() was called but the capture session was null");
    }
    if (jpgSink == null) {
      throw new IllegalArgumentException("burstCapture() called with argument jpeg == null");
    }
    if (cps == null) {
      throw new IllegalArgumentException("burstCapture() called with null parameterSets");
    }
    if (cps.length == 0) {
      throw new IllegalArgumentException("burstCapture() called with parameterSets of zero length");
    }

    // May switch the flash to torch and wait up to two seconds for it to fire; the returned mode
    // is restored in onCaptureCompleted.
    final String flashMode = flashModeForCapture();
    getCameraParameters().doAutofocusIdle();
    // Idles the autofocus trigger and pushes the current parameters, including any torch mode,
    // into the repeating request before the still requests are built.
    startRepeatingPreview();

    final List<CaptureRequest> requests = new ArrayList<CaptureRequest>();
    boolean useRawSurface = false;
    for (CameraParameters2 cp : cps) {
      if (cp instanceof CameraParameters) {
        CameraParameters p = (CameraParameters) cp;
        // Whether RAW is included depends on the current parameters through getRawSize2, not on
        // the set being built, so every request in a burst agrees.
        boolean useRaw = hasRawOutput();
        List<Surface> surfaces = new ArrayList<Surface>();
        surfaces.add(pictureReader.getSurface());
        if (useRaw) {
          surfaces.add(rawReader.getSurface());
          useRawSurface = true;
        }
        p.doAutofocusIdle();
        if (!CameraUtils.allNonNull(surfaces)) {
          throw new CaptureException("A surface needed in burstCapture was null");
        }
        // FLAG_FINAL_CAPTURE is passed to buildRequest for each still request; every request
        // targets the JPEG reader and, when RAW is enabled, the RAW reader.
        CaptureRequest request = p.buildRequest(this.cameraDevice, CameraParameters.FLAG_FINAL_CAPTURE, surfaces.toArray(new Surface[0]));
        if (request == null) {
          throw new CaptureException("A capture request was null after building it. Most likely the camera was in a bad state or closed.");
        }
        requests.add(request);
      } else {
        throw new IllegalArgumentException("A ICameraParameters object has been passed to Camera2DeviceCamera.burstCapture() whose instance is not of Camera2#CameraParameters");
      }
    }

    // Each call replaces the JPEG reader's listener, so images from earlier captures that are
    // still queued go to the newest sink.
    ImageReader.OnImageAvailableListener jpgOnImageAvailable = jpgReader -> handleJpegImages(jpgSink, jpgReader);

    // Capture callbacks run on pictureThread and JPEG images on jpegThread, so result handling and
    // image copying do not block each other.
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
    pictureReader.setOnImageAvailableListener(jpgOnImageAvailable, jpegHandler);

    // Shared by all requests of the burst, so the shutter listener is called once for the first
    // completed capture only.
    final AtomicBoolean shutterFired = new AtomicBoolean(false);
    final boolean rawRequested = useRawSurface;
    CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
      @Override
      public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // Restoring the flash mode goes through setDevice, which rebuilds the repeating request
        // or, if readers are marked dirty, the session.
        setFlashMode(flashMode);
        Log.e("Camera2DeviceCamera", "onCaptureCompleted()");
        // One DngCreator is queued per completed capture with RAW output, in completion order, for
        // handleRawImages to pair with RAW images. offer() drops it when five are already waiting.
        if (rawRequested) {
          DngCreator dngCreator = new DngCreator(cameraCharacteristics, result);
          dngCreators.offer(dngCreator);
        }
        if (listener != null && !shutterFired.getAndSet(true)) {
          Camera2Utils.postOnMainThread(listener::onShutter);
        }
        // The repeating preview is restarted after each capture, since some models stop it before
        // the capture.
        startPreview();
        processCaptureResult(result);
      }
    };

    if (useRawSurface) {
      ImageReader.OnImageAvailableListener rawOnImageAvailable = rawImageReader -> handleRawImages(dng, rawImageReader);

      if (rawThread == null) {
        rawThread = new HandlerThread("RawPicture");
        rawThread.start();
        rawHandler = new Handler(rawThread.getLooper());
      }
      rawReader.setOnImageAvailableListener(rawOnImageAvailable, rawHandler);
    }
    try {
      synchronized (resultLock) {
        // After release the session is closed, so the requests are silently dropped.
        if (released) return;
        // Model-specific behaviour from ModelFlags: the repeating preview is stopped before the
        // stills are sent.
        if (ModelFlags.isCamera2StopRepeatingBeforeCapture()) {
          captureSession.stopRepeating();
        }
        if (requests.size() > 1) {
          captureSession.captureBurst(requests, captureCallback, pictureHandler);
        } else if (requests.size() == 1) {
          CaptureRequest request = requests.get(0);
          if (request == null) {
            throw new CaptureException("Camera2DeviceCamera#burstCapture() reached the point of capture with a single CaptureRequest and was null, this should not happen at this point");
          }
          captureSession.capture(request, captureCallback, pictureHandler);
        } else {
          throw new CaptureException("Camera2DeviceCamera.burst() tried to capture a list of requests of zero size");
        }
      }
    } catch (CameraAccessException e) {
      e.printStackTrace();
      throw new CameraUnavailableException("A camera access exception was raised when actually sending the capture requests to the session.", e);
    } catch (IllegalArgumentException | IllegalStateException e) {
      // Argument and state errors carry the device's capability list in the message, so the
      // failure can be matched to the hardware.
      String cps2 = getCharacteristicsText();
      throw new CameraUnavailableException("An exception happened when actually sending the capture requests to the session. Camera parameters:\n" + cps2, e);
    }
  }

  /**
   * Protected hook used by open2; subclasses may return their own CameraParameters or null to fail
   * the open.
   */
  protected CameraParameters createParameters() {
    CameraParameters p = new CameraParameters();
    p.initialize(cameraDevice, cameraCharacteristics);
    return p;
  }

  @Override
  public void setPreviewCallback(ByteImageCallback listener) {
    synchronized (this) {
      // Only a switch between having and not having a listener matters. It decides whether the
      // preview reader is in the repeating request, which startPreview rebuilds through
      // startPreview3(false).
      boolean startAfMode = listener == null && previewFrameListener != null || listener != null && previewFrameListener == null;
      previewFrameListener = listener;
      if (startAfMode) {
        startPreview();
      }
    }
  }

  @Override
  public void setPreviewTexture(SurfaceTexture surfaceTexture) {
    // A new texture replaces the old wrapping Surface and clears previewSurface so
    // getActiveSurface uses the texture; passing the same texture again changes nothing, and null
    // drops both.
    synchronized (stateLock) {
      if (surfaceTexture != null && surfaceTexture != this.surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        if (this.textureSurface != null) this.textureSurface.release();
        this.textureSurface = new Surface(this.surfaceTexture);
        this.previewSurface = null;
      } else if (surfaceTexture == null) {
        this.surfaceTexture = null;
        if (this.textureSurface != null) this.textureSurface.release();
        this.textureSurface = null;
      }
    }
  }

  @Override
  public void setPreviewDisplay2(SurfaceHolder surfaceHolder) {
    // Records a changed surface frame so the next startPreview3 rebuilds the session, fixes the
    // holder's buffer size to the preview size, and switches the active output to the holder's
    // surface.
    synchronized (stateLock) {
      Log.e("KAMERA2", "setPreviewDisplay()");
      CameraParameters2 cameraParameters = getDevice();
      Size s = cameraParameters.getPreviewSize();
      Log.e("KAMERA2", "holder size = "+surfaceHolder.getSurfaceFrame().toShortString());
      if (!surfaceHolder.getSurfaceFrame().equals(surfaceFrame)) {
        surfaceFrame.set(surfaceHolder.getSurfaceFrame());
        surfaceChanged.set(true);
      }
      Log.e("KAMERA2", "setFixedSize("+s.width+", "+s.height+")");
      surfaceHolder.setFixedSize(s.width, s.height);
      previewSurface = surfaceHolder.getSurface();
      // Clearing the texture reference makes getActiveSurface return the holder's surface.
      surfaceTexture = null;
    }
  }

  @Override
  public void setDisplayOrientation(int degrees) {
  }

  @Override
  public synchronized void startFaceDetection() {
    CameraParameters cameraParameters = (CameraParameters) getDevice();
    cameraParameters.doStartFaceDetection();
    setDevice(cameraParameters);
    faceDetectionEnabled = true;
  }

  /**
   * Builds the error text for session creation failures, adding one bracketed entry per non-null
   * reader, for example " [Reader(imageFormat=F, size=640x480, maxImages=1]" after msg.
   */
  private static String describeReaders(String msg, ImageReader... readers) {
    StringBuilder sb = new StringBuilder();
    sb.append(msg);
    for (ImageReader ir : readers) {
      if (ir == null) continue;
      sb.append(' ');
      sb.append("[Reader(");
      sb.append("imageFormat=");
      sb.append(ir.getImageFormat());
      sb.append(", ");
      sb.append("size=");
      sb.append(ir.getWidth());
      sb.append('x');
      sb.append(ir.getHeight());
      sb.append(", ");
      sb.append("maxImages=");
      sb.append(ir.getMaxImages());
      sb.append(']');
    }
    return sb.toString();
  }

  /**
   * Lists the capabilities that CharacteristicsMapper reads from the characteristics, one entry
   * per line.
   */
  public static String describeCharacteristics(CameraCharacteristics characteristics) {
    app.camera.params.CameraInfo info = CharacteristicsMapper.readCharacteristics(characteristics);
    StringBuilder sb = new StringBuilder();
    for (CapabilityEntry entry : info.getCapabilities()) {
      sb.append(entry.toString());
      sb.append('\n');
    }
    return sb.toString();
  }

  public String getCharacteristicsText() {
    return describeCharacteristics(this.cameraCharacteristics);
  }

  /**
   * Returns the RAW output size only when RAW capture is both requested and supported; an empty
   * configured size falls back to the pre-correction active region, then to the pixel array size,
   * and null results when all are empty.
   */
  private Size getRawSize2() {
    if (getCameraParameters().getRawCapture() && getCameraParameters().isRawCaptureSupported()) {
      Size result = getCameraParameters().getRawSize();
      if (result.isEmpty()) {
        result = getCameraParameters().getSensorPreCorrectionActiveRegion();
        if (result.isEmpty()) {
          result = getCameraParameters().getSensorPixelArraySize();
        }
      }
      if (!result.isEmpty()) {
        return result;
      }
    }
    return null;
  }

  /**
   * A set texture takes precedence over a holder surface.
   */
  private Surface getActiveSurface() {
    if (surfaceTexture != null) {
      return textureSurface;
    }
    return previewSurface;
  }

  /**
   * Returns false without error when the device, session or output surface is missing, or when a
   * surface or request is null, and also after an IllegalStateException, which is reported.
   */
  private boolean startRepeatingPreview() {
    synchronized (stateLock) {
      if (cameraDevice == null || captureSession == null || getActiveSurface() == null)
        return false;

      try {
        // The preview callback thread is created on first use and reused for every later repeating
        // request.
        if (cameraPreviewHandler == null) {
          cameraPreviewThread = new HandlerThread("CameraPreview");
          cameraPreviewThread.start();
          Looper looper = cameraPreviewThread.getLooper();
          if (looper == null) return false;
          cameraPreviewHandler = new Handler(looper);

        }
        updatePreviewBufferSize();
        List<Surface> surfaces = new ArrayList<Surface>();
        surfaces.add(getActiveSurface());
        // The YUV reader is in the repeating request only while a frame listener exists, so no
        // frames are copied otherwise.
        if (previewFrameListener != null) {
          surfaces.add(previewReader.getSurface());
        }
        if (!CameraUtils.allNonNull(surfaces)) {
          return false;
        }
        // The repeating request is rebuilt from the current parameters each time, which is how
        // setDevice applies setting changes without a new session.
        CaptureRequest request = getCameraParameters().buildRequest(cameraDevice, surfaces);
        if (request == null) return false;
        synchronized (resultLock) {
          if (released) return false;
          captureSession.setRepeatingRequest(request, new CameraCaptureSession.CaptureCallback() {

            @Override
            public void onCaptureSequenceAborted(CameraCaptureSession camCSession, int sequenceId) {
              super.onCaptureSequenceAborted(camCSession, sequenceId);
              captureBusy = false;
            }

            @Override
            public void onCaptureSequenceCompleted(CameraCaptureSession camCSession, int sequenceId, long frameNumber) {
              super.onCaptureSequenceCompleted(camCSession, sequenceId, frameNumber);
              captureBusy = false;
            }

            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
              captureBusy = false;
              processCaptureResult(result);
              frameCompleted = true;
              // compareAndSet makes the capture listener fire once per startPreview3, on the first
              // completed frame.
              if (captureNotifyPending.compareAndSet(true, false)) {
                if (getCaptureListener() != null) {
                  getCaptureListener().onResult();
                }
              }
            }
          }, cameraPreviewHandler);
          return true;
        }
      } catch (CameraAccessException e) {
        reportError(new PreviewStartException("Could not start preview", e));
        return false;
      } catch (IllegalStateException e) {
        reportError(new PreviewStartException("Could not start preview", e));
      }

      return false;
    }
  }

  private void captureSingle(CaptureRequest request) {
    captureWithCallback(request, null);
  }

  /**
   * Sends a single request, forwarding its completion to the optional callback before
   * processCaptureResult, so the callback's side effects are visible when the result is processed.
   * A null handler means the callback runs on the calling thread's looper; failures are only
   * printed.
   */
  private void captureWithCallback(CaptureRequest request, CameraCaptureSession.CaptureCallback callback) {
    try {
      CameraCaptureSession session = captureSession;
      if(session == null) return;
      session.capture(request, new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
          if (callback != null) {
            callback.onCaptureCompleted(session, request, result);
          }
          processCaptureResult(result);
        }
      }, null);
    } catch (CameraAccessException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  /**
   * RAW output exists exactly when getRawSize2 finds a non-empty size for the current parameters.
   */
  private boolean hasRawOutput() {
    return getRawSize2() != null;
  }

  /**
   * Runs on the main thread; hands the sink the encoded bytes with their length and MIME type.
   */
  private void sendJpeg(ImageSink jpgSink, byte[] bytes) {
    InputStream is = CameraUtils.toInputStream(bytes);
    jpgSink.writeImage(is, bytes.length, "image/jpeg", this);
    Log.e("KAMERA2", "JPEG");
  }

  /**
   * Drains every queued image, since several JPEGs of a burst can be ready when one callback runs;
   * each image is closed before its bytes are posted, freeing a reader slot for the next capture.
   */
  private void handleJpegImages(final ImageSink jpgSink, ImageReader jpgReader) {
    while (true) {
      Image image = jpgReader.acquireNextImage();
      if (image == null) break;
      ByteBuffer buffer = image.getPlanes()[0].getBuffer();
      // A JPEG plane's buffer holds the encoded file, so its full capacity is copied.
      final byte[] bytes = new byte[buffer.capacity()];
      buffer.get(bytes);
      image.close();
      Camera2Utils.postOnMainThread(() -> {
        sendJpeg(jpgSink, bytes);
      });
    }
  }

  /**
   * Handles one RAW image per callback and pairs it with the oldest queued DngCreator, waiting up
   * to five seconds because the result and the image arrive on different threads in either order.
   * If none arrives, the image is closed without output.
   */
  private void handleRawImages(ImageSink dngSink, ImageReader rawReader) {
    Log.e("Camera2DeviceCamera", "onImageAvailable()");
    Image image = rawReader.acquireNextImage();

    if (image == null) Log.e("Camera2DeviceCamera", "dng image is null");
    if (image == null) return;

    DngCreator dngCreator = null;
    try {
      dngCreator = dngCreators.poll(5000L, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e1) {
      e1.printStackTrace();
    }
    if (dngCreator == null) Log.e("Camera2DeviceCamera", "dng creator null");

    if (dngCreator != null) {
      try {
        boolean writeDng = true;
        // A RawImageSink first receives the unpacked plane bytes, and its return value decides
        // whether a DNG is also written.
        if (dngSink instanceof RawImageSink) {
          RawImageSink rawSink = (RawImageSink) dngSink;
          SizeHolder sizeHolder = new SizeHolder();
          sizeHolder.setSize(getRawSize2());
          // Copies width times height times pixel stride bytes, for example 4000 by 3000 with a
          // stride of two gives 24,000,000 bytes.
          final byte[] bytes = new byte[sizeHolder.getSize().getArea() * image.getPlanes()[0].getPixelStride()];
          image.getPlanes()[0].getBuffer().get(bytes);
          writeDng = rawSink.writeRawImage(bytes, sizeHolder, this);
        }
        if (writeDng) {
          ByteArrayOutputStream stream = new ByteArrayOutputStream();
          Location loc = getCameraParameters().getLocation();
          if (loc != null)
            dngCreator.setLocation(loc);

          // Orientation, location and description are set before writeImage so they are embedded
          // in the DNG.
          dngCreator.setOrientation(Camera2Utils.rotationToExifOrientation(getCameraParameters().getRotation()));
          dngCreator.setDescription(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
          dngCreator.writeImage(stream, image);

          Log.e("Camera2DeviceCamera", "DNG taken");
          stream.close();

          InputStream sourceStream = CameraUtils.toInputStream(stream.toByteArray());
          dngSink.writeImage(sourceStream, stream.size(), "image/x-adobe-dng", this);
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // The creator is closed whether writing succeeded or not; the image is closed afterwards
        // in every case.
        dngCreator.close();
      }
    }
    image.close();
  }

  /**
   * With flash off or already on as torch, the mode is left as is; any other mode goes through
   * enableTorchForCapture. In both cases the returned mode is the one to restore after capture.
   */
  private String flashModeForCapture() {
    String flashMode = getCameraParameters().getFlashMode();
    if (flashMode.equals("off") || flashMode.equals("torch")) {
      //Don't do anything
    } else {
      return enableTorchForCapture();
    }

    return flashMode;
  }

  /**
   * Writes the mode into the shared parameters and pushes them to the device through setDevice.
   */
  private void setFlashMode(String mode) {
    CameraParameters cameraParameters = getCameraParameters();
    cameraParameters.setFlashMode(mode);
    setDevice(cameraParameters);
  }

  /**
   * Turns the torch on and waits up to two seconds until a result shows the flash fired and AE
   * converged. For example, "auto" with AE converged and no flash required skips the torch
   * entirely.
   */
  private String enableTorchForCapture() {
    String flashMode = getCameraParameters().getFlashMode();
    // Auto flash needs no torch once AE has converged without requiring flash
    if ("auto".equals(flashMode) && aeConverged && !aeFlashNeeded) {
      return flashMode;
    }

    flashReady = false;
    CameraParameters parameters = getCameraParameters();
    parameters.setFlashMode("torch");
    setDevice(parameters);
    Camera2Utils.waitUntil(this::isTorchReady, 2000L);
    return flashMode;
  }

  /**
   * Both flags come from processCaptureResult, which updates them on result threads while
   * waitUntil polls this.
   */
  private boolean isTorchReady() {
    return flashReady && aeConverged;
  }

  /**
   * Only a texture output needs its buffer size set; a holder surface is sized in
   * setPreviewDisplay2.
   */
  private void updatePreviewBufferSize() {
    SurfaceTexture texture = surfaceTexture;
    if (texture != null) {
      texture.setDefaultBufferSize(
              getDevice().getPreviewSize().width,
              getDevice().getPreviewSize().height
      );
    }
  }

  /**
   * Called for every completed result, from repeating, single and still captures, on whichever
   * thread delivered it. It updates AE, flash and focus state first, then posts each listener's
   * event to the main thread.
   */
  protected void processCaptureResult(TotalCaptureResult result) {
    synchronized (resultLock) {
      if (released) return;
    }
    // Debug mode logs every result key and also puts the full listing on the clipboard.
    if (debugLogging) {
      StringBuilder result1 = new StringBuilder();
      Log.d("Camera2DeviceCamera", "Results [new frame]");
      for (CaptureResult.Key key : result.getKeys()) {
        Log.d("Camera2DeviceCamera", String.format("Result: %s = %s", key.getName(), Camera2Utils.toDebugString(result.get(key))));
        result1.append(String.format("Result: %s = %s", key.getName(), Camera2Utils.toDebugString(result.get(key))));
        result1.append('\n');
      }
      ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      cm.setText(result1.toString());
    }

    //
    // Check flash and AE states
    //

    if (result != null) {
      if (result.get(CaptureResult.CONTROL_AE_STATE) != null) {
        switch (result.get(CaptureResult.CONTROL_AE_STATE)) {
          // The default label shares the inactive branch, so locked, precapture and unknown AE
          // states also clear both flags.
          default:
          case CaptureResult.CONTROL_AE_STATE_INACTIVE:
          case CaptureResult.CONTROL_AE_STATE_SEARCHING:
            aeFlashNeeded = aeConverged = false;
            break;
          case CaptureResult.CONTROL_AE_STATE_CONVERGED:
            aeConverged = true;
            aeFlashNeeded = false;
            break;
          case CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED:
            aeConverged = true;
            aeFlashNeeded = true;
            break;
        }
      }
      if (result.get(CaptureResult.FLASH_STATE) != null) {
        flashReady = result.get(CaptureResult.FLASH_STATE) == CaptureResult.FLASH_STATE_FIRED;
      }
    }


    if (exposureListener != null && result != null) {
      // Missing values come back as sentinels from firstNonNull, and each setting is only filled
      // in when its real value is present.
      long shutterTime = Camera2Utils.firstNonNull(result.get(CaptureResult.SENSOR_EXPOSURE_TIME), -1L);
      float aperture = Camera2Utils.firstNonNull(result.get(CaptureResult.LENS_APERTURE), 0f);
      int iso = Camera2Utils.firstNonNull(result.get(CaptureResult.SENSOR_SENSITIVITY), -1);
      ExposureSettings s = new ExposureSettings();
      if (shutterTime != -1L) {
        s.setLongSetting(shutterTime);
      }
      if (aperture != 0f) {
        s.setFloatValue(aperture);
      }
      if (iso != -1) {
        s.setIntSetting(iso);
      }
      Camera2Utils.postOnMainThread(() -> dispatchExposure(s));
    }

    if (flashListener != null && result != null) {
      boolean isFlashFiring = (result.get(CaptureResult.FLASH_STATE) != null && result.get(CaptureResult.FLASH_STATE) == CaptureResult.FLASH_STATE_FIRED);
      // Flash events are edge-triggered: only a change in the fired state is posted.
      if (isFlashFiring != flashFiring) {
        flashFiring = isFlashFiring;
        final boolean flashFiringEvent = isFlashFiring;
        Camera2Utils.postOnMainThread(() -> dispatchFlash(flashFiringEvent));
      }
    }

    if (aeStateListener != null && result != null) {
      // Tracks FLASH_REQUIRED under the name aeLocked and posts only when that state flips.
      boolean isHot = (result.get(CaptureResult.CONTROL_AE_STATE) != null && result.get(CaptureResult.CONTROL_AE_STATE) == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED);
      if (isHot != aeLocked) {
        aeLocked = isHot;
        final boolean aeLocked2 = isHot;
        Camera2Utils.postOnMainThread(() -> notifyAeLock(aeLocked2));
      }
    }

    //
    // Autofocus callback
    //

    if (autofocusCallback != null && result != null) {
      int afState = Camera2Utils.firstNonNull(result.get(CaptureResult.CONTROL_AF_STATE), 0);
      // autoFocus records the trigger's frame number inside the completion callback, and
      // captureWithCallback runs that callback before this method, so the trigger's own result
      // already matches here.
      if (afFrameNumber > 0L && result.getFrameNumber() == afFrameNumber) {
        afTriggered = true;
      }
      switch (afState) {
        case CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
        case CaptureResult.CONTROL_AF_STATE_INACTIVE:
        case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN:
        case CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN:
        default:
          //Nothing to do
          break;
        case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
          if (autofocusCallback != null && afTriggered) {
            Runnable runnable = this::notifyAutofocusLocked;
            // The locked outcome is posted through postUnique with a fixed key, while the
            // not-focused outcome is posted plainly.
            Camera2Utils.postUnique(autofocusTimeoutId, runnable);
            afTriggered = false;
          }
          break;
        case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
          if (autofocusCallback != null && afTriggered) {
            Camera2Utils.postOnMainThread(this::notifyAutofocusDone);
            afTriggered = false;
          }
          break;
      }

      // Either locked state returns the parameters' autofocus trigger to idle for requests built
      // later.
      if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
        getCameraParameters().doAutofocusIdle();
      }
    }

    if (focusStateListener != null && result != null) {
      int afState = Camera2Utils.firstNonNull(result.get(CaptureResult.CONTROL_AF_STATE), 0);
      // Scanning states post a focus start unless one is already recorded; every other state posts
      // a focus end if a start was recorded.
      switch (afState) {
        case CaptureResult.CONTROL_AF_STATE_INACTIVE:
        case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED:
        case CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
        case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
        case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
        default: {
          if (afLocked) {
            Camera2Utils.postOnMainThread(this::notifyFocusEnd);
          }
          break;
        }
        case CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN:
        case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN: {
          if (!afLocked) {
            Camera2Utils.postOnMainThread(this::notifyFocusStart);
          }
          break;
        }
      }
    }


    //
    // Face detection callbacks
    //

    if (faceListener != null && result != null && faceDetectionEnabled) {
      Face[] faces = result.get(CaptureResult.STATISTICS_FACES);

      // Front-facing lenses mirror the converted face areas; the sensor active region size is the
      // coordinate space passed for conversion.
      boolean mirrorFaces = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT;
      Size s = getCameraParameters().getSensorActiveRegionSize();
      Camera2Utils.postOnMainThread(() -> dispatchFaces(faces, s, mirrorFaces));
    }

    //
    // Exposure compensation virtual
    //

    if (getCameraParameters().isExposureCompensationVirtual() && result != null) {
      Long shutterSpeed = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
      Integer sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
      if (shutterSpeed != null && sensitivity != null) {
        getCameraParameters().setCurrentSensorSettings(shutterSpeed, sensitivity);
      }
    }

  }

  /**
   * Runs on the main thread; the callback is cleared after one call, so a later result cannot
   * repeat the outcome.
   */
  private void notifyAutofocusDone() {
    CameraStateCallback callback = autofocusCallback;
    if (callback != null) {
      callback.onStateChanged(false, this);
      autofocusCallback = null;
    }
  }

  private void notifyAutofocusLocked() {
    CameraStateCallback callback = autofocusCallback;
    if (callback != null) {
      callback.onStateChanged(true, this);
      autofocusCallback = null;
    }
  }

  /**
   * Flag first, then callback, so processCaptureResult stops posting starts once this has run.
   */
  private void notifyFocusStart() {
    afLocked = true;
    focusStateListener.onStateChanged(true, this);
  }

  private void notifyFocusEnd() {
    afLocked = false;
    focusStateListener.onStateChanged(false, this);
  }

  /**
   * Faces are converted to focus areas in active-region coordinates, then mirrored for front
   * cameras before delivery.
   */
  private void dispatchFaces(Face[] faces, Size sensorActiveRegionSize, boolean mirrorFaces) {
    if (faces != null && faceListener != null) {
      ICamera.FocusSettings[] fs = Camera2Utils.convertFaces(faces, sensorActiveRegionSize);
      if (fs.length > 0) {
        Log.e("TranslatedFaces", "Before: " + fs[0].area.toString());
      }
      if (mirrorFaces) {
        Camera2Utils.mirrorFaces(fs);
      }
      if (fs.length > 0) {
        Log.e("TranslatedFaces", "After: " + fs[0].area.toString());
      }

      faceListener.onFaceDetection(fs, Camera2DeviceCamera.this);
    }
  }

  /**
   * Reads the listener once so a concurrent requestExposure(null) cannot cause a null call.
   */
  private void dispatchExposure(ExposureSettings s) {
    ExposureCallback listener = exposureListener;
    if (listener != null) {
      listener.onExposure(s);
    }
  }

  private void dispatchFlash(boolean isFlashFiringEvent) {
    flashListener.onFlag(isFlashFiringEvent);
  }

  private void notifyAeLock(boolean aeLockedEvent) {
    aeStateListener.onFlag(aeLockedEvent);
  }

  /**
   * Always prints the trace and reports error code 0 to the error callback when one is set.
   */
  private void reportError(Throwable throwable) {
    throwable.printStackTrace();
    CameraErrorCallback listener = errorListener;
    if (listener != null) {
      listener.onError(0, Camera2DeviceCamera.this, throwable);
    }
  }

  @Override
  public void release() {
    synchronized (stateLock) {
      synchronized (resultLock) {
        if (!released) {
          released = true;
          try {
            if (captureSession != null) {
              captureSession.stopRepeating();
            }
            if (captureSession != null) {
              captureSession.close();
            }
          } catch (CameraAccessException e) {
            reportError(new CameraReleaseException("An error happened when trying to release the camera", e));
          } catch (IllegalStateException ise) {
            reportError(new CameraReleaseException("The camera was in a bad state when trying to release it", ise));
          }
          cameraDevice.close();
          // Waits on captureBusy, which the repeating callbacks clear as frames and sequences
          // complete.
          Camera2Utils.waitUntil(this::isIdle, 1000L);
          closeReader(previewReader, previewCallbackHandler);
          closeReader(pictureReader, jpegHandler);
          closeReader(rawReader, rawHandler);
          // quitSafely lets each thread first run the reader close already posted to it.
          quitThread(cameraPreviewThread);
          quitThread(pictureThread);
          quitThread(jpegThread);
          quitThread(rawThread);
          quitThread(startPreviewThread);
          quitThread(previewCallbackThread);
          quitThread(cameraOpenThread);
        }
      }
    }
  }

  private boolean isIdle() {
    return !captureBusy;
  }

  /**
   * Closes the reader on the thread that handles its images, so an image being copied there is
   * not closed under it. quitSafely still runs the posted close.
   */
  private static void closeReader(ImageReader reader, Handler handler) {
    if (reader == null) return;
    if (handler == null) {
      reader.close();
    } else {
      handler.post(reader::close);
    }
  }

  private static void quitThread(HandlerThread thread) {
    if (thread != null) {
      thread.quitSafely();
    }
  }


  @Override
  public void setDevice(CameraParameters2 cameraParameters) {
    synchronized (this) {
      if (!(cameraParameters instanceof CameraParameters)) {
        throw new IllegalArgumentException("Camera2DeviceCamera#setParameters() was called with an incompatible instance of ICameraParameters");
      }

      CameraParameters p = (CameraParameters) cameraParameters;
      if(p.getDirty(1) || p.getDirty(2) || p.getDirty(4)) {

        // getDirty(1) is paired with the preview reader, getDirty(2) with the RAW reader and
        // getDirty(4) with the JPEG reader.
        if (p.getDirty(1)) {
          // The old reader is closed on its handler thread while startPreview3 creates its
          // replacement at once.
          closeReader(previewReader, previewCallbackHandler);
          previewReader = null;
        }
        if (p.getDirty(2)) {
          closeReader(rawReader, rawHandler);
          rawReader = null;
        }
        if (p.getDirty(4)) {
          closeReader(pictureReader, jpegHandler);
          pictureReader = null;
        }
        startPreview3(true);
        return;
      }
      startRepeatingPreview();
    }
  }

  @Override
  public CameraParameters2 getDevice() {
    return cameraParameters;
  }

  public CameraCharacteristics getCharacteristics() {
    return cameraCharacteristics;
  }

  @Override
  public String getId() {
    return cameraId;
  }

  @Override
  public int getOrientation() {
    return orientation;
  }

  @Override
  public int getSensorOrientation() {
    return sensorOrientation;
  }

  @Override
  public boolean enableShutterSound(boolean flag) {
    return false;
  }

  @Override
  public void startPreview() {
    synchronized (this) {
      synchronized (stateLock) {
        startPreview3(false);
      }
    }
  }

  @Override
  public synchronized void autoFocus(CameraStateCallback callback) {
    CameraParameters2 cps = getDevice();
    if(cps.getFocusMode().equals("auto") || cps.getFocusMode().equals("macro")) {
      if(cameraDevice == null || captureSession == null || getActiveSurface() == null) {
        if(callback != null)
          callback.onStateChanged(false, Camera2DeviceCamera.this);
        return;
      }
      autofocusCallback = callback;
      getCameraParameters().doAutofocus();
      // The trigger request is sent once and its frame number is recorded, which
      // processCaptureResult needs to connect the later locked state to this call.
      captureWithCallback(getCameraParameters().buildRequest(cameraDevice, new Surface[]{getActiveSurface()}), new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
          super.onCaptureCompleted(session, request, result);
          afFrameNumber = result.getFrameNumber();
        }

      });
      // A follow-up request with the trigger idle keeps it from being repeated by later requests.
      getCameraParameters().doAutofocusIdle();
      captureSingle(getCameraParameters().buildRequest(cameraDevice, new Surface[]{getActiveSurface()}));
    } else {
      if(callback != null)
        callback.onStateChanged(true, Camera2DeviceCamera.this);
      return;
    }
  }

  @Override
  public synchronized void stopFaceDetection() {
    CameraParameters cameraParameters = (CameraParameters) getDevice();
    cameraParameters.doStopFaceDetection();
    setDevice(cameraParameters);
    faceDetectionEnabled = false;
  }

  @Override
  public synchronized void cancelAutoFocus() {
    autofocusCallback = null;
    getCameraParameters().doCancelAutofocus();
    CaptureRequest request = getCameraParameters().buildRequest(cameraDevice, new Surface[]{getActiveSurface()});
    if(request != null) {
      captureSingle(request);
    }
  }

  @Override
  public synchronized void stopPreview() {
    CameraCaptureSession s = this.captureSession;
    if(s == null) return;
    try {
      s.stopRepeating();
    } catch (CameraAccessException e) {
      reportError(new PreviewStopException("Could not properly stop preview", e));
    } catch (IllegalStateException ise) {
      reportError(new PreviewStopException("Could not properly stop preview", ise));
    }
  }

  public CameraParameters getCameraParameters() {
    return (CameraParameters) getDevice();
  }

  public ResultListener getCaptureListener() {
    return captureListener;
  }

  /**
   * Needs a device and either a texture or a holder surface. Creates any missing readers and adds
   * them all to the output list, then either creates a new session or only restarts the repeating
   * request. A new session is made when none exists, when the caller asks, when a RAW reader was
   * just created, or when the surface frame changed.
   */
  private void startPreview3(boolean recreateSession) {
    synchronized (stateLock) {
      if (cameraDevice == null || surfaceTexture == null && previewSurface == null)
        return;
      Log.e("KAMERA2", "startPreview()");
      Surface previewSurface = getActiveSurface();
      updatePreviewBufferSize();
      final List<Surface> surfaces = new ArrayList<Surface>(1);
      surfaces.add(previewSurface);
      int pictureWidth = getDevice().getPictureSize().width;
      int pictureHeight = getDevice().getPictureSize().height;

      if (pictureReader == null) {
        // The JPEG reader uses the configured picture size and can hold five images, the same
        // depth as the DngCreator queue.
        pictureReader = ImageReader.newInstance(pictureWidth, pictureHeight, ImageFormat.JPEG, 5);
      }

      surfaces.add(pictureReader.getSurface());
      Size rawSize = getRawSize2();
      if (rawSize != null) {
        if (rawReader == null) {
          rawReader = ImageReader.newInstance(rawSize.width, rawSize.height, ImageFormat.RAW_SENSOR, 5);
          // A new RAW reader is an output the current session lacks, so the session must be
          // recreated.
          recreateSession = true;
        }
        surfaces.add(rawReader.getSurface());
      }


      if (previewReader == null) {
        Size target = getDevice().getPreviewSize();
        Log.e("KAMERA2", "previewImageReader->(" + target.width + ", " + target.height + ")");
        // One image suffices because onImageAvailable always takes the latest frame.
        previewReader = ImageReader.newInstance(target.width, target.height, ImageFormat.YUV_420_888, 1);

        if (previewCallbackThread == null) {
          previewCallbackThread = new HandlerThread("CameraPreviewCallback");
          previewCallbackThread.start();
        }
        if (previewCallbackHandler == null) {
          previewCallbackHandler = new Handler(previewCallbackThread.getLooper());
        }
        previewReader.setOnImageAvailableListener(this, previewCallbackHandler);
      }
      surfaces.add(previewReader.getSurface());

      if (startPreviewThread == null) {
        startPreviewThread = new HandlerThread("StartPreview");
        startPreviewThread.start();
      }
      if (startPreviewHandler == null) {
        startPreviewHandler = new Handler(startPreviewThread.getLooper());
      }

      if (surfaceChanged.compareAndSet(true, false)) {
        recreateSession = true;
      }
      // Marks that the capture listener should be told once the next repeating frame completes.
      captureNotifyPending.set(true);
      if (captureSession == null || recreateSession) {
        // The old repeating request is stopped before the device builds the new session.
        stopPreview();
        synchronized (resultLock) {
          if (released) return;
          try {
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
              @Override
              public void onConfigured(CameraCaptureSession session) {
                captureSession = session;
                // The repeating request starts only after the session is assigned here, on the
                // start-preview thread.
                startRepeatingPreview();
                configured = true;
              }

              @Override
              public void onConfigureFailed(CameraCaptureSession session) {
                configured = true;
              }

              @Override
              public void onClosed(CameraCaptureSession session) {
                super.onClosed(session);
                sessionClosed = true;
              }
            }, startPreviewHandler);
          } catch (CameraAccessException e) {
            reportError(new PreviewStartException(describeReaders("Could not start preview", previewReader, pictureReader, rawReader), e));
          } catch (UnsupportedOperationException ex) {
            reportError(new PreviewStartException(describeReaders("Could not start preview", previewReader, pictureReader, rawReader), ex));
          } catch (IllegalArgumentException ex) {
            reportError(new PreviewStartException(describeReaders("Could not start preview", previewReader, pictureReader, rawReader), ex));
          }
        }
      } else {
        startRepeatingPreview();
      }
    }
  }

  /**
   * Copies a YUV_420_888 frame's crop into one contiguous array: the full Y plane, then V and U
   * samples interleaved at every second byte in NV21 order. For a 640 by 480 crop, frameSize is
   * 307,200 and dataLength is 460,800 at twelve bits per pixel; V starts at 307,200, U at 307,201,
   * and each chroma plane adds 76,800 samples.
   */
  private byte[] copyImageToBuffer(Image image) {
    Rect crop = image.getCropRect();
    int format = image.getFormat();
    int width = crop.width();
    int height = crop.height();
    Image.Plane[] planes = image.getPlanes();
    int frameSize = width * height;
    int dataLength = ImageFormat.getBitsPerPixel(format) * frameSize / 8;
    int firstRowStride = planes[0].getRowStride();
    if (rawBuffer == null || rawBuffer.length != dataLength) {
      rawBuffer = new byte[dataLength];
    }
    if (rowBuffer == null || rowBuffer.length != firstRowStride) {
      rowBuffer = new byte[firstRowStride];
    }
    // Output layout: full Y plane followed by interleaved V/U samples
    int channelOffset = 0;
    int outputStride = 1;
    for (int i = 0; i < planes.length; i++) {
      switch (i) {
        case 0:
          channelOffset = 0;
          outputStride = 1;
          break;
        case 1:
          channelOffset = frameSize + 1;
          outputStride = 2;
          break;
        case 2:
          channelOffset = frameSize;
          outputStride = 2;
          break;
      }
      ByteBuffer buf = planes[i].getBuffer();
      int rowStride = planes[i].getRowStride();
      int pixelStride = planes[i].getPixelStride();
      // Chroma planes are subsampled by two in each direction, so their width, height and crop
      // origin are halved.
      int shift = (i == 0) ? 0 : 1;
      int w = width >> shift;
      int h = height >> shift;
      ((Buffer) buf).position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
      for (int row = 0; row < h; row++) {
        int length;
        // Only a packed Y plane can be bulk-copied row by row; every other plane goes through
        // rowBuffer and picks every pixelStride-th byte.
        if ((pixelStride == 1) && (outputStride == 1)) {
          length = w;
          buf.get(rawBuffer, channelOffset, length);
          channelOffset += length;
        } else {
          // Reads up to the last sample of the row rather than a whole row stride, since a plane's
          // buffer may end right after its last pixel.
          length = (w - 1) * pixelStride + 1;
          buf.get(rowBuffer, 0, length);
          for (int col = 0; col < w; col++) {
            rawBuffer[channelOffset] = rowBuffer[col * pixelStride];
            channelOffset += outputStride;
          }
        }
        // After each row but the last, skips the rest of the stride so the next read starts at the
        // next row's first sample.
        if (row < h - 1) {
          ((Buffer) buf).position(buf.position() + rowStride - length);
        }
      }
    }
    return rawBuffer;
  }
}
