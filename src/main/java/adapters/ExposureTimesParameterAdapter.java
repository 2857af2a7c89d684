/*
 * Maps scroller positions to entries of the camera's supported exposure-time list and back.
 * getParamValue clamps a position into the list, getParamPosition finds the entry nearest a time
 * in nanoseconds, and getDisplayLabel names each mark. A missing list is replaced by an empty one,
 * so every method runs on zero entries.
 */
package adapters;

import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.structures.ExposureTime;
import com.evbeto.android.cameraengine.structures.ExposureTimes;

import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;
import label.ScaleLabel;

/**
 * Maps exposure time scroller positions to the camera's supported exposure times, shortest
 * first.
 */
public class ExposureTimesParameterAdapter implements ParameterScrollerView.ValueDisplayCallback {
    private final ExposureTimes times;

    public ExposureTimesParameterAdapter(CameraCapabilities2 capabilities) {
        ExposureTimes supported = capabilities.getSupportedExposureValues();
        this.times = supported != null ? supported : new ExposureTimes(new ExposureTime[0]);
    }

    public int getMinValue() {
        return 0;
    }

    public int getMaxValue() {
        // With zero entries the last index would be -1, so the upper bound is held at 0.
        return Math.max(0, times.length() - 1);
    }

    /**
     * Position of the supported time closest to the given time in nanoseconds.
     */
    public double getParamPosition(long exposureTimeNanoseconds) {
        if (times.length() == 0) {
            return 0;
        }
        ExposureTime closest = times.getClosest(exposureTimeNanoseconds);
        ExposureTime[] items = times.getExposureTimes();
        for (int i = 0; i < items.length; i++) {
            // Compares by reference, so a match needs getClosest to return an element of this same
            // array; when none matches, position 0 is returned.
            if (items[i] == closest) {
                return i;
            }
        }
        return 0;
    }

    public ExposureTime getParamValue(int position) {
        // With ten times, position 14 becomes 9 and position -3 becomes 0.
        int index = Math.max(getMinValue(), Math.min(getMaxValue(), position));
        return times.getExposureTime(index);
    }

    @Override
    public ScaleLabel getDisplayLabel(int value) {
        return value >= 0 && value < times.length() ? new ScaleLabel(times.getExposureTime(value).getName())
                : new ScaleLabel((String) null);
    }
}
