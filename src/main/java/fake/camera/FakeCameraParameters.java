/*
 * Keeps a camera's parameter set in an Android Bundle, filled mostly by unflatten from
 * semicolon-separated name=value text and read back through typed getters. unflatten sends each
 * recognised name either to a setter, which writes fixed Bundle keys, or straight into the Bundle
 * as an int, float, boolean, string list or raw string; unrecognised names are kept as strings.
 * The three camera2-raw keys bypass the Bundle and live in fields, and set, get and getInt
 * translate between those fields and "1"/"0" text or 1/0 ints. Size lists stay as raw text and are
 * parsed with ParamParser each time they are requested.
 */
package fake.camera;

import android.os.Bundle;

import app.camera.CameraDevice2;
import app.camera.CameraParameters2;
import app.camera.CameraSize;
import app.camera.CaptureSettings;
import app.camera.ExposureControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fake camera parameters, stored in a Bundle.
 */
public class FakeCameraParameters implements CameraParameters2, CaptureSettings, ExposureControl
{
    /**
     * Holds every parameter except the three raw-capture settings; its typed getters return 0, 0f
     * or false for keys never written, and getString and getSerializable return null for them.
     */
    private Bundle params;

    /**
     * Backs the camera2-raw-capture key for set, get and getInt; false until set.
     */
    private boolean rawCapture = false;

    /**
     * Backs camera2-raw-filename; null until set, so getFileExtension and get return null before
     * then.
     */
    private String rawCaptureFilename;

    /**
     * Backs camera2-raw-compression; only "1" through set(String, String) or 1 through set(String,
     * int) turns it on.
     */
    private boolean rawCompression = false;

    public FakeCameraParameters()
    {
        params = new Bundle();
    }

    @Override
    public String getFileExtension()
    {
        // Returns the stored raw capture filename as is, not something derived from it; null until
        // set("camera2-raw-filename", ...) or setRawCaptureFilename runs.
        return rawCaptureFilename;
    }

    @Override
    public List<int[]> getPreviewFpsRanges()
    {
        // Reads the list built by readFpsRanges during unflatten, e.g. [{15000, 30000}, {30000,
        // 30000}]; null if the parameter text had no preview-fps-range-values entry. The single
        // pair stored by setPreviewFpsRange sits under a different key and is not seen here.
        return (List<int[]>)params.getSerializable("preview-fps-range-values");
    }

    public boolean isRawCompression()
    {
        return rawCompression;
    }

    @Override
    public void removeGpsData()
    {
        // Removes exactly the five keys that the GPS setters write, so later reads of them fall
        // back to the Bundle's missing-key defaults.
        params.remove("gps-latitude");
        params.remove("gps-longitude");
        params.remove("gps-altitude");
        params.remove("gps-timestamp");
        params.remove("gps-processing-method");
    }

    @Override
    public void set(String key, String value)
    {
        // The raw keys go to fields rather than the Bundle, and only the exact text "1" means
        // true, so "true" or "01" switches the setting off.
        if (key.equals("camera2-raw-capture")) {
            setRawCapture(value.equals("1"));
        }
        else if (key.equals("camera2-raw-compression")) {
            setRawCompression(value.equals("1"));
        }
        else if (key.equals("camera2-raw-filename")) {
            setRawCaptureFilename(value);
        }
        else {
            // Any other key is stored as a string, replacing whatever type it held before, so a
            // later getInt on that key returns 0.
            params.putString(key, value);
        }
    }

    @Override
    public void setAntibanding(String antibanding)
    {
        params.putString("antibanding", antibanding);
    }

    @Override
    public void setAutoExposureLock(boolean toggle)
    {
        params.putBoolean("auto-exposure-lock", toggle);
    }

    @Override
    public void setAutoWhiteBalanceLock(boolean toggle)
    {
        params.putBoolean("auto-whitebalance-lock", toggle);
    }

    @Override
    public void setColorEffect(String value)
    {
        params.putString("effect", value);
    }

    @Override
    public void setExposureCompensation(int index)
    {
        params.putInt("exposure-compensation", index);
    }

    @Override
    public void setExposureTime(long value)
    {
    }

    @Override
    public void setFlashMode(String value)
    {
        params.putString("flash-mode", value);
    }

    @Override
    public void setFocusAreas(List<CameraDevice2.FocusArea> value)
    {
        // The cast needs a Serializable list such as the ArrayList that ParamParser.readAreas
        // returns; a list that is not Serializable throws ClassCastException here.
        params.putSerializable("focus-areas", (Serializable)value);
    }

