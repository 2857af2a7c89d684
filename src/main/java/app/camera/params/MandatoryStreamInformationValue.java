/*
 * Copies one stream description from an Android MandatoryStreamCombination (input flag, image
 * format and available sizes) into plain fields. This lets it render as a map or as text without
 * holding the Android object. Sizes are converted to the compat Size type at construction and
 * joined into a single string when rendered.
 */
package app.camera.params;

import android.annotation.TargetApi;
import android.hardware.camera2.params.MandatoryStreamCombination;

import com.evbeto.android.interop.cameracompat.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(21)
public class MandatoryStreamInformationValue implements ParamValue {
    private boolean input;
    private int format;
    private List<Size> sizes;

    /**
     * All three values are read once here, so later rendering never touches the Android object.
     */
    public MandatoryStreamInformationValue(MandatoryStreamCombination.MandatoryStreamInformation mandatoryStreamInfo) {
        this.input = mandatoryStreamInfo.isInput();
        this.format = mandatoryStreamInfo.getFormat();
        this.sizes = toSizeList(mandatoryStreamInfo);
    }

    /**
     * Each android.util.Size becomes a compat Size with the same width and height, in the order
     * the platform returns them.
     */
    private static List<Size> toSizeList(MandatoryStreamCombination.MandatoryStreamInformation mandatoryStreamInfo) {
        List<Size> list = new ArrayList<>();
        for (android.util.Size size : mandatoryStreamInfo.getAvailableSizes()) {
            list.add(new Size(size.getWidth(), size.getHeight()));
        }
        return list;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "MandatoryStreamInformation");
        map.put("input", input);
        map.put("format", format);
        // Sizes are joined with commas and the trailing comma is trimmed, e.g. 1920x1080 and
        // 640x480 give "1920x1080,640x480".
        StringBuilder sizesBuilder = new StringBuilder();
        for (Size size : sizes) {
            sizesBuilder.append(size.width).append("x").append(size.height);
            sizesBuilder.append(",");
        }
        sizesBuilder.setLength(sizesBuilder.length() - 1);
        map.put("sizes", sizesBuilder.toString());
        return map;
    }

    @Override
    public String toString() {
        StringBuilder r = new StringBuilder();
        r.append("MandatoryStreamInformation(");
        r.append("input: ").append(input ? "true" : "false").append(", ");
        r.append("format: ").append(format).append(", ");
        r.append("sizes: ");
        // Same join as toMap but with ", "; cutting two characters removes the last separator,
        // e.g. "sizes: 1920x1080, 640x480)".
        for (Size size : sizes) {
            r.append(size.width).append("x").append(size.height);
            r.append(", ");
        }
        r.setLength(r.length() - 2);
        r.append(")");
        return r.toString();
    }
}
