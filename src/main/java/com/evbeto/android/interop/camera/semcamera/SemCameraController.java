/*
 * Wraps a vendor SemCamera behind the app's CameraDevice2 interface. The controller registers
 * itself as the camera's listener for preview, focus, face and sensor-data events and passes each
 * event to the app callback stored in its fields, giving itself as the source. Parameters travel
 * as flattened strings: reads and writes first try the camera's private native methods through
 * reflection and fall back to the public getParameters and setParameters when reflection fails.
 * Picture capture switches the picture format between raw+jpeg and jpeg and builds per-shot
 * callback objects that share the pendingCaptures counter.
 */
package com.evbeto.android.interop.camera.semcamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.SurfaceHolder;

import com.samsung.android.camera.core.SemCamera;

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
import app.camera2.CameraUtils;
import app.camera.compat.CameraLog;
import app.camera.compat.RawCaptureSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class SemCameraController implements CameraDevice2, Rotatable, ListenerRegistrar, SemCamera.PreviewCallback,
		SemCamera.AutoFocusCallback, SemCamera.AutoFocusMoveCallback, SemCamera.OnZoomChangeListener,
		SemCamera.FaceDetectionListener, SemCamera.ErrorCallback, SemCamera.CameraSensorDataListener {

	/**
	 * Set in create, and no method checks it for null.
	 */
	protected SemCamera camera;

	/**
	 * Holds a single listener, so addListener replaces any earlier one rather than adding to it.
	 */
	private CameraEventListener exposureListener;
	private PreviewCallback previewCallback;
	private PreviewCallback previewFrameListener;
	private PreviewCallback previewBufferCallback;
	private FocusCallback autoFocusCallback;
	private AutoFocusCallback autoFocusMovingCallback;
	private ContinuousFocusCallback zoomChangeCallback;
	private FaceDetectionCallback faceDetectionCallback;
	private ZoomCallback errorCallback;

	/**
	 * Created on the first getCameraParameters call and reused afterwards, and every call refills
	 * it from the camera's current parameter string.
	 */
	private RawCaptureSettings parameters;

	private Context context;
	private AtomicInteger pendingCaptures;
	
	/**
	 * pendingCaptures is shared with every RawFileCallback built in takePictureWithCallbacks, so
	 * getQueuedCaptureCount reports how many raw copies are in progress.
	 */
	public static SemCameraController create(SemCamera camera, Context context) {

		SemCameraController cameraController = new SemCameraController();
		cameraController.camera = camera;
		cameraController.context = context;
		cameraController.pendingCaptures = new AtomicInteger(0);
		return cameraController;
	}

	@TargetApi(14)
	private Face2[] convertFaces(SemCamera.Face[] faces) {

		// Copies each field one to one into a new array of the same length, with the vendor rect
		// becoming bounds; an empty input gives an empty array.
		Face2[] faces2 = new Face2[faces.length];
		for (int i = 0; i < faces.length; i++) {
			faces2[i] = new Face2();
			faces2[i].id = faces[i].id;
			faces2[i].leftEye = faces[i].leftEye;
			faces2[i].mouth = faces[i].mouth;
			faces2[i].bounds = faces[i].rect;
			faces2[i].rightEye = faces[i].rightEye;
			faces2[i].score = faces[i].score;
		}
		return faces2;
	}

	@Override
	public void startPreview4() {
		camera.release();
	}

	@Override
	public CameraParameters2 getCameraParameters() {
		if (parameters == null) {
			parameters = new RawCaptureSettings();
		}
		return readParameters(parameters);
	}

	@Override
	public void addCallbackBuffer(byte[] buffer) {
		camera.addCallbackBuffer(buffer);
	}

	@Override
	public boolean enableShutterSound(boolean enabled) {
		return camera.enableShutterSound(enabled);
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
		camera.setCameraSensorDataListenerEnabled(false);
		camera.setCameraSensorDataListener(null);
		camera.stopPreview();
	}

	@Override
	public void startPreview() {
		// The preview starts before the listener and parameter changes, and an exception in those
		// later steps is only printed, so the preview keeps running with whatever was applied.
		camera.startPreview();
		try {
			camera.setCameraSensorDataListener(this);
			camera.setCameraSensorDataListenerEnabled(true);
			CameraParameters2 parameters = getCameraParameters();
			parameters.set("shot-mode", 34);
			// also set the file format to raw+jpeg
			parameters.set("picture-format", "raw+jpeg");
			setCameraParameters(parameters);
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
	public void setDisplayOrientation(int degrees) {
		camera.setDisplayOrientation(degrees);
	}

	@Override
	public int getQueuedCaptureCount() {
		// Non-zero while RawFileCallback copies are in progress, and the value is a snapshot read
		// without locking.
		return pendingCaptures.get();
	}

	@Override
	public void setCameraParameters(CameraParameters2 parameters) {
		try {
			// The reflective path passes the flattened string straight to the private
			// native_setParameters. The fallback merges the string into the camera's current
			// Parameters before setParameters. Only the four listed exceptions trigger the
			// fallback.
			Method setParams = SemCamera.class.getDeclaredMethod("native_setParameters", String.class);
			setParams.setAccessible(true);
			setParams.invoke(camera, parameters.flatten());
		} catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			SemCamera.Parameters cameraParameters = camera.getParameters();
			cameraParameters.unflatten(parameters.flatten());
			camera.setParameters(cameraParameters);
		}
	}

	@Override
	public void setPreviewCallback(PreviewCallback cb) {
		// A null cb only detaches the controller from the camera, and the previously stored
		// callback stays in the field.
		if (cb == null) {
			camera.setPreviewCallback(null);
		} else {
			previewCallback = cb;
			camera.setPreviewCallback(this);
		}
	}

	@Override
	public void addListener(CameraEventListener l) {
		exposureListener = l;
	}

	@Override
	public void onAutoFocus(int success, SemCamera camera) {
		// Any positive success value counts as focused. The callback is cleared after one result,
		// so each autoFocus call delivers at most one onFocusResult.
		if (autoFocusCallback != null) {
			autoFocusCallback.onFocusResult(success > 0, this);
		}
		autoFocusCallback = null;
	}

	@Override
	public void onAutoFocusMoving(boolean focused, SemCamera camera) {
		if (autoFocusMovingCallback != null) {
			autoFocusMovingCallback.onAutoFocusResult(focused, this);
		}
	}

	@Override
	public void onCameraSensorData(final SemCamera.CameraSensorData sensorData) {
		// Every sensor report is logged, and the listener gets ISO and exposure time through a
		// Runnable handed to CameraUtils.runOnMain, which is why sensorData is final.
		CameraLog.error("exposure_time = " + sensorData.exposureTime + " iso = " + sensorData.iso);
		if (exposureListener != null) {
			CameraUtils.runOnMain(new Runnable() {
				@Override
				public void run() {
					exposureListener.onCaptureProgress(sensorData.iso, sensorData.exposureTime, -1.0F);
				}
			});
		}
	}

	@Override
	public void onError(int errorCode, SemCamera camera) {
		if (errorCallback != null) {
			errorCallback.onZoomChanged(errorCode, this);
		}
	}

	@Override
	public void onFaceDetection(SemCamera.Face[] faces, SemCamera camera) {
		if (faceDetectionCallback != null) {
			faceDetectionCallback.onFacesDetected(convertFaces(faces), this);
		}
	}

	/**
	 * Both setPreviewCallback and setPreviewCallbackWithBuffer register this controller, so each
	 * frame goes to every non-null stored callback in this order.
	 */
	@Override
	public void onPreviewFrame(byte[] data, SemCamera camera) {
		if (previewCallback != null) {
			previewCallback.onPreviewFrame(data, this);
		}
		if (previewFrameListener != null) {
			previewFrameListener.onPreviewFrame(data, this);
		}
		if (previewBufferCallback != null) {
			previewBufferCallback.onPreviewFrame(data, this);
		}
	}

	@Override
	public void onZoomChange(int zoomValue, boolean stopped, SemCamera camera) {
		if (zoomChangeCallback != null) {
			zoomChangeCallback.onContinuousFocus(zoomValue, stopped, this);
		}
	}

	@Override
	public void autoFocus(FocusCallback cb) {
		// The callback is stored before focusing starts so that onAutoFocus finds it. A second
		// call before the result replaces the first callback, which then gets no answer.
		autoFocusCallback = cb;
		camera.autoFocus(this);
	}

	@Override
	public void setPreviewCallbackWithBuffer(PreviewCallback previewCallback) {
		if (previewCallback == null) {
			camera.setPreviewCallbackWithBuffer(null);
		} else {
			this.previewBufferCallback = previewCallback;
			camera.setPreviewCallbackWithBuffer(this);
		}
	}

	@Override
	public void takePicture2(ShutterCallback shutter, JpegCallback raw, JpegCallback jpeg) {
		takePictureWithCallbacks(shutter, raw, null, jpeg);
	}

	@TargetApi(14)
	@Override
	public void setFaceDetectionCallback(FaceDetectionCallback callback) {
		this.faceDetectionCallback = callback;
		camera.setFaceDetectionListener(this);
	}

	public CameraParameters2 readParameters(CameraParameters2 parameters) {
		try {
			// Reads the flattened string from the private native_getParameters through reflection.
			// If that fails, the public getParameters result is flattened instead. Either way the
			// string is unflattened into the given object, which is returned.
			Method getParams = SemCamera.class.getDeclaredMethod("native_getParameters");
			getParams.setAccessible(true);
			String params = (String) getParams.invoke(this.camera);
			parameters.unflatten(params);
			return parameters;

		} catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			parameters.unflatten(this.camera.getParameters().flatten());
			return parameters;
		}
	}

	public void takePictureWithCallbacks(ShutterCallback shutterListener, JpegCallback rawCallback,
			JpegCallback postviewCallback, JpegCallback jpegCallback) {

		// Both values come from the cached RawCaptureSettings object, and the cast throws
		// ClassCastException unless it is also a CaptureSettings.
		boolean isRawCaptureEnabled = ((CaptureSettings) getCameraParameters()).getRawCapture();
		String saveOutputName = ((CaptureSettings) getCameraParameters()).getFileExtension();
		context.getCacheDir().getAbsolutePath();

		CameraLog.error("takePicture()");
		if (isRawCaptureEnabled) {
			CameraLog.error("raw is enabled");

			// A 256-byte buffer is queued for the raw image callback, and RawFileCallback decodes
			// whatever it receives as a file path.
			byte[] callbackBuffer = new byte[256];
			camera.addRawImageCallbackBuffer(callbackBuffer);
			try {
				CameraParameters2 parameters = getCameraParameters();

				// set the image format and the path where the file will be
				// saved
				parameters.set("picture-format", "raw+jpeg");
				// The camera writes raw files under this directory, and RawFileCallback later
				// looks the file up by name under /sdcard/DCIM/Camera/.
				parameters.set("capture-raw-filepath", "/data/media/0/DCIM/Camera/");
				setCameraParameters(parameters);

				CameraLog.error("raw parameters are set");

			} catch (Exception e) {
				// When the raw parameters cannot be applied, raw handling is switched off for this
				// shot, so RawFileCallback skips the copy.
				isRawCaptureEnabled = false;
				e.printStackTrace();

				CameraLog.error("error when setting raw parameters");
			}
		} else {
			CameraLog.error("raw is not enabled");
			try {
				CameraParameters2 parameters = getCameraParameters();

				// standard jpeg settings
				parameters.set("picture-format", "jpeg");
				setCameraParameters(parameters);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// New callback objects are built for each shot, so each RawFileCallback carries the raw
		// flag and output name in force at capture time.
		ShutterCallbackAdapter shutterCallbackAdapter = new ShutterCallbackAdapter(shutterListener);
		RawFileCallback rawPictureCallback = new RawFileCallback(context, isRawCaptureEnabled, saveOutputName,
				pendingCaptures);
		JpegPictureCallback jpegPictureCallback = new JpegPictureCallback(jpegCallback, this);

		camera.setShootingModeCallbacks(shutterCallbackAdapter, rawPictureCallback, jpegPictureCallback);
		camera.takePicture(shutterCallbackAdapter, rawPictureCallback, jpegPictureCallback);
	}

}