    @Override
    public void setFocusMode(String value)
    {
        params.putString("focus-mode", value);
    }

    @Override
    public void setGpsAltitude(double value)
    {
        params.putDouble("gps-altitude", value);
    }

    @Override
    public void setGpsLatitude(double value)
    {
        params.putDouble("gps-latitude", value);
    }

    @Override
    public void setGpsLongitude(double value)
    {
        params.putDouble("gps-longitude", value);
    }

    public void setGpsProcessingMethod(String value)
    {
        params.putString("gps-processing-method", value);
    }

    @Override
    public void setGpsTimestamp(long value)
    {
        params.putLong("gps-timestamp", value);
    }

    @Override
    public void setJpegQuality(int value)
    {
        params.putInt("jpeg-quality", value);
    }

    public void setJpegThumbnailQuality(int value)
    {
        params.putInt("jpeg-thumbnail-quality", value);
    }

    public void setJpegThumbnailSize(int width, int height)
    {
        // Width and height go under separate int keys because Bundle has no size type; picture and
        // preview sizes follow the same pattern and are recombined by getPictureSize and
        // getPreviewSize.
        params.putInt("jpeg-thumbnail-size-width", width);
        params.putInt("jpeg-thumbnail-size-height", height);
    }

    @Override
    public void setMeteringAreas(List<CameraDevice2.FocusArea> value)
    {
        params.putSerializable("metering-areas", (Serializable)value);
    }

    @Override
    public void setPictureSize(int width, int height)
    {
        params.putInt("picture-size-width", width);
        params.putInt("picture-size-height", height);
    }

    public void setPreviewFpsRange(int min, int max)
    {
        // Stored as a two-element array under preview-fps-range, e.g. {15000, 30000};
        // getPreviewFpsRanges reads preview-fps-range-values instead.
        params.putIntArray("preview-fps-range", new int[] { min, max });
    }

    public void setPreviewFrameRate(int value)
    {
        params.putInt("preview-frame-rate", value);
    }

    @Override
    public void setPreviewSize(int width, int height)
    {
        params.putInt("preview-size-width", width);
        params.putInt("preview-size-height", height);
    }

    @Override
    public void setRecordingHint(boolean hint)
    {
        params.putBoolean("recording-hint", hint);
    }

    @Override
    public void setRotation(int value)
    {
        params.putInt("rotation", value);
    }

    @Override
    public void setSceneMode(String value)
    {
        params.putString("scene-mode", value);
    }

    @Override
    public void setExposureModeShutterPriority()
    {
    }

    @Override
    public void setExposureModeProgram()
    {
    }

    @Override
    public void setVideoStabilization(boolean toggle)
    {
        params.putBoolean("video-stabilization", toggle);
    }

    @Override
    public void setWhiteBalance(String value)
    {
        params.putString("whitebalance", value);
    }

    @Override
    public void setZoom(int value)
    {
        params.putInt("zoom", value);
    }

