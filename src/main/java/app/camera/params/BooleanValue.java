/*
 * Wraps one boolean as a parameter value; toMap puts it under key "v" with no "type" entry, and
 * toString prints the literal true or false.
 */
package app.camera.params;

import java.util.HashMap;
import java.util.Map;

public class BooleanValue implements ParamValue {
    private boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("v", getValue());
        return map;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value ? "true" : "false";
    }
}
