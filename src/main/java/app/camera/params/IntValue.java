/*
 * Wraps one int as a parameter value, mapped under key "v"; NamedIntValue extends it and builds on
 * this map.
 */
package app.camera.params;

import java.util.HashMap;
import java.util.Map;

public class IntValue implements ParamValue {
    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        // unwrap matches this class exactly, so only plain IntValue instances reduce to the bare
        // int.
        map.put("v", getValue());
        return map;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
