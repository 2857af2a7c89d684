/*
 * Layers three RAW settings over the flattened camera parameters: get, getInt and both set
 * overloads intercept the "camera2-raw-*" keys and keep them in fields, while every other key goes
 * to the superclass. "camera2-raw-supported" always reads as supported; setting it reaches the
 * superclass and doesn't change what get returns.
 */
package app.rawcapture;

import camera.compat.FlattenedCameraParameters;
import app.camera.CaptureSettings;

/**
 * Parameter keys and methods to be used with RAW capture.
 */
public class RawCaptureParameters extends FlattenedCameraParameters implements CaptureSettings {
	private boolean rawCapture = false;
	private boolean rawCompression = false;
	/**
	 * Returned by getFileExtension and set through the "camera2-raw-filename" key; null until set.
	 */
	private String rawFilename;

	@Override
	public String getFileExtension() {
		return rawFilename;
	}

	@Override
	public String get(String key) {
		// Boolean settings read back as the strings "1" or "0".
		if (key.equals("camera2-raw-capture"))
			return getRawCapture() ? "1" : "0";
		else if (key.equals("camera2-raw-compression"))
			return getRawCompression() ? "1" : "0";
		else if (key.equals("camera2-raw-filename"))
			return getFileExtension();
		else if (key.equals("camera2-raw-supported"))
			return "1";
		else
			return super.get(key);
	}

	@Override
	public int getInt(String key) {
		// The filename key has no int form here, so getInt passes it to the superclass.
		if (key.equals("camera2-raw-capture"))
			return getRawCapture() ? 1 : 0;
		else if (key.equals("camera2-raw-compression"))
			return getRawCompression() ? 1 : 0;
		else if (key.equals("camera2-raw-supported"))
			return 1;
		else
			return super.getInt(key);
	}

	@Override
	public boolean getRawCapture() {
		return rawCapture;
	}

	public boolean getRawCompression() {
		return rawCompression;
	}

	public void setRawCapture(boolean value) {
		rawCapture = value;
	}

	public void setRawCompression(boolean value) {
		rawCompression = value;
	}

	public void setRawFilename(String value) {
		rawFilename = value;
	}

	@Override
	public void set(String key, String value) {
		// Only the exact string "1" enables a flag; any other string, such as "true", disables it.
		if (key.equals("camera2-raw-capture"))
			setRawCapture(value.equals("1"));
		else if (key.equals("camera2-raw-compression"))
			setRawCompression(value.equals("1"));
		else if (key.equals("camera2-raw-filename"))
			setRawFilename(value);
		else
			super.set(key, value);
	}

	@Override
	public void set(String key, int value) {
		// Only 1 enables a flag; 2, for example, disables it.
		if (key.equals("camera2-raw-capture"))
			setRawCapture(value == 1);
		else if (key.equals("camera2-raw-compression"))
			setRawCompression(value == 1);
		else
			super.set(key, value);
	}
}
