/*
 * Holds a long min/max pair as a parameter value, tagged "LongRange" in its map form.
 */
package app.camera.params;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LongRange implements ParamValue {
    private long min;
    private long max;

    public LongRange(long min, long max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "LongRange");
        map.put("max", getMax());
        map.put("min", getMin());
        return map;
    }

    public long getMax() {
        return max;
    }

    public long getMin() {
        return min;
    }

    @Override
    public String toString() {
        // %d prints the full long values, e.g. 0 and 1000000000000 give "LongRange(0,
        // 1000000000000)".
        return String.format(Locale.ENGLISH, "LongRange(%d, %d)",
                getMin(),
                getMax());
    }
}
