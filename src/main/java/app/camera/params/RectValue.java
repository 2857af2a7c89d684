/*
 * Wraps an Android Rect as a parameter value, mapping its four edges and printing them along with
 * the width and height.
 */
package app.camera.params;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RectValue implements ParamValue {
    private Rect rect;

    public RectValue(Rect rect) {
        // The Rect is kept by reference, so later changes to it by the caller show up in output.
        this.rect = rect;
    }

    @Override
    public Map<String, Object> toMap() {
        // Only the edges are stored in the map; width and height appear only in toString.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "Rect");
        map.put("l", getRect().left);
        map.put("t", getRect().top);
        map.put("r", getRect().right);
        map.put("b", getRect().bottom);
        return map;
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    public String toString() {
        // Width and height come from Rect.width() and height(), e.g. edges 0, 0, 4000, 3000 print
        // as "Rect(0, 0, 4000, 3000; w: 4000, h: 3000)".
        return String.format(Locale.ENGLISH, "Rect(%d, %d, %d, %d; w: %d, h: %d)",
                getRect().left,
                getRect().top,
                getRect().right,
                getRect().bottom,
                getRect().width(),
                getRect().height());
    }
}
