/*
 * Pairs a capability name with an optional ParamValue and renders the pair as a map or as
 * "name=value" text; CameraInfo uses both forms for each entry in its list.
 */
package app.camera.params;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CapabilityEntry {
    private String name;
    private ParamValue value;

    public String getName() {
        return name;
    }

    public ParamValue getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(ParamValue value) {
        this.value = value;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", getName());
        // The value key is left out when no value is set. unwrap gives raw values for IntValue
        // (exact class only), FloatValue, LongValue, StringValue and BooleanValue, and the value's
        // toMap for everything else, so a NamedIntValue becomes a map.
        if (getValue() != null) map.put("value", ParamValues.unwrap(getValue()));
        return map;
    }

    @Override
    public String toString() {
        // A missing value prints as the text null, e.g. "iso=null".
        return String.format(Locale.ENGLISH, "%s=%s",
                getName(),
                getValue() != null ? getValue().toString() : "null");
    }
}
