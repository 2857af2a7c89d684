/*
 * Wraps a compat Size as a parameter value, tagged "Size" with keys "w" and "h" in its map form.
 */
package app.camera.params;

import com.evbeto.android.interop.cameracompat.Size;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SizeValue implements ParamValue {
    private Size size;

    public SizeValue(Size size) {
        this.size = size;
    }

    @Override
    public Map<String, Object> toMap() {
        // Width and height are read from the wrapped object at call time, so changes to it show up
        // here.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "Size");
        map.put("w", getSize().width);
        map.put("h", getSize().height);
        return map;
    }

    public Size getSize() {
        return size;
    }

    @Override
    public String toString() {
        // A 1920 by 1080 size prints as "Size(1920, 1080)".
        return String.format(Locale.ENGLISH, "Size(%d, %d)",
                getSize().width,
                getSize().height);
    }
}