    @Override
    public void unflatten(String flattened)
    {
        // Entries are separated by semicolons because ParamParser.readFileLines joins the
        // parameter file's lines that way, so each file line becomes one name=value entry.
        String[] lines = flattened.split(";");
        ParamParser parser = new ParamParser();
        for (String line: lines)
        {
            // The name is the text before the first equals sign and the value the text after it up
            // to any next one, e.g. preview-size=640x480 gives preview-size and 640x480.
            String[] nameAndValue = line.split("=");
            String name = nameAndValue[0];
            String value = nameAndValue[1];
            // One parser serves every entry; setText swaps in this entry's value before any read
            // method runs.
            parser.setText(value);
            if (name.equals("preview-size"))
            {
                // readSize splits on x and trims, so 640x480 calls setPreviewSize(640, 480), which
                // writes preview-size-width and preview-size-height.
                CameraSize size = parser.readSize();
                setPreviewSize(size.width, size.height);
            }
            else if (name.equals("preview-format")) {
                // Ignored.
            }
            else if (name.equals("preview-frame-rate")) {
                setPreviewFrameRate(parser.readInt());
            }
            else if (name.equals("preview-fps-range")) {
                // Expects two comma-separated ints, e.g. 15000,30000 becomes
                // setPreviewFpsRange(15000, 30000); any tokens after the second are ignored.
                int[] intRange = parser.readIntPair();
                setPreviewFpsRange(intRange[0], intRange[1]);
            }
            else if (name.equals("picture-size")) {
                CameraSize size = parser.readSize();
                setPictureSize(size.width, size.height);
            }
            else if (name.equals("picture-format")) {
                // Ignored.
            }
            else if (name.equals("jpeg-thumbnail-size")) {
                CameraSize size = parser.readSize();
                setJpegThumbnailSize(size.width, size.height);
            }
            else if (name.equals("jpeg-thumbnail-quality")) {
                setJpegThumbnailQuality(parser.readInt());
            }
            else if (name.equals("jpeg-quality")) {
                setJpegQuality(parser.readInt());
            }
            else if (name.equals("rotation")) {
                setRotation(parser.readInt());
            }
            else if (name.equals("gps-latitude")) {
                setGpsLatitude(parser.readDouble());
            }
            else if (name.equals("gps-longitude")) {
                setGpsLongitude(parser.readDouble());
            }
            else if (name.equals("gps-altitude")) {
                setGpsAltitude(parser.readDouble());
            }
            else if (name.equals("gps-timestamp")) {
                setGpsTimestamp(parser.readLong());
            }
            else if (name.equals("gps-processing-method")) {
                // Text-valued settings pass the raw value through unparsed.
                setGpsProcessingMethod(value);
            }
            else if (name.equals("whitebalance")) {
                setWhiteBalance(value);
            }
            else if (name.equals("effect")) {
                setColorEffect(value);
            }
            else if (name.equals("antibanding")) {
                setAntibanding(value);
            }
            else if (name.equals("scene-mode")) {
                setSceneMode(value);
            }
            else if (name.equals("flash-mode")) {
                setFlashMode(value);
            }
            else if (name.equals("focus-mode")) {
                setFocusMode(value);
            }
            else if (name.equals("focus-areas")) {
                setFocusAreas(parser.readAreas());
            }
            else if (name.equals("max-num-focus-areas")) {
                // Capability limits have no setter here and go straight into the Bundle under
                // their own name, where getters such as getMaxNumFocusAreas and getMaxZoom look
                // them up.
                params.putInt(name, parser.readInt());
            }
            else if (name.equals("max-num-metering-areas")) {
                params.putInt(name, parser.readInt());
            }
            else if (name.equals("exposure-compensation")) {
                // Written directly under the same key that setExposureCompensation uses, so both
                // paths store to one place.
                params.putInt(name, parser.readInt());
            }
            else if (name.equals("max-exposure-compensation")) {
                params.putInt(name, parser.readInt());
            }
            else if (name.equals("min-exposure-compensation")) {
                params.putInt(name, parser.readInt());
            }
            else if (name.equals("max-zoom")) {
                params.putInt(name, parser.readInt());
            }
            else if (name.equals("focal-length")) {
                // Stored as floats so getFocalLength, getHorizontalViewAngle and
                // getExposureCompensationStep can read them with getFloat.
                params.putFloat(name, parser.readFloat());
            }
            else if (name.equals("horizontal-view-angle")) {
                params.putFloat(name, parser.readFloat());
            }
            else if (name.equals("vertical-view-angle")) {
                params.putFloat(name, parser.readFloat());
            }
            else if (name.equals("exposure-compensation-step")) {
                params.putFloat(name, parser.readFloat());
            }
            else if (name.equals("auto-exposure-lock") ) {
                // readBoolean yields true only for the word true in any letter case, so a value of
                // 1 stores false here, unlike the "1" convention of set.
                setAutoExposureLock(parser.readBoolean());
            }
            else if (name.equals("auto-exposure-lock-supported")) {
                // The support flags have no setters and are stored as booleans for
                // isAutoExposureLockSupported and the other support checks; each is false unless
                // its entry says true.
                params.putBoolean(name, parser.readBoolean());
            }
            else if (name.equals("auto-whitebalance-lock-supported")) {
                params.putBoolean(name, parser.readBoolean());
            }
            else if (name.equals("zoom-supported")) {
                params.putBoolean(name, parser.readBoolean());
            }
            else if (name.equals("smooth-zoom-supported")) {
                params.putBoolean(name, parser.readBoolean());
            }
            else if (name.equals("video-snapshot-supported")) {
                params.putBoolean(name, parser.readBoolean());
            }
            else if (name.equals("video-stabilization-supported")) {
                params.putBoolean(name, parser.readBoolean());
            }
            else if (name.equals("auto-whitebalance-lock")) {
                setAutoWhiteBalanceLock(parser.readBoolean());
            }
            else if (name.equals("metering-areas")) {
                setMeteringAreas(parser.readAreas());
            }
            else if (name.equals("zoom")) {
                setZoom(parser.readInt());
            }
            else if (name.equals("zoom-ratios")) {
                // Stored as the parser's ArrayList<Integer>, e.g. 100,150,200 becomes [100, 150,
                // 200] with blank tokens skipped; getZoomRatios reads it back and returns null if
                // the entry was absent.
                params.putSerializable(name, parser.readIntList());
            }
            else if (name.equals("focus-distances")) {
                // Ignored.
            }
            else if (name.equals("preferred-preview-size-for-video")) {
                CameraSize size = parser.readSize();
                // Re-formatted through readSize, so a value such as 640 x 480 is stored as
                // 640x480.
                params.putString(name, String.format("%dx%d", size.width, size.height));
            }
            else if (name.equals("max-num-detected-faces-hw") ||
                    name.equals("max-num-detected-faces-sw")) {
                // Both the hw and sw counts land on the hw key that getMaxNumDetectedFaces reads;
                // when both entries are present, the later one in the text wins.
                params.putInt("max-num-detected-faces-hw", parser.readInt());
            }
            else if (name.equals("recording-hint")) {
                setRecordingHint(parser.readBoolean());
            }
            else if (name.equals("video-stabilization")) {
                setVideoStabilization(parser.readBoolean());
            }
            else if (name.equals("antibanding-values") ||
                    name.equals("effect-values") ||
                    name.equals("flash-mode-values") ||
                    name.equals("focus-mode-values") ||
                    name.equals("scene-mode-values") ||
                    name.equals("whitebalance-values"))
            {
                // Mode lists are split on commas into string lists for the getSupported methods;
                // empty items are dropped but the others are not trimmed, e.g. auto,off gives
                // [auto, off].
                params.putStringArrayList(name, parser.readStringList());
            }
            else if (name.equals("jpeg-thumbnail-size-values") ||
                    name.equals("picture-size-values") ||
                    name.equals("preview-size-values") ||
                    name.equals("video-size-values")) {
                // Size lists stay as raw text; getSupportedPictureSizes and
                // getSupportedPreviewSizes parse theirs on each call, while the thumbnail and
                // video lists are reachable only through get.
                params.putString(name, value);
            }
            else if (name.equals("preview-fps-range-values")) {
                // Stored as an ArrayList<int[]> of {min, max} pairs, which getPreviewFpsRanges
                // reads back.
                params.putSerializable(name, readFpsRanges(value));
            }
            else {
                // Unknown names are kept verbatim as strings so get can return them; the three
                // names marked as ignored above are not stored at all, so get returns null for
                // them.
                params.putString(name, value);
            }

        }
    }

