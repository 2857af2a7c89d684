/*
 * Holds the description of one camera (id, API number, maker, facing direction, sensor orientation
 * and a list of named capabilities) and renders it two ways. toMap builds a nested structured map,
 * adding device Build fields and a UTC timestamp taken at call time, with each capability
 * converted through CapabilityEntry.toMap. toString builds a line-per-field text block framed by
 * Begin and End. Fields are filled through setters, and any order of calls works because nothing
 * is derived until a render method runs.
 */
package app.camera.params;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CameraInfo {
    private int apiNumber;
    private String maker;
    private String cameraId;
    private int cameraDirection;
    /**
     * -1 marks an orientation that was never set; toString prints "undefined" for it, while toMap
     * passes -1 through unchanged.
     */
    private int cameraOrientation = -1;
    private List<CapabilityEntry> capabilities;

    /**
     * Starting with an empty list lets both render methods loop over capabilities before any
     * setter is called; a list passed to setCapabilities later is stored by reference, so later
     * changes by the caller show up in output.
     */
    public CameraInfo() {
        setCapabilities(new ArrayList<CapabilityEntry>());
    }

    public int getApiNumber() {
        return apiNumber;
    }

    public int getCameraDirection() {
        return cameraDirection;
    }

    public String getCameraId() {
        return cameraId;
    }

    public int getCameraOrientation() {
        return this.cameraOrientation;
    }

    public List<CapabilityEntry> getCapabilities() {
        return capabilities;
    }

    public String getMaker() {
        return maker;
    }

    public void setApiNumber(int apiNumber) {
        this.apiNumber = apiNumber;
    }

    public void setCameraDirection(int cameraDirection) {
        this.cameraDirection = cameraDirection;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraOrientation(int cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    public void setCapabilities(List<CapabilityEntry> capabilities) {
        this.capabilities = capabilities;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    /**
     * Each call produces a fresh map: stored fields are mixed with manufacturer, model, device and
     * SDK level read from Build at call time, so two calls can differ only in the timestamp.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("cameraId", getCameraId());
        map.put("apiNumber", getApiNumber());
        map.put("maker", getMaker());
        map.put("manufacturer", android.os.Build.MANUFACTURER);
        map.put("model", android.os.Build.MODEL);
        map.put("dev", android.os.Build.DEVICE);
        map.put("cameraDirection", getCameraDirection());
        map.put("cameraOrientation", getCameraOrientation());
        map.put("sdk", Build.VERSION.SDK_INT);

        Date date = new Date();
        // The pattern gives a 19-character string to the second with no zone suffix; forcing UTC
        // keeps the value independent of the device's time zone.
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        map.put("timestamp", isoDateFormat.format(date));

        // Capabilities become a list of per-entry maps in the same order as the stored list.
        List<Map<String, Object>> capabilities = new ArrayList<>();
        for (CapabilityEntry entry : getCapabilities()) {
            capabilities.add(entry.toMap());
        }
        map.put("capabilities", capabilities);
        return map;
    }

    @Override
    public String toString() {
        // Output is one key=value pair per line between Begin and End, with capabilities listed
        // one per line inside "capabilities[" and "]".
        StringBuilder r = new StringBuilder();
        r.append("Begin\n");
        r.append("cameraId=").append(getCameraId()).append("\n");
        r.append("apiNumber=").append(getApiNumber()).append("\n");
        r.append("maker=").append(getMaker()).append("\n");
        r.append("cameraDirection=");
        // 1 is the rear camera, 2 the front camera
        switch (getCameraDirection()) {
            case 1:
                r.append("rear");
                break;
            case 2:
                r.append("front");
                break;
            // Any value other than 1 or 2 lands here, including 0, the int default when
            // setCameraDirection was never called.
            default:
                r.append("undefined");
                break;
        }
        r.append("\n");
        // Add camera sensor rotation
        r.append("cameraOrientation=").append(getCameraOrientation() != -1 ? getCameraOrientation() : "undefined").append("\n");
        r.append("capabilities[\n");
        for (CapabilityEntry e : getCapabilities()) {
            r.append(e.toString()).append("\n");
        }
        r.append("]\n");
        r.append("End\n");
        return r.toString();
    }

}
