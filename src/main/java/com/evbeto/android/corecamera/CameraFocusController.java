/*
 * Wraps a CameraDevice2 so callers can query focus, metering and face-detection limits, set single
 * focus or metering areas, lock exposure and white balance, enable video stabilization and switch
 * face detection on and off. Each setter reads the camera's current parameter object, changes one
 * setting and writes the whole object back. As the face detection callback, it turns each reported
 * face into a FaceInfo holding only its bounds and passes the list to the listener. The
 * faceDetectionActive flag stops repeated enable or disable calls from touching the camera again.
 */
package com.evbeto.android.corecamera;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;

import app.camera.CameraDevice2;
import app.camera.CameraParameters2;
import app.camera.FaceDetectionCallback;

import java.util.ArrayList;
import java.util.List;

@TargetApi(14)
public class CameraFocusController implements FaceDetectionCallback {
	/**
	 * Weight given to the single focus or metering area that setFocusArea and setMeteringArea
	 * build.
	 */
	public static int areaWeight = 1000;
	public static int maxAreaWeight = 1000;
	private FaceListener listener;
	private CameraDevice2 camera;
	private boolean faceDetectionActive;

	public CameraFocusController(CameraDevice2 camera) {
		this.camera = camera;
		// Starts with a no-op listener, so face callbacks that arrive before setListener is called
		// have somewhere to go.
		setListener(new FaceListener() {
			@Override
			public void onFacesDetected(List<FaceInfo> faces) {
			}
		});
		this.faceDetectionActive = false;
	}

	@Override
	public void onFacesDetected(CameraDevice2.Face2[] faces,
			CameraDevice2 camera) {
		// A fresh list is built on every callback; an empty face array yields an empty list, which
		// is still delivered.
		List<FaceInfo> info = new ArrayList<FaceInfo>();
		for (int i = 0; i < faces.length; i++) {
			FaceInfo f = new FaceInfo();
			f.area = faces[i].bounds;
			info.add(f);
		}
		listener.onFacesDetected(info);
	}

	public int getMaxFaceCount() {
		return camera.getCameraParameters().getMaxNumDetectedFaces();
	}

	public int getMaxFocusAreaCount() {
		return camera.getCameraParameters().getMaxNumFocusAreas();
	}

	public int getMaxMeteringAreaCount() {
		return camera.getCameraParameters().getMaxNumMeteringAreas();
	}

	public boolean isAutoExposureLockAvailable() {
		return camera.getCameraParameters().isAutoExposureLockSupported();
	}

	public boolean isAutoWhiteBalanceLockAvailable() {
		return camera.getCameraParameters().isAutoWhiteBalanceLockSupported();
	}

	@TargetApi(15)
	public boolean isVideoStabilizationAvailable() {
		boolean available = false;
		// TargetApi only quiets lint, so the runtime check is what keeps older devices from making
		// the call; below API 15 this returns false.
		if (Build.VERSION.SDK_INT >= 15) {
			available = camera.getCameraParameters()
					.isVideoStabilizationSupported();
		}
		return available;
	}

	public void setAutoExposureLocked(boolean locked) {
		CameraParameters2 params = camera.getCameraParameters();
		params.setAutoExposureLock(locked);
		camera.setCameraParameters(params);
	}

	public void setAutoWhiteBalanceLocked(boolean locked) {
		CameraParameters2 params = camera.getCameraParameters();
		params.setAutoWhiteBalanceLock(locked);
		camera.setCameraParameters(params);
	}

	public void setFaceDetectionEnabled(boolean active) {
		if (active) {
			if (!this.faceDetectionActive) {
				// Registers this object as the camera's face callback before the flag is set, so
				// the flag only turns true if both camera calls succeed.
				try {
					camera.setFaceDetectionCallback(this);
					camera.stopPreview();
					this.faceDetectionActive = true;
				} catch (IllegalArgumentException e) {
					this.faceDetectionActive = false;
				} catch (RuntimeException e) {
					e.printStackTrace();
					this.faceDetectionActive = false;
				}
			}
		} else if (this.faceDetectionActive) {
			try {
				// The callback is detached first, so no face results reach the listener once
				// disabling begins.
				camera.setFaceDetectionCallback(null);
				camera.stopFaceDetection();
				this.faceDetectionActive = false;
			} catch (RuntimeException e) {
				e.printStackTrace();
				this.faceDetectionActive = false;
			}
		}
	}

	/**
	 * Replaces any earlier focus areas with exactly one area of weight areaWeight.
	 */
	public void setFocusArea(Rect r) {
		CameraParameters2 params = camera.getCameraParameters();
		ArrayList<CameraDevice2.FocusArea> focus = new ArrayList<CameraDevice2.FocusArea>();
		focus.add(new CameraDevice2.FocusArea(r, areaWeight));
		params.setFocusAreas(focus);
		camera.setCameraParameters(params);
	}

	@TargetApi(15)
	public void setVideoStabilizationEnabled(boolean enabled) {
		if (Build.VERSION.SDK_INT >= 15) {
			CameraParameters2 params = camera.getCameraParameters();
			// The recording hint follows the stabilization flag, so enabling one always enables
			// the other.
			params.setRecordingHint(enabled);
			params.setVideoStabilization(enabled);

			camera.setCameraParameters(params);
		}
	}

	public void setMeteringAreaBounds(int x, int y, int width, int height) {
		// Converts origin plus size to edge coordinates, e.g. x=10, y=20, width=100, height=50
		// gives Rect(10, 20, 110, 70).
		Rect r = new Rect(x, y, x + width, y + height);
		setMeteringArea(r);
	}

	public void setMeteringArea(Rect r) {
		CameraParameters2 params = camera.getCameraParameters();
		ArrayList<CameraDevice2.FocusArea> metering = new ArrayList<CameraDevice2.FocusArea>();
		metering.add(new CameraDevice2.FocusArea(r, areaWeight));
		params.setMeteringAreas(metering);
		camera.setCameraParameters(params);
	}

	public void setListener(FaceListener listener) {
		this.listener = listener;
	}

	/**
	 * Non-static inner class, so each FaceInfo keeps a reference to the controller that created
	 * it.
	 */
	public class FaceInfo {
		public Rect area;
	}

	public static abstract interface FaceListener {
		public abstract void onFacesDetected(List<FaceInfo> infos);
	}
}