    @Override
    public void set(String key, int i)
    {
        if (key.equals("camera2-raw-capture")) {
            // Mirrors set(String, String): only 1 enables a raw setting. camera2-raw-filename has
            // no int form and falls through to the Bundle.
            setRawCapture((i == 1));
        }
        else if (key.equals("camera2-raw-compression")) {
            setRawCompression((i == 1));
        }
        else {
            params.putInt(key, i);
        }
    }

    @Override
    public String get(String key)
    {
        if (key.equals("camera2-raw-capture")) {
            // Reports the raw fields as "1" or "0", the same text set accepts, so a get followed
            // by set keeps the value.
            return (getRawCapture() ? "1" : "0");
        } else if (key.equals("camera2-raw-compression")) {
            return (isRawCompression() ? "1" : "0");
        } else if (key.equals("camera2-raw-filename")) {
            return getFileExtension();
        } else if (key.equals("camera2-raw-supported")) {
            // Raw support is always reported, with no stored value behind it.
            return "1";
        } else {
            // Returns null for a missing key and also for a key held with a non-string type, such
            // as an int written by unflatten.
            return params.getString(key);
        }
    }

    @Override
    public float getExposureCompensationStep()
    {
        return params.getFloat("exposure-compensation-step");
    }

    @Override
    public float getFocalLength()
    {
        return params.getFloat("focal-length");
    }

    @Override
    public String getFocusMode()
    {
        return params.getString("focus-mode");
    }

    @Override
    public float getHorizontalViewAngle()
    {
        return params.getFloat("horizontal-view-angle");
    }

    @Override
    public int getInt(String key)
    {
        if (key.equals("camera2-raw-capture")) {
            return (getRawCapture() ? 1 : 0);
        }
        else if (key.equals("camera2-raw-compression")) {
            return (isRawCompression() ? 1 : 0);
        }
        else if (key.equals("camera2-raw-supported")) {
            return 1;
        }
        else {
            // Missing keys and keys held as strings both give 0.
            return params.getInt(key);
        }
    }

    @Override
    public int getMaxExposureCompensation()
    {
        return params.getInt("max-exposure-compensation");
    }

    @Override
    public int getMaxNumDetectedFaces()
    {
        return params.getInt("max-num-detected-faces-hw");
    }

