/*
 * Wraps one string as a parameter value; the map form has only key "v", and unwrap reduces it to
 * the bare string.
 */
package app.camera.params;

import java.util.HashMap;
import java.util.Map;

public class StringValue implements ParamValue {
    private String value;

    public StringValue(String value) {
        this.value = value;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("v", getValue());
        return map;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Returns the wrapped string itself, so a null value makes toString return null.
        return getValue();
    }
}
