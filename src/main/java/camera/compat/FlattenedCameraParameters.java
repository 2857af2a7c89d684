package camera.compat;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import app.camera.CameraDevice2;
import app.camera.CameraParameters2;
import app.camera.CameraSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An implementation of {@link CameraParameters2} which values are stored in a
 * {@link HashMap}.
 * 
 */
public class FlattenedCameraParameters implements CameraParameters2 {

	/**
	 * The values of the parameters, stored as a {@link HashMap}.
	 */
	private HashMap<String, String> values = new HashMap<String, String>(64);

	/**
	 * Construct a new {@link FlattenedCameraParameters}.
	 */
	public FlattenedCameraParameters() {

	}

	/**
	 * Utility function to get a float value.
	 * 
	 * @param key
	 *            The key of the float value.
	 * @param defaultValue
	 *            What should the default value be if it can't be parsed.
	 * @return The float value.
	 */
	private float getFloatValue(String key, float defaultValue) {
		try {
			return Float.parseFloat(values.get(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		} catch (NullPointerException e) {
			return defaultValue;
		}
	}

	/**
	 * Utility function to get an int value.
	 * 
	 * @param key
	 *            The key of the int value.
	 * @param defaultValue
	 *            What should the default value be if it can't be parsed.
	 * @return The int value.
	 */
	private int getIntValue(String key, int defaultValue) {
		try {
			return Integer.parseInt(values.get(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Tests for equality between two objects, while one of them is nullable.
	 * 
	 * @param a
	 *            One of the objects to test.
	 * @param b
	 *            The other object to test.
	 * @return True if a equals b or both objects are null.
	 */
	private boolean equalsNullable(String a, String b) {
		if (a == null && b == null) {
			return true;
		}
		if (a == null) {
			return false;
		}
		return a.equals(b);
	}

	/**
	 * Serializes {@link CameraDevice2.FocusArea}s into a string and stores it
	 * under the given key.
	 * 
	 * @param key
	 *            The key of the areas.
	 * @param areas
	 *            The list of {@link CameraDevice2.FocusArea}s.
	 */
	private void putAreas(String key, List<CameraDevice2.FocusArea> areas) {
		if (areas == null) {
			set(key, "(0,0,0,0,0)");
		} else {
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < areas.size(); i++) {
				CameraDevice2.FocusArea area = areas.get(i);
				Rect rect = area.rect;
				buffer.append('(');
				buffer.append(rect.left);
				buffer.append(',');
				buffer.append(rect.top);
				buffer.append(',');
				buffer.append(rect.right);
				buffer.append(',');
				buffer.append(rect.bottom);
				buffer.append(',');
				buffer.append(area.weight);
				buffer.append(')');
				if (i != areas.size() - 1) {
					buffer.append(',');
				}
			}
			set(key, buffer.toString());
		}
	}

	/**
	 * Splits a string separated by commas into substrings.
	 * 
	 * @param str
	 *            The string to split.
	 * @return A {@link List} of substrings as strings from the input string.
	 */
	private ArrayList<String> splitStrings(final String str) {
		if (str == null) {
			return null;
		}
		TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
		splitter.setString(str);
		final ArrayList<String> strings = new ArrayList<String>();
		for (String s : splitter) {
			strings.add(s);
		}
		return strings;
	}

	/**
	 * Splits a string separated by commas into substrings and converts them to
	 * integers.
	 * 
	 * @param str
	 *            The string to split.
	 * @return A {@link List} of substrings as integers from the input string.
	 */
	private ArrayList<Integer> splitIntegers(final String str) {
		if (str == null) {
			return null;
		}
		final TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
		splitter.setString(str);
		final ArrayList<Integer> integers = new ArrayList<Integer>();
		for (String s : splitter) {
			integers.add(Integer.parseInt(s));
		}
		if (integers.size() == 0) {
			return null;
		}
		return integers;
	}

	/**
	 * Splits a string separated by commas into substrings and converts them to
	 * {@link Integer}s put into a passed output array.
	 * 
	 * @param str
	 *            The string to split.
	 * @param array
	 *            The output integer array.
	 */
	private void parseIntsInto(final String str, final int[] array) {
		if (str == null) {
			return;
		}
		TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
		splitter.setString(str);
		int counter = 0;
		for (String s : splitter) {
			array[counter++] = Integer.parseInt(s);
		}
	}

	/**
	 * Parses a list of string of FPS ranges separated by commas.
	 * 
	 * @param str
	 *            The serialized FPS range list.
	 * @return The parsed list of FPS ranges.
	 */
	private ArrayList<int[]> parseFpsRanges(String str) {
		if (str == null || str.charAt(0) != '(' || str.charAt(str.length() - 1) != ')') {
			Log.e("SecCameraParameters", "Invalid range list string=" + str);
			return null;
		}
		final ArrayList<int[]> rangeList = new ArrayList<int[]>();
		int endIndex = 0;
		int nextEndIndex;
		do {
			final int[] range = new int[2];
			nextEndIndex = str.indexOf("),(", endIndex + 1);
			if (nextEndIndex == -1) {
				nextEndIndex = str.length() - 1;
			}
			parseIntsInto(str.substring(endIndex + 1, nextEndIndex), range);
			rangeList.add(range);
			endIndex = nextEndIndex + 2;
		} while (nextEndIndex != str.length() - 1);
		if (rangeList.size() == 0) {
			return null;
		}
		return rangeList;
	}

	/**
	 * Parses a list of sizes separated by commas.
	 * 
	 * @param str
	 *            The serialized list of sizes.
	 * @return Parsed {@link List} of {@link CameraSize}s.
	 */
	private ArrayList<CameraSize> parseSizeList(final String str) {
		if (str == null) {
			return null;
		}
		final TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
		splitter.setString(str);
		final ArrayList<CameraSize> sizeList = new ArrayList<CameraSize>();
		for (String s : splitter) {
			CameraSize size = parseSize(s);
			if (size != null) {
				sizeList.add(size);
			}
		}
		if (sizeList.size() == 0) {
			return null;
		}
		return sizeList;
	}

	/**
	 * Parses a camera size in the format "<W>x<H>" where <W> and <H> are
	 * integers.
	 * 
	 * @param str
	 *            The serialized camera size.
	 * @return A parsed {@link CameraSize} object, or <tt>null</tt>.
	 */
	private CameraSize parseSize(String str) {
		if (str == null) {
			return null;
		}
		int index = str.indexOf('x');
		if (index != -1) {
			String width = str.substring(0, index);
			String height = str.substring(index + 1);
			return new CameraSize(Integer.parseInt(width), Integer.parseInt(height));
		} else {
			Log.e("SecCameraParameters", "Invalid size parameter string=" + str);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getPreviewFpsRanges()
	 */
	@Override
	public List<int[]> getPreviewFpsRanges() {
		return parseFpsRanges(get("preview-fps-range-values"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#flatten()
	 */
	@Override
	public String flatten() {
		StringBuilder s = new StringBuilder(128);
		for (String k : values.keySet()) {
			s.append(k);
			s.append("=");
			s.append(values.get(k));
			s.append(";");
		}
		if (s.length() > 0) {
			s.deleteCharAt(s.length() - 1);
		}
		return s.toString();
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#get(java.lang.String)
	 */
	@Override
	public String get(String key) {
		return values.get(key);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getExposureCompensationStep()
	 */
	@Override
	public float getExposureCompensationStep() {
		return getFloatValue("exposure-compensation-step", 0);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getFocalLength()
	 */
	@Override
	public float getFocalLength() {
		return Float.parseFloat(get("focal-length"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getFocusMode()
	 */
	@Override
	public String getFocusMode() {
		return get("focus-mode");
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getHorizontalViewAngle()
	 */
	@Override
	public float getHorizontalViewAngle() {
		return Float.parseFloat(get("horizontal-view-angle"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getInt(java.lang.String)
	 */
	@Override
	public int getInt(String key) {
		return Integer.parseInt(values.get(key));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getMaxExposureCompensation()
	 */
	@Override
	public int getMaxExposureCompensation() {
		return getIntValue("max-exposure-compensation", 0);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getMaxNumDetectedFaces()
	 */
	@Override
	public int getMaxNumDetectedFaces() {
		return getIntValue("max-num-detected-faces-hw", 0);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getMaxNumFocusAreas()
	 */
	@Override
	public int getMaxNumFocusAreas() {
		return getIntValue("max-num-focus-areas", 0);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getMaxNumMeteringAreas()
	 */
	@Override
	public int getMaxNumMeteringAreas() {
		return getIntValue("max-num-metering-areas", 0);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getMaxZoom()
	 */
	@Override
	public int getMaxZoom() {
		return getIntValue("max-zoom", 0);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getMinExposureCompensation()
	 */
	@Override
	public int getMinExposureCompensation() {
		return getIntValue("min-exposure-compensation", 0);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getPictureSize()
	 */
	@Override
	public CameraSize getPictureSize() {
		return parseSize(get("picture-size"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getPreviewSize()
	 */
	@Override
	public CameraSize getPreviewSize() {
		return parseSize(get("preview-size"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getSupportedAntibanding()
	 */
	@Override
	public List<String> getSupportedAntibanding() {
		return splitStrings(get("antibanding-values"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getSupportedColorEffects()
	 */
	@Override
	public List<String> getSupportedColorEffects() {
		return splitStrings(get("effect-values"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getSupportedFlashModes()
	 */
	@Override
	public List<String> getSupportedFlashModes() {
		return splitStrings(get("flash-mode-values"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getSupportedFocusModes()
	 */
	@Override
	public List<String> getSupportedFocusModes() {
		return splitStrings(get("focus-mode-values"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getSupportedPictureSizes()
	 */
	@Override
	public List<CameraSize> getSupportedPictureSizes() {
		return parseSizeList(get("picture-size-values"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getSupportedPreviewSizes()
	 */
	@Override
	public List<CameraSize> getSupportedPreviewSizes() {
		return parseSizeList(get("preview-size-values"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getSupportedSceneModes()
	 */
	@Override
	public List<String> getSupportedSceneModes() {
		return splitStrings(get("scene-mode-values"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getSupportedWhiteBalance()
	 */
	@Override
	public List<String> getSupportedWhiteBalance() {
		return splitStrings(get("whitebalance-values"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getZoom()
	 */
	@Override
	public int getZoom() {
		return getIntValue("zoom", 0);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#getZoomRatios()
	 */
	@Override
	public List<Integer> getZoomRatios() {
		return splitIntegers(get("zoom-ratios"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#isAutoExposureLockSupported()
	 */
	@Override
	public boolean isAutoExposureLockSupported() {
		return "true".equals(get("auto-exposure-lock-supported"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#isAutoWhiteBalanceLockSupported()
	 */
	@Override
	public boolean isAutoWhiteBalanceLockSupported() {
		return "true".equals(get("auto-whitebalance-lock-supported"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#isVideoStabilizationSupported()
	 */
	@Override
	public boolean isVideoStabilizationSupported() {
		return "true".equals(get("video-stabilization-supported"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#isZoomSupported()
	 */
	@Override
	public boolean isZoomSupported() {
		return "true".equals(get("zoom-supported"));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#remove(java.lang.String)
	 */
	@Override
	public void remove(String key) {
		values.remove(key);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#removeGpsData()
	 */
	@Override
	public void removeGpsData() {
		remove("gps-latitude");
		remove("gps-longitude");
		remove("gps-altitude");
		remove("gps-timestamp");
		remove("gps-processing-method");
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#set(java.lang.String, int)
	 */
	@Override
	public void set(String key, int value) {
		values.put(key, Integer.toString(value));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#set(java.lang.String, java.lang.String)
	 */
	@Override
	public void set(String key, String value) {
		if (key.indexOf('=') != -1 || key.indexOf(';') != -1 || key.indexOf('\u0000') != -1) {
			Log.e("SecCameraParameters", "Key \"" + key + "\" contains invalid character (= or ; or \\0)");
			return;
		}
		if (value.indexOf('=') != -1 || value.indexOf(';') != -1 || value.indexOf('\u0000') != -1) {
			Log.e("SecCameraParameters", "Value \"" + value + "\" contains invalid character (= or ; or \\0)");
			return;
		}
		values.put(key, value);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setAntibanding(java.lang.String)
	 */
	@Override
	public void setAntibanding(String value) {
		set("antibanding", value);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setAutoExposureLock(boolean)
	 */
	@Override
	public void setAutoExposureLock(boolean toggle) {
		set("auto-exposure-lock", toggle ? "true" : "false");
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setAutoWhiteBalanceLock(boolean)
	 */
	@Override
	public void setAutoWhiteBalanceLock(boolean toggle) {
		set("auto-whitebalance-lock", toggle ? "true" : "false");
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setColorEffect(java.lang.String)
	 */
	@Override
	public void setColorEffect(String value) {
		set("effect", value);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setExposureCompensation(int)
	 */
	@Override
	public void setExposureCompensation(int value) {
		set("exposure-compensation", value);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setFlashMode(java.lang.String)
	 */
	@Override
	public void setFlashMode(String value) {
		set("flash-mode", value);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setFocusAreas(java.util.List)
	 */
	@Override
	public void setFocusAreas(List<CameraDevice2.FocusArea> focusAreas) {
		putAreas("focus-areas", focusAreas);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setFocusMode(java.lang.String)
	 */
	@Override
	public void setFocusMode(String value) {
		set("focus-mode", value);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setGpsAltitude(double)
	 */
	@Override
	public void setGpsAltitude(double altitude) {
		set("gps-altitude", Double.toString(altitude));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setGpsLatitude(double)
	 */
	@Override
	public void setGpsLatitude(double latitude) {
		set("gps-latitude", Double.toString(latitude));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setGpsLongitude(double)
	 */
	@Override
	public void setGpsLongitude(double longitude) {
		set("gps-longitude", Double.toString(longitude));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setGpsTimestamp(long)
	 */
	@Override
	public void setGpsTimestamp(long timestamp) {
		set("gps-timestamp", Long.toString(timestamp));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setJpegQuality(int)
	 */
	@Override
	public void setJpegQuality(int quality) {
		set("jpeg-quality", quality);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setMeteringAreas(java.util.List)
	 */
	@Override
	public void setMeteringAreas(List<CameraDevice2.FocusArea> meteringArea) {
		putAreas("metering-areas", meteringArea);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setPictureSize(int, int)
	 */
	@Override
	public void setPictureSize(int w, int h) {
		set("picture-size", Integer.toString(w) + "x" + Integer.toString(h));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setPreviewSize(int, int)
	 */
	@Override
	public void setPreviewSize(int w, int h) {
		set("preview-size", Integer.toString(w) + "x" + Integer.toString(h));
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setRecordingHint(boolean)
	 */
	@Override
	public void setRecordingHint(boolean hint) {
		set("recording-hint", hint ? "true" : "false");
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setRotation(int)
	 */
	@Override
	public void setRotation(int rotation) {
		if (rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270) {
			set("rotation", Integer.toString(rotation));
		} else {
			throw new IllegalArgumentException("Invalid rotation=" + rotation);
		}
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setSceneMode(java.lang.String)
	 */
	@Override
	public void setSceneMode(String value) {
		set("scene-mode", value);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setVideoStabilization(boolean)
	 */
	@Override
	public void setVideoStabilization(boolean toggle) {
		set("video-stabilization", toggle ? "true" : "false");
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setWhiteBalance(java.lang.String)
	 */
	@Override
	public void setWhiteBalance(String value) {
		String oldValue = get("whitebalance");
		if (equalsNullable(value, oldValue)) {
			return;
		}
		set("whitebalance", value);
		set("auto-whitebalance-lock", "false");
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#setZoom(int)
	 */
	@Override
	public void setZoom(int value) {
		set("zoom", value);
	}

	/* (non-Javadoc)
	 * @see app.camera.CameraParameters2#unflatten(java.lang.String)
	 */
	@Override
	public void unflatten(String flattened) {
		values.clear();
		final TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(';');
		splitter.setString(flattened);
		for (String kv : splitter) {
			int pos = kv.indexOf('=');
			if (pos == -1) {
				continue;
			}
			String k = kv.substring(0, pos);
			String v = kv.substring(pos + 1);
			values.put(k, v);
		}
	}
}
