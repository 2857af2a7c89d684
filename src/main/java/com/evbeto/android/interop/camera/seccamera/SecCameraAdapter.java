/*
 * Adapts a SecCamera to the app's CameraDevice2 interface. The adapter registers itself as the
 * device listener for preview frames, focus, focus movement, zoom, faces, errors and live exposure
 * settings, and forwards each event to an app callback held in a field, passing itself as the
 * source. Parameters cross as flattened strings: they are read and written through hidden native
 * methods by reflection, with the public Parameters API as fallback. capturePicture sets the
 * picture format and then gives the device three per-shot adapters; RawPictureCallback shares the
 * pendingCaptures counter that getQueuedCaptureCount reports.
 */
package com.evbeto.android.interop.camera.seccamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import com.sec.android.seccamera.SecCamera;

import app.camera.AutoFocusCallback;
import app.camera.CameraDevice2;
import app.camera.CameraEventListener;
import app.camera.CameraParameters2;
import app.camera.CaptureSettings;
import app.camera.ContinuousFocusCallback;
import app.camera.FaceDetectionCallback;
import app.camera.FocusCallback;
import app.camera.JpegCallback;
import app.camera.ListenerRegistrar;
import app.camera.PreviewCallback;
import app.camera.Rotatable;
import app.camera.ShutterCallback;
import app.camera.ZoomCallback;
import app.camera.compat.CameraLog;
import app.camera.compat.RawCaptureSettings;
import app.camera2.CameraUtils;
import com.evbeto.android.interop.cameracompat.ModelFlags;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class SecCameraAdapter implements CameraDevice2, Rotatable, ListenerRegistrar, SecCamera.CameraCurrentSettingListener, SecCamera.PreviewCallback, SecCamera.AutoFocusCallback, SecCamera.AutoFocusMoveCallback, SecCamera.OnZoomChangeListener, SecCamera.FaceDetectionListener, SecCamera.ErrorCallback {

  /**
   * The device that every call goes to; it is set in create.
   */
  protected SecCamera camera;
  /**
   * Number of raw files still being copied; it is shared with each RawPictureCallback.
   */
  private AtomicInteger pendingCaptures;
  private Context context;

  /**
   * The only place where the camera, context and counter are filled; an instance made with the
   * default constructor has a null camera and a null counter.
   */
  public static SecCameraAdapter create(SecCamera camera, Context context) {
    SecCameraAdapter secCamera = new SecCameraAdapter();
    secCamera.camera = camera;
    secCamera.context = context;
    secCamera.pendingCaptures = new AtomicInteger(0);
    return secCamera;
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private CameraDevice2.Face2[] convertFaces(final SecCamera.Face[] faces) {
    Face2[] faces2 = new Face2[faces.length];
    for(int i = 0; i < faces.length; i++) {
      faces2[i] = new Face2();
      faces2[i].score = faces[i].score;
      faces2[i].leftEye = faces[i].leftEye;
      faces2[i].mouth = faces[i].mouth;
      faces2[i].bounds = faces[i].rect;
      faces2[i].rightEye = faces[i].rightEye;
      faces2[i].id = faces[i].id;
    }
    return faces2;
  }

  @Override
  public void startPreview4() {
    camera.release();
  }

  /**
   * Created lazily once and then reused. Each getCameraParameters call reloads it from the device,
   * so all callers share one object holding the latest device state.
   */
  private RawCaptureSettings cameraParameters = null;

  @Override
  public CameraParameters2 getCameraParameters() {
    if(cameraParameters == null) cameraParameters = new RawCaptureSettings();
    return loadParameters(cameraParameters);
  }

  @Override
  public void addCallbackBuffer(byte[] buffer) {
    camera.addCallbackBuffer(buffer);
  }

  @Override
  public boolean enableShutterSound(boolean flag) {
    return camera.enableShutterSound(flag);
  }

  @Override
  public void setPreviewDisplay3(SurfaceHolder holder) {
    camera.setPreviewDisplay(holder);
  }

  @Override
  public void stopPreview() {
    camera.startFaceDetection();
  }

  @Override
  public void release() {
    camera.setCameraCurrentSettingListener(null);
    camera.stopPreview();
  }

  /**
   * Once the preview starts, live exposure reporting is switched on only where ModelFlags allows
   * it. Then shot-mode 34 and raw+jpeg output are pushed to the device. Any failure in these steps
   * is printed and the preview keeps running.
   */
  @Override
  public void startPreview() {
    camera.startPreview();
    try {
      if(ModelFlags.isSamsungCameraSecCurrentSet()) {
        camera.enableCurrentSet(true);
        camera.setCameraCurrentSettingListener(this);
      }
      CameraParameters2 cameraParameters = getCameraParameters();
      cameraParameters.set("shot-mode", 34);
      cameraParameters.set("picture-format", "raw+jpeg");
      setCameraParameters(cameraParameters);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void cancelAutoFocus() {
    camera.cancelAutoFocus();
  }

  @Override
  public void stopFaceDetection() {
    camera.stopFaceDetection();
  }

  @Override
  public void setDisplayOrientation(int rotation) {
    camera.setDisplayOrientation(rotation);
  }

  /**
   * Counts raw copies that RawPictureCallback has started and not yet finished.
   */
  @Override
  public int getQueuedCaptureCount() {
    return pendingCaptures.get();
  }

  /**
   * The flattened string goes straight to the native setter. If that method is missing,
   * inaccessible or throws, the string is unflattened into the device's current Parameters, which
   * are then applied through setParameters.
   */
  @Override
  public void setCameraParameters(CameraParameters2 cameraParameters) {
    // Try the hidden native setter first, fall back to the public parameters API.
    try {
      Method method = SecCamera.class.getDeclaredMethod("native_setParameters", String.class);
      method.setAccessible(true);
      method.invoke(camera, cameraParameters.flatten());
    } catch (NoSuchMethodException | IllegalAccessException |
        IllegalArgumentException | InvocationTargetException e) {
     SecCamera.Parameters params = camera.getParameters();
     params.unflatten(cameraParameters.flatten());
     camera.setParameters(params);
    }
  }

  /**
   * App callbacks that device events are forwarded to. Each stays null until its setter or
   * addListener stores one; until then the matching handler does nothing.
   */
  private PreviewCallback previewCallback;
  private PreviewCallback secondaryPreviewCallback;
  private PreviewCallback bufferedPreviewCallback;
  private FocusCallback autoFocusCallback;
  private AutoFocusCallback autoFocusMovingCallback;
  private CameraEventListener exposureListener;
  private ContinuousFocusCallback zoomListener;
  private FaceDetectionCallback faceDetectionListener;
  private ZoomCallback errorListener;

  @Override
  public void setPreviewCallback(PreviewCallback callback) {
    // A non-null callback is stored and this adapter becomes the device callback, so frames arrive
    // through onPreviewFrame; null only detaches the adapter at the device.
    if (callback == null) {
      camera.setPreviewCallback(null);
    } else {
      previewCallback = callback;
      camera.setPreviewCallback(this);
    }
  }

  /**
   * Only one listener is kept, so a later call replaces the earlier one. The kept listener
   * receives the live exposure readings from onCameraCurrentSet.
   */
  @Override
  public void addListener(CameraEventListener listener) {
    exposureListener = listener;
  }

  /**
   * Any positive result counts as focused. The callback is cleared after one delivery, so each
   * autoFocus call reports once.
   */
  @Override
  public void onAutoFocus(int result, SecCamera camera) {
    if(autoFocusCallback != null) autoFocusCallback.onFocusResult(result > 0, this);
    autoFocusCallback = null;
  }

  @Override
  public void onAutoFocusMoving(boolean moving, SecCamera camera) {
    if(autoFocusMovingCallback != null) autoFocusMovingCallback.onAutoFocusResult(moving, this);
  }

  /**
   * The listener is called through CameraUtils.runOnMain rather than on the callback's own thread,
   * with iso and exposure time; the third argument is always -1.
   */
  @Override
  public void onCameraCurrentSet(final SecCamera.CameraCurrentSet settings) {
    Log.d("SecDeviceCamera", "exposure_time = " + settings.exposure_time + " iso = " + settings.iso);
    if(exposureListener != null) {
      CameraUtils.runOnMain( new Runnable() {

        @Override
        public void run() {
          exposureListener.onCaptureProgress(settings.iso, settings.exposure_time, -1);
        }
      } );
    }
  }

  @Override
  public void onError(int reason, SecCamera camera) {
    if(errorListener != null) errorListener.onZoomChanged(reason, this);
  }

  @Override
  public void onFaceDetection(SecCamera.Face[] faces, SecCamera camera) {
    if(faceDetectionListener != null) faceDetectionListener.onFacesDetected(convertFaces(faces), this);
  }

  /**
   * Each frame goes to the primary, secondary and buffered callbacks in that order, all with the
   * same data array.
   */
  @Override
  public void onPreviewFrame(byte[] data, SecCamera camera) {
    if(previewCallback != null) previewCallback.onPreviewFrame(data, this);
    if(secondaryPreviewCallback != null) secondaryPreviewCallback.onPreviewFrame(data, this);
    if(bufferedPreviewCallback != null) bufferedPreviewCallback.onPreviewFrame(data, this);
  }

  @Override
  public void onZoomChange(int zoomValue, boolean stopped, SecCamera camera) {
    if(zoomListener != null) zoomListener.onContinuousFocus(zoomValue, stopped, this);
  }

  /**
   * The callback is stored before focusing starts, so it is already in place when onAutoFocus
   * fires.
   */
  @Override
  public void autoFocus(FocusCallback callback) {
    autoFocusCallback = callback;
    camera.autoFocus(this);
  }

  @Override
  public void setPreviewCallbackWithBuffer(PreviewCallback callback) {
    if (callback == null) {
      camera.setPreviewCallbackWithBuffer(null);
    } else {
      bufferedPreviewCallback = callback;
      camera.setPreviewCallbackWithBuffer(this);
    }
  }

  @Override
  public void takePicture2(ShutterCallback shutterCallback, JpegCallback rawCallback, JpegCallback jpegCallback) {
    // No postview callback is passed on.
    capturePicture(shutterCallback, rawCallback, null, jpegCallback);
  }

  @Override
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public void setFaceDetectionCallback(FaceDetectionCallback faceDetectionListener) {
    this.faceDetectionListener = faceDetectionListener;
    camera.setFaceDetectionListener(this);
  }

  /**
   * Fills the given object from the device string, preferring the hidden native getter and falling
   * back to the public Parameters when reflection fails; it returns the same object it was given.
   */
  public CameraParameters2 loadParameters(CameraParameters2 input) {
    // Try the hidden native getter first, fall back to the public parameters API.
    try {
      Method method = SecCamera.class.getDeclaredMethod("native_getParameters");
      method.setAccessible(true);
      input.unflatten((String)method.invoke(camera));
      return input;
    } catch (NoSuchMethodException | IllegalAccessException |
        IllegalArgumentException | InvocationTargetException e) {
      SecCamera.Parameters params = camera.getParameters();
      input.unflatten(params.flatten());
      return input;
    }
  }

  public void capturePicture(ShutterCallback shutterCallback, JpegCallback rawCallback, JpegCallback postViewCallback, JpegCallback jpegCallback) {
    // The raw flag and the string passed on as outputFileName are read from the shared settings
    // object before that object is changed below.
    boolean raw_enabled = ((CaptureSettings)getCameraParameters()).getRawCapture();
    String outputFileName = ((CaptureSettings)getCameraParameters()).getFileExtension();
    context.getCacheDir().getAbsolutePath();
    CameraLog.error("takePicture()");

    if(raw_enabled) {
      CameraLog.error("raw is enabled");
      // A 256-byte buffer is registered for the raw image callback; RawPictureCallback reads that
      // callback's data as the raw file path.
      byte[] raw = new byte[256];
      camera.addRawImageCallbackBuffer(raw);

      try {
        CameraParameters2 cameraParameters2 = getCameraParameters();
        cameraParameters2.set("picture-format", "raw+jpeg");
        cameraParameters2.set("capture-raw-filepath", "/data/media/0/DCIM/Camera/");
        setCameraParameters(cameraParameters2);
        CameraLog.error("raw parameters are set");
      }
      catch (Exception e) {
        e.printStackTrace();
        // On failure raw is turned off, so this shot's RawPictureCallback ignores any raw data.
        raw_enabled = false;
        CameraLog.error("error when setting raw parameters");
      }
    }
    else {
      CameraLog.error("raw is not enabled");
      try
      {
        CameraParameters2 cameraParameters2 = getCameraParameters();
        cameraParameters2.set("picture-format", "jpeg");
        setCameraParameters(cameraParameters2);
      }
      catch (Exception e) { e.printStackTrace(); }
    }
    // New adapters are made for each shot, and the same instances go to both
    // setShootingModeCallbacks and takePicture.
    ShutterCallbackAdapter shutterCallback_adapter = new ShutterCallbackAdapter(shutterCallback);
    RawPictureCallback rawCallback_adapter = new RawPictureCallback(context, raw_enabled, outputFileName, pendingCaptures);
    SecPictureCallback jpegCallback_adapter = new SecPictureCallback(jpegCallback, this);
    camera.setShootingModeCallbacks(shutterCallback_adapter, rawCallback_adapter, jpegCallback_adapter);
    camera.takePicture(shutterCallback_adapter, rawCallback_adapter, jpegCallback_adapter);
  }

}
