/*
 * Wraps one long as a parameter value; unlike the other single-value wrappers its map carries a
 * "type" of "Long".
 */
package app.camera.params;

import java.util.HashMap;
import java.util.Map;

public class LongValue implements ParamValue {
    private long value;

    public LongValue(long value) {
        this.value = value;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "Long");
        // unwrap returns the bare long, so this tagged map appears only when toMap is called
        // directly.
        map.put("v", getValue());
        return map;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
