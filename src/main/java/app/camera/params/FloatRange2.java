/*
 * Holds a float min/max pair as a parameter value, tagged "FloatRange" in its map form.
 */
package app.camera.params;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FloatRange2 implements ParamValue {
    private float min;
    private float max;

    public FloatRange2(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "FloatRange");
        map.put("min", getMin());
        map.put("max", getMax());
        return map;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    @Override
    public String toString() {
        // %f with Locale.ENGLISH gives six decimals and a dot separator, e.g. min 0.5 and max 2
        // print as "FloatRange(0.500000, 2.000000)".
        return String.format(Locale.ENGLISH, "FloatRange(%f, %f)",
                getMin(),
                getMax());
    }
}
