/*
 * Holds an int min/max pair as a parameter value, tagged "IntegerRange" in its map form.
 */
package app.camera.params;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IntegerRange implements ParamValue {
    private int min;
    private int max;

    public IntegerRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public Map<String, Object> toMap() {
        // Put order does not matter here because HashMap keeps no insertion order.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "IntegerRange");
        map.put("max", getMax());
        map.put("min", getMin());
        return map;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    @Override
    public String toString() {
        // Prints min first, e.g. min 15 and max 30 give "IntegerRange(15, 30)".
        return String.format(Locale.ENGLISH, "IntegerRange(%d, %d)",
                getMin(),
                getMax());
    }
}
