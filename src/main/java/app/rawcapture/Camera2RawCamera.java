/*
 * Takes pictures through a legacy Camera and, when RAW capture is on in its RawCaptureParameters
 * and "exposure-time" parses below the threshold, switches on "raw-and-jpeg" for one shot. The raw
 * callback hands the RAW bytes to a DngWriter, which writes a DNG on its own thread while a
 * pending counter tracks the write, then switches the mode back off. Shutter, heif and JPEG
 * callbacks are forwarded to the caller's callbacks. Instances come from create, which fills every
 * field takePicture relies on.
 */
package app.rawcapture;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import camera.compat.AndroidCameraDevice;
import app.camera.CameraParameters2;
import app.camera.CaptureSettings;
import app.camera.JpegCallback;
import app.camera.Rotatable;
import app.camera.ShutterCallback;
import storage.StorageFile;
import app.support.CameraUtils;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Camera device that can capture RAW data together with the JPEG through the "raw-and-jpeg"
 * parameter and saves the RAW data as DNG.
 */
@SuppressWarnings("deprecation")
public class Camera2RawCamera extends AndroidCameraDevice implements Rotatable {
	/**
	 * DNG writes started and not yet reported as successful, read by getQueuedCaptureCount; it is
	 * changed from DngWriter's background thread, hence atomic.
	 */
	private AtomicInteger pendingCount;
	private Context context;
	/**
	 * Object filled by loadParameters on every getCameraParameters call; its RAW flag and filename
	 * steer takePicture.
	 */
	private RawCaptureParameters rawParams;

	/**
	 * The method is looked up by name on the camera's runtime class via reflection; any failure,
	 * including its absence, is logged and ignored, so capture goes on without the buffer.
	 */
	private void addCallbackBuffer2(final byte[] allocateRawImage) {
		try {
			Class c = camera.getClass();
			Method addRawImageCallbackBuffer = c.getDeclaredMethod("addRawImageCallbackBuffer", byte[].class);
			addRawImageCallbackBuffer.invoke(camera, allocateRawImage);
		} catch (Exception e) {
			Log.e("RNG", "Error", e);
		}
	}

	public static Camera2RawCamera create(Camera camera, Context context) {
		Camera2RawCamera device = new Camera2RawCamera();
		device.camera = camera;
		device.context = context;
		device.pendingCount = new AtomicInteger(0);
		device.rawParams = new RawCaptureParameters();
		return device;
	}

	@Override
	public CameraParameters2 getCameraParameters() {
		return super.loadParameters(rawParams);
	}

	@Override
	public int getQueuedCaptureCount() {
		return pendingCount.get();
	}

	@Override
	public void takePicture2(final ShutterCallback shutter, final JpegCallback raw, final JpegCallback jpeg) {
		// null fills the heif slot, so only shutter, raw and jpeg callbacks can fire.
		takePicture(shutter, raw, null, jpeg);
	}

	public void takePicture(final ShutterCallback shutter, final JpegCallback raw, final JpegCallback heif, final JpegCallback jpeg) {
		// RAW+JPEG is only used with RAW capture enabled and an exposure time below 2000000
		boolean doRawAndJpeg = false;
		if (((CaptureSettings) getCameraParameters()).getRawCapture()) {
			String exposureTime = getCameraParameters().get("exposure-time");
			if (exposureTime != null) {
				try {
					// A missing or unparsable value leaves RAW+JPEG off; a value of exactly
					// 2000000 is not below the threshold, so it stays off too.
					doRawAndJpeg = Integer.parseInt(exposureTime) < 2000000;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		if (doRawAndJpeg) {
			try {
				// If applying the mode throws, doRawAndJpeg is cleared and the plain capture path
				// below is used instead.
				CameraParameters2 params = getCameraParameters();
				params.set("face-beautify", "0");
				params.set("raw-and-jpeg", "1");
				setCameraParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
				doRawAndJpeg = false;
			}
		}
		if (doRawAndJpeg) {
			// A new array is registered before each RAW+JPEG shot.
			addCallbackBuffer2(new byte[26405422]);
			camera.takePicture(new Camera.ShutterCallback() {
				@Override
				public void onShutter() {
					if (shutter != null)
						shutter.onShutter();
				}
			}, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] bytes, Camera camera) {
					CameraParameters2 parameters1 = getCameraParameters();
					CaptureSettings settings = (CaptureSettings) parameters1;
					if (settings.getRawCapture()) {
						String filename = settings.getFileExtension();
						DngWriter writer = new DngWriter(Camera2RawCamera.this.context, bytes);
						// Raised before the asynchronous write starts; the callback lowers it only
						// when the write reports success.
						Camera2RawCamera.this.pendingCount.incrementAndGet();
						// The value from getFileExtension, which is rawFilename, is passed to
						// StorageFile.fromUri to pick the output file.
						writer.writeDng(StorageFile.fromUri(Camera2RawCamera.this.context, filename), new DngWriter.DngWriteCallback() {
							@Override
							public void onWritten(StorageFile file, boolean success) {
								if (success) {
									CameraUtils.notifyMediaScanned(Camera2RawCamera.this.context, file);
									Camera2RawCamera.this.pendingCount.decrementAndGet();
								}
							}
						});
					}
					// Runs whether or not RAW was written, so later shots start with
					// "raw-and-jpeg" set to 0.
					try {
						parameters1.set("face-beautify", "0");
						parameters1.set("raw-and-jpeg", "0");
						setCameraParameters(parameters1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] bytes, Camera camera) {
					if (heif != null)
						heif.onJpegTaken(bytes, Camera2RawCamera.this);
				}
			}, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] bytes, Camera camera) {
					// jpeg is called without a null check, so callers must pass a non-null JPEG
					// callback.
					jpeg.onJpegTaken(bytes, Camera2RawCamera.this);
				}
			});
		} else {
			// Plain path passes null as the raw callback, so no RAW bytes are delivered.
			camera.takePicture(new Camera.ShutterCallback() {
				@Override
				public void onShutter() {
					if (shutter != null)
						shutter.onShutter();
				}
			}, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] bytes, Camera camera) {
					if (heif != null)
						heif.onJpegTaken(bytes, Camera2RawCamera.this);
				}
			}, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] bytes, Camera camera) {
					jpeg.onJpegTaken(bytes, Camera2RawCamera.this);
				}
			});
		}
	}
}
