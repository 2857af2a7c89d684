package app.camera.params;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds a float width and height as a parameter value, tagged "FloatSize" with keys "w" and "h" in
 * its map form.
 */
public class FloatSize implements ParamValue {
    private float width;
    private float height;

    public FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "FloatSize");
        map.put("w", getWidth());
        map.put("h", getHeight());
        return map;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // %f with Locale.ENGLISH gives six decimals and a dot, e.g. 1.5 by 2 prints as
        // "FloatSize(1.500000, 2.000000)".
        return String.format(Locale.ENGLISH, "FloatSize(%f, %f)",
                getWidth(),
                getHeight());
    }
}
