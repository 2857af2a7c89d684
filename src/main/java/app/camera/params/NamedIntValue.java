/*
 * An IntValue that also carries a display name for the number; its map adds a type tag and the
 * name to the parent's "v" entry.
 */
package app.camera.params;

import java.util.Locale;
import java.util.Map;

public class NamedIntValue extends IntValue {
    private String name;

    public NamedIntValue(int value, String name) {
        super(value);
        this.name = name;
    }

    @Override
    public Map<String, Object> toMap() {
        // The parent's fresh HashMap is reused and extended, so "v" stays alongside "type" and
        // "name".
        Map<String, Object> map = super.toMap();
        map.put("type", "NamedInteger");
        map.put("name", getName());
        return map;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Prints value then name, e.g. 1 and "ON" give "1:ON".
        return String.format(Locale.getDefault(), "%d:%s",
                getValue(),
                getName());
    }
}
