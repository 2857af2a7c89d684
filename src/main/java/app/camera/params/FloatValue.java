/*
 * Wraps one float as a parameter value; the map form has only key "v", and unwrap reduces it to
 * the bare float.
 */
package app.camera.params;

import java.util.HashMap;
import java.util.Map;

public class FloatValue implements ParamValue {
    private float value;

    public FloatValue(float value) {
        this.value = value;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("v", getValue());
        return map;
    }

    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        // String.valueOf uses Java float formatting, so 2 prints as "2.0" and 1.5 as "1.5".
        return String.valueOf(getValue());
    }
}
