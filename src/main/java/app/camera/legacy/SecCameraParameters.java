/*
 * Holds camera parameters as a string-to-string map and converts them to and from the flat
 * "key=value;key=value" form that LegacyCamera exchanges with the camera. Typed getters parse
 * stored text on demand: sizes as WIDTHxHEIGHT, lists as comma-separated entries, and flags as the
 * exact text true. String values pass through set, which rejects keys or values containing =, ; or
 * NUL so the flat form stays parseable. unflatten replaces the whole map, and copy round-trips
 * through flatten and unflatten.
 */
package app.camera.legacy;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.evbeto.android.interop.cameracompat.CameraParameters2;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SecCameraParameters implements CameraParameters2 {
    private final static String TAG = "SecCameraParameters";
    /**
     * Every value is kept as text, and a key exists only after set or unflatten adds it.
     */
    private HashMap<String, String> mValueMap;

    public SecCameraParameters() {
        mValueMap = new HashMap<>(64);
    }

    private void setAreas(String key, List<ICamera.Area> value) {
        // A null list is written as one all-zero area; an empty list stores an empty string.
        if (value == null) {
            set(key, "(0,0,0,0,0)");
        } else {
            // Each area becomes (left,top,right,bottom,weight): a rect of -100,-100,100,100 with
            // weight 1 gives "(-100,-100,100,100,1)".
            StringBuilder buffer = new StringBuilder();
            int i = 0;

            while (i < value.size()) {
                ICamera.Area area = value.get(i);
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
                // Adds a separator only between areas, so the last one gets no trailing comma.
                if (i != value.size() - 1) {
                    buffer.append(',');
                }

                ++i;
            }

            set(key, buffer.toString());
        }

    }

    private float getFloatOr(String key, float defaultValue) {
        try {
            // Float.parseFloat throws NullPointerException for a missing key and
            // NumberFormatException for bad text; both keep the default, so an absent step returns
            // 0.
            defaultValue = Float.parseFloat(this.mValueMap.get(key));
        } catch (NumberFormatException | NullPointerException e) {
        }

        return defaultValue;
    }

    private int getIntOr(String key, int defaultValue) {
        try {
            // Integer.parseInt reports a null string as NumberFormatException, so a missing key
            // and non-numeric text both return the default.
            defaultValue = Integer.parseInt(this.mValueMap.get(key));
        } catch (NumberFormatException e) {
        }

        return defaultValue;
    }

    private boolean stringEquals(String s1, String s2) {
        // Null-aware equality: two nulls match, and null never matches a non-null string.
        return s1 == null && s2 == null || s1 != null && s1.equals(s2);
    }

    private ArrayList<String> splitStrings(String value) {
        if (value == null) {
            return null;
        } else {
            TextUtils.StringSplitter s = new TextUtils.SimpleStringSplitter(',');
            s.setString(value);
            ArrayList<String> res = new ArrayList<>();

            String str;
            // Collects every comma-separated piece; an empty string gives an empty list, not null,
            // unlike splitIntegers.
            for (Iterator<String> iterator = s.iterator(); iterator.hasNext(); res.add(str)) {
                str = iterator.next();
            }

            return res;
        }
    }

    private ArrayList<Integer> splitIntegers(String value) {
        if (value == null) {
            return null;
        } else {
            TextUtils.StringSplitter s = new TextUtils.SimpleStringSplitter(',');
            s.setString(value);
            ArrayList<Integer> res = new ArrayList<>();

            Integer number;
            for (Iterator<String> iterator = s.iterator(); iterator.hasNext(); res.add(number)) {
                String splitter = iterator.next();
                // A non-numeric entry throws NumberFormatException out of the getter;
                // "100,150,200" gives [100, 150, 200].
                number = Integer.parseInt(splitter);
            }

            return res.size() == 0 ? null : res;
        }
    }

    private ArrayList<Size> parseSizes(String value) {
        if (value == null) {
            return null;
        } else {
            TextUtils.StringSplitter s = new TextUtils.SimpleStringSplitter(',');
            s.setString(value);
            ArrayList<Size> sizeList = new ArrayList<>();

            for (Iterator<String> iterator = s.iterator(); iterator.hasNext(); ) {
                String sizeString = iterator.next();
                Size size = parseSize(sizeString);
                // Malformed entries are logged by parseSize and skipped, so "640x480,bad,320x240"
                // gives two sizes.
                if (size != null) {
                    sizeList.add(size);
                }
            }

            // Null when no entry parsed.
            return sizeList.size() == 0 ? null : sizeList;
        }
    }

    private Size parseSize(String sizeString) {
        if (sizeString == null) {
            return null;
        } else {
            // Splits at the first x, so "640x480" gives width 640 and height 480; non-numeric
            // parts throw NumberFormatException.
            int pos = sizeString.indexOf('x');
            if (pos != -1) {
                String width = sizeString.substring(0, pos);
                String height = sizeString.substring(pos + 1);
                return new Size(Integer.parseInt(width), Integer.parseInt(height));
            } else {
                Log.e(TAG, "Invalid size parameter string=" + sizeString);
                return null;
            }
        }
    }

    @Override
    public CameraParameters2 copy() {
        SecCameraParameters parameters = new SecCameraParameters();
        // Round-trips through the flat string, so the copy has its own map and later edits to
        // either object leave the other unchanged.
        parameters.unflatten(this.flatten());
        return parameters;
    }

    @Override
    public String flatten() {
        // Entry order follows HashMap iteration, not insertion. An empty map gives "".
        StringBuilder builder = new StringBuilder(128);
        Iterator<String> iterator = this.mValueMap.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.append(key);
            builder.append("=");
            builder.append(this.mValueMap.get(key));
            builder.append(";");
        }
        // Removes the final semicolon, so two entries give "a=1;b=2".
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    @Override
    public String get(String key) {
        return mValueMap.get(key);
    }

    @Override
    public float getExposureCompensationStep() {
        return getFloatOr("exposure-compensation-step", 0);
    }

    @Override
    public float getFocalLength() {
        // Unlike getFloatOr, a missing key throws here, as it also does in getHorizontalViewAngle
        // and getVerticalViewAngle.
        return Float.parseFloat(get("focal-length"));
    }

    @Override
    public String getFocusMode() {
        return get("focus-mode");
    }

    @Override
    public float getHorizontalViewAngle() {
        return Float.parseFloat(get("horizontal-view-angle"));
    }

    @Override
    public int getInt(String key) {
        // No default: a missing or non-numeric value throws NumberFormatException, and the jpeg
        // quality and thumbnail getters inherit this.
        return Integer.parseInt(this.mValueMap.get(key));
    }

    @Override
    public int getJpegQuality() {
        return getInt("jpeg-quality");
    }

    @Override
    public int getJpegThumbnailQuality() {
        return getInt("jpeg-thumbnail-quality");
    }

    @Override
    public Size getJpegThumbnailSize() {
        // Width and height come from two separate keys, the same ones setJpegThumbnailSize writes.
        return new Size(this.getInt("jpeg-thumbnail-width"), this.getInt("jpeg-thumbnail-height"));
    }

    @Override
    public int getMaxExposureCompensation() {
        return getIntOr("max-exposure-compensation", 0);
    }

    @Override
    public int getMaxNumDetectedFaces() {
        return getIntOr("max-num-detected-faces-hw", 0);
    }

    @Override
    public int getMaxNumFocusAreas() {
        return getIntOr("max-num-focus-areas", 0);
    }

    @Override
    public int getMaxNumMeteringAreas() {
        return getIntOr("max-num-metering-areas", 0);
    }

    @Override
    public int getMaxZoom() {
        return getIntOr("max-zoom", 0);
    }

    @Override
    public int getMinExposureCompensation() {
        return getIntOr("min-exposure-compensation", 0);
    }

    @Override
    public Size getPictureSize() {
        // Null when the key is missing or its text has no x separator.
        return parseSize(get("picture-size"));
    }

    @Override
    public Size getPreviewSize() {
        return parseSize(get("preview-size"));
    }

    @Override
    public List<String> getSupportedAntibanding() {
        return splitStrings(get("antibanding-values"));
    }

    @Override
    public List<String> getSupportedColorEffects() {
        return splitStrings(get("effect-values"));
    }

    @Override
    public List<String> getSupportedFlashModes() {
        return splitStrings(get("flash-mode-values"));
    }

    @Override
    public List<String> getSupportedFocusModes() {
        return splitStrings(get("focus-mode-values"));
    }

    @Override
    public List<Size> getSupportedJpegThumbnailSizes() {
        return parseSizes(get("jpeg-thumbnail-size-values"));
    }

    @Override
    public List<Size> getSupportedPictureSizes() {
        return parseSizes(get("picture-size-values"));
    }

    @Override
    public List<Size> getSupportedPreviewSizes() {
        return parseSizes(get("preview-size-values"));
    }

    @Override
    public List<String> getSupportedSceneModes() {
        return splitStrings(get("scene-mode-values"));
    }

    @Override
    public List<String> getSupportedWhiteBalance() {
        return splitStrings(get("whitebalance-values"));
    }

    @Override
    public float getVerticalViewAngle() {
        return Float.parseFloat(get("vertical-view-angle"));
    }

    @Override
    public int getZoom() {
        return getIntOr("zoom", 0);
    }

    @Override
    public List<Integer> getZoomRatios() {
        return splitIntegers(get("zoom-ratios"));
    }

    @Override
    public boolean isAutoExposureLockSupported() {
        // Only the exact text true counts; a missing key or any other text reads as false.
        return "true".equals(get("auto-exposure-lock-supported"));
    }

    @Override
    public boolean isAutoWhiteBalanceLockSupported() {
        return "true".equals(get("auto-whitebalance-lock-supported"));
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return "true".equals(get("video-stabilization-supported"));
    }

    @Override
    public boolean isZoomSupported() {
        return "true".equals(get("zoom-supported"));
    }

    @Override
    public void remove(String key) {
        this.mValueMap.remove(key);
    }

    @Override
    public void removeGpsData() {
        // Removes five GPS keys; the GPS setters in this class write every one of them except
        // gps-processing-method.
        remove("gps-latitude");
        remove("gps-longitude");
        remove("gps-altitude");
        remove("gps-timestamp");
        remove("gps-processing-method");
    }

    @Override
    public void set(String key, String value) {
        // = and ; delimit entries in the flat form, so a key or value containing them or NUL is
        // logged and not stored, leaving any older value in place; a null key or value throws
        // NullPointerException here.
        if (key.indexOf('=') == -1 && key.indexOf(';') == -1 && key.indexOf(0) == -1) {
            if (value.indexOf('=') == -1 && value.indexOf(';') == -1 && value.indexOf(0) == -1) {
                mValueMap.put(key, value);
            } else {
                Log.e(TAG, "Value \"" + value + "\" contains invalid character (= or ; or \\0)");
            }
        } else {
            Log.e(TAG, "Key \"" + key + "\" contains invalid character (= or ; or \\0)");
        }
    }

    @Override
    public void set(String key, int value) {
        // Skips the character check because Integer.toString output never contains =, ; or NUL.
        mValueMap.put(key, Integer.toString(value));
    }

    @Override
    public void setAntibanding(String value) {
        set("antibanding", value);
    }

    @Override
    public void setAutoExposureLock(boolean toggle) {
        set("auto-exposure-lock", toggle ? "true" : "false");
    }

    @Override
    public void setAutoWhiteBalanceLock(boolean toggle) {
        set("auto-whitebalance-lock", toggle ? "true" : "false");
    }

    @Override
    public void setColorEffect(String value) {
        set("effect", value);
    }

    @Override
    public void setExposureCompensation(int value) {
        set("exposure-compensation", value);
    }

    @Override
    public void setFlashMode(String value) {
        set("flash-mode", value);
    }

    @Override
    public void setFocusAreas(List<ICamera.Area> value) {
        // Same text format as setMeteringAreas, produced by setAreas.
        setAreas("focus-areas", value);
    }

    @Override
    public void setFocusMode(String value) {
        set("focus-mode", value);
    }

    @Override
    public void setGpsAltitude(double value) {
        set("gps-altitude", Double.toString(value));
    }

    @Override
    public void setGpsLatitude(double value) {
        set("gps-latitude", Double.toString(value));
    }

    @Override
    public void setGpsLongitude(double value) {
        set("gps-longitude", Double.toString(value));
    }

    @Override
    public void setGpsTimestamp(long value) {
        set("gps-timestamp", Long.toString(value));
    }

    @Override
    public void setJpegQuality(int value) {
        set("jpeg-quality", value);
    }

    @Override
    public void setJpegThumbnailQuality(int value) {
        set("jpeg-thumbnail-quality", value);
    }

    @Override
    public void setJpegThumbnailSize(int width, int height) {
        set("jpeg-thumbnail-width", width);
        set("jpeg-thumbnail-height", height);
    }

    @Override
    public void setMeteringAreas(List<ICamera.Area> value) {
        setAreas("metering-areas", value);
    }

    @Override
    public void setPictureSize(int width, int height) {
        set("picture-size", Integer.toString(width) + "x" + Integer.toString(height));
    }

    @Override
    public void setPreviewSize(int width, int height) {
        set("preview-size", Integer.toString(width) + "x" + Integer.toString(height));
    }

    @Override
    public void setRecordingHint(boolean hint) {
        set("recording-hint", hint ? "true" : "false");
    }

    @Override
    public void setRotation(int value) {
        // Only the four right angles are stored; 45 or -90 throws IllegalArgumentException and
        // leaves the map unchanged.
        if (value != 0
                && value != 90
                && value != 180
                && value != 270) {
            throw new IllegalArgumentException("Invalid rotation=" + value);
        } else {
            set("rotation", Integer.toString(value));
        }
    }

    @Override
    public void setSceneMode(String value) {
        set("scene-mode", value);
    }

    @Override
    public void setVideoStabilization(boolean toggle) {
        this.set("video-stabilization", toggle ? "true" : "false");
    }

    @Override
    public void setWhiteBalance(String value) {
        // An unchanged mode leaves everything as it is; a new mode also writes
        // auto-whitebalance-lock as false.
        if (!stringEquals(value, get("whitebalance"))) {
            set("whitebalance", value);
            set("auto-whitebalance-lock", "false");
        }
    }

    @Override
    public void setZoom(int value) {
        this.set("zoom", value);
    }

    @Override
    public void unflatten(String flatParameters) {
        // Starts from an empty map, so keys absent from the string are dropped, and an empty
        // string leaves the map empty.
        this.mValueMap.clear();
        TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(';');
        splitter.setString(flatParameters);
        int pos;
        for (String keyValue : splitter) {
            // Splits at the first =, so a=b=c stores key a with value b=c; entries without = are
            // skipped, and a repeated key keeps its last value.
            pos = keyValue.indexOf('=');
            if (pos != -1) {
                String k = keyValue.substring(0, pos);
                String v = keyValue.substring(pos + 1);
                this.mValueMap.put(k, v);
            }
        }
    }
}
