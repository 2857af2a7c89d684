package exposure;

import com.evbeto.android.cameraengine.structures.ExposureTime;

import model.DisplayElement;

/**
 * An exposure time of the 3.x screens: the engine's ExposureTime (seconds and camera parameter
 * value) shown on a scale.
 */
public class ExposureTime2 extends ExposureTime implements DisplayElement {
    public ExposureTime2(double seconds, String parameterValue) {
        super(seconds, parameterValue);
    }

    public ExposureTime2(String seconds, String parameterValue) {
        super(seconds, parameterValue);
    }

    public String getLabel() {
        return getName();
    }
}
