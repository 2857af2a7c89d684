/*
 * Extends the flattened camera parameter map with three raw-capture settings kept in fields
 * instead of the map. The set, get and getInt overrides check the key against the raw keys first.
 * Any other key falls through to the parent. Reads of the supported key always report support.
 */
package app.camera.compat;

import app.camera.CaptureSettings;

import camera.compat.FlattenedCameraParameters;

public class RawCaptureSettings extends FlattenedCameraParameters implements CaptureSettings {
    private boolean rawCapture = false;
    private boolean rawCompression = false;
    /**
     * Null until setRawFilename runs or the filename key is set with a string; get of that key
     * returns null until then.
     */
    private String rawFilename;

    @Override
    public String getFileExtension() {
        return this.rawFilename;
    }

    @Override
    public boolean getRawCapture() {
        return this.rawCapture;
    }

    public boolean isRawCompression() {
        return this.rawCompression;
    }

    public void setRawCapture(boolean enabled) {
        this.rawCapture = enabled;
    }

    public void setRawCompression(boolean enabled) {
        this.rawCompression = enabled;
    }

    public void setRawFilename(String filename) {
        this.rawFilename = filename;
    }

    @Override
    public void set(String key, String value) {
        // Only the exact string "1" turns a flag on, so "true" turns it off. A null key, or a null
        // value for a flag key, throws NullPointerException.
        if (key.equals("camera2-raw-capture")) {
            setRawCapture(value.equals("1"));
        } else if (key.equals("camera2-raw-compression")) {
            setRawCompression(value.equals("1"));
        } else if (key.equals("camera2-raw-filename")) {
            setRawFilename(value);
        } else {
            super.set(key, value);
        }
    }

    @Override
    public void set(String key, int i) {
        // There is no filename branch here, so an int set of the filename key goes to the parent.
        if (key.equals("camera2-raw-capture")) {
            setRawCapture(i == 1);
        } else if (key.equals("camera2-raw-compression")) {
            setRawCompression(i == 1);
        } else {
            super.set(key, i);
        }
    }

    @Override
    public String get(String key) {
        if (key.equals("camera2-raw-capture")) {
            return getRawCapture() ? "1" : "0";
        }
        if (key.equals("camera2-raw-compression")) {
            return isRawCompression() ? "1" : "0";
        }
        if (key.equals("camera2-raw-filename")) {
            return getFileExtension();
        }
        // Answered here without any stored state, while a set of this key is not intercepted and
        // goes to the parent.
        if (key.equals("camera2-raw-supported")) {
            return "1";
        }
        return super.get(key);
    }

    @Override
    public int getInt(String key) {
        if (key.equals("camera2-raw-capture")) {
            return getRawCapture() ? 1 : 0;
        }
        if (key.equals("camera2-raw-compression")) {
            return isRawCompression() ? 1 : 0;
        }
        if (key.equals("camera2-raw-supported")) {
            return 1;
        }
        return super.getInt(key);
    }
}