    @Override
    public int getMaxNumFocusAreas()
    {
        return params.getInt("max-num-focus-areas");
    }

    @Override
    public int getMaxNumMeteringAreas()
    {
        return params.getInt("max-num-metering-areas");
    }

    @Override
    public long getMaxExposureTime()
    {
        return 30000000000L;
    }

    @Override
    public int getMaxZoom()
    {
        return params.getInt("max-zoom");
    }

    @Override
    public long getMinExposureTime()
    {
        return 125000;
    }

    @Override
    public int getMinExposureCompensation()
    {
        return params.getInt("min-exposure-compensation");
    }

    @Override
    public CameraSize getPictureSize()
    {
        // Builds a new CameraSize from the two stored ints on each call; without an earlier
        // picture-size entry or setPictureSize call, both are 0.
        return new CameraSize(params.getInt("picture-size-width"),
                params.getInt("picture-size-height"));
    }

    @Override
    public CameraSize getPreviewSize()
    {
        return new CameraSize(params.getInt("preview-size-width"),
                params.getInt("preview-size-height"));
    }

    @Override
    public boolean getRawCapture()
    {
        return rawCapture;
    }

    @Override
    public List<String> getSupportedAntibanding()
    {
        return params.getStringArrayList("antibanding-values");
    }

    @Override
    public List<String> getSupportedColorEffects()
    {
        return params.getStringArrayList("effect-values");
    }

    @Override
    public List<String> getSupportedFlashModes()
    {
        return params.getStringArrayList("flash-mode-values");
    }

    @Override
    public List<String> getSupportedFocusModes()
    {
        return params.getStringArrayList("focus-mode-values");
    }

    @Override
    public List<CameraSize> getSupportedPictureSizes()
    {
        // Parses the raw picture-size-values text on each call, e.g. 640x480,320x240 yields two
        // CameraSize objects in that order.
        return new ParamParser().
                setText(params.getString("picture-size-values")).
                readSizes();
    }

    @Override
    public List<CameraSize> getSupportedPreviewSizes()
    {
        // Same parse for preview-size-values; each call returns a fresh list, so changing it does
        // not alter the stored text.
        return new ParamParser().
                setText(params.getString("preview-size-values")).
                readSizes();
    }

    @Override
    public List<String> getSupportedSceneModes()
    {
        return params.getStringArrayList("scene-mode-values");
    }

    @Override
    public List<String> getSupportedWhiteBalance()
    {
        return params.getStringArrayList("whitebalance-values");
    }

    @Override
    public int getZoom()
    {
        return params.getInt("zoom");
    }

    @Override
    public List<Integer> getZoomRatios()
    {
        return params.getIntegerArrayList("zoom-ratios");
    }

    @Override
    public boolean isAutoExposureLockSupported()
    {
        // False unless the parameter text contained auto-exposure-lock-supported=true.
        return params.getBoolean("auto-exposure-lock-supported");
    }

    @Override
    public boolean isAutoWhiteBalanceLockSupported()
    {
        return params.getBoolean("auto-whitebalance-lock-supported");
    }

    @Override
    public boolean isVideoStabilizationSupported()
    {
        return params.getBoolean("video-stabilization-supported");
    }

    @Override
    public boolean isZoomSupported()
    {
        return params.getBoolean("zoom-supported");
    }

    @Override
    public String flatten()
    {
        return null;
    }

    @Override
    public void remove(String key)
    {
    }

    public void setRawCapture(boolean raw)
    {
        rawCapture = raw;
    }

    public void setRawCompression(boolean raw)
    {
        rawCompression = raw;
    }

    public void setRawCaptureFilename(String filename)
    {
        rawCaptureFilename = filename;
    }

    private static ArrayList<int[]> readFpsRanges(String value)
    {
        // Removes every parenthesis and splits on commas, so (15000,30000),(30000,30000) becomes
        // the tokens 15000, 30000, 30000, 30000.
        String[] numbers = value.replace("(", "").replace(")", "").split(",");
        ArrayList<int[]> ranges = new ArrayList<int[]>();
        // Pairs consecutive tokens as {min, max}; the i + 1 bound drops an unpaired trailing
        // token, so five numbers give two ranges.
        for (int i = 0; i + 1 < numbers.length; i += 2) {
            // Tokens are trimmed before parsing, so spaces after commas, as in (15000, 30000),
            // still parse.
            ranges.add(new int[] { Integer.parseInt(numbers[i].trim()),
                    Integer.parseInt(numbers[i + 1].trim()) });
        }
        return ranges;
    }

}
