package adapters;

import com.evbeto.android.cameraengine.structures.ExposureTime;

import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;
import label.ScaleLabel;

/**
 * Scroller positions for the durations of a long exposure built from preview frames (the
 * compatible exposure), from half a second to a minute.
 */
public class ExposureTimeParameterAdapter implements ParameterScrollerView.ValueDisplayCallback {
    private static final double[] SECONDS = {0.5, 1, 2, 3, 4, 5, 6, 8, 10, 15, 20, 30, 45, 60};

    private final ExposureTime[] times = new ExposureTime[SECONDS.length];

    public ExposureTimeParameterAdapter() {
        for (int i = 0; i < SECONDS.length; i++) {
            times[i] = new ExposureTime(SECONDS[i], String.valueOf(SECONDS[i]));
        }
    }

    public int getMinIndex() {
        return 0;
    }

    public int getMaxIndex() {
        return times.length - 1;
    }

    public ExposureTime getExposureTime(int index) {
        return times[Math.max(getMinIndex(), Math.min(getMaxIndex(), index))];
    }

    /**
     * Index of the longest duration not above the given one in milliseconds (0 for shorter ones).
     */
    public int indexOfDuration(long durationMilliseconds) {
        int index = 0;
        for (int i = 0; i < times.length; i++) {
            if (times[i].seconds * 1000 <= durationMilliseconds) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public ScaleLabel getDisplayLabel(int value) {
        return value >= 0 && value < times.length ? new ScaleLabel(times[value].getName()) : new ScaleLabel((String) null);
    }
}
