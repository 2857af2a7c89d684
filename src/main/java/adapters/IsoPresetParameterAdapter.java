package adapters;

import com.evbeto.android.cameraengine.CameraCapabilities2;

import java.util.ArrayList;
import java.util.List;

import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;
import label.ScaleLabel;

/**
 * Maps ISO scroller positions to the camera's ISO presets (ascending): position 0 is the lowest
 * preset. Values between two presets map to a fractional position, so a live ISO of the camera
 * can be shown between marks.
 */
public class IsoPresetParameterAdapter implements ParameterScrollerView.ValueDisplayCallback {
    private final List<Integer> presets = new ArrayList<>();

    public IsoPresetParameterAdapter(CameraCapabilities2 capabilities) {
        List<Integer> supported = capabilities.getSupportedIsoValues();
        if (supported != null) {
            presets.addAll(supported);
        }
    }

    public int getMinPosition() {
        return 0;
    }

    public int getMaxPosition() {
        return Math.max(0, presets.size() - 1);
    }

    /**
     * The preset at the position, or null outside the presets.
     */
    public Number valueAt(int position) {
        return position >= 0 && position < presets.size() ? presets.get(position) : null;
    }

    /**
     * Position of an ISO value; between two presets the position is interpolated on a logarithmic
     * scale (ISO steps are multiplicative), outside the presets it is clamped.
     */
    public double positionOf(int iso) {
        if (presets.isEmpty() || iso <= presets.get(0)) {
            return 0;
        }
        for (int i = 1; i < presets.size(); i++) {
            int upper = presets.get(i);
            if (iso <= upper) {
                int lower = presets.get(i - 1);
                double fraction = Math.log((double) iso / lower) / Math.log((double) upper / lower);
                return i - 1 + fraction;
            }
        }
        return getMaxPosition();
    }

    @Override
    public ScaleLabel getDisplayLabel(int value) {
        Number iso = valueAt(value);
        return iso != null ? new ScaleLabel(iso.intValue()) : new ScaleLabel((String) null);
    }
}
