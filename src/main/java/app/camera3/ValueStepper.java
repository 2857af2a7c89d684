/*
 * Steps the camera through its exposure compensation values, one per applyNext call, and can
 * restore the value read at construction.
 */
package app.camera3;

import com.evbeto.android.corecamera.CameraSettings2;

public class ValueStepper {
    private CameraSettings2 camera;
    private int[] values;

    private int index;

    private int originalValue;

    public ValueStepper(CameraSettings2 camera) {
        this.camera = camera;
        this.values = camera.getExposureCompensationValues();
        this.index = 0;
        this.originalValue = camera.getExposureCompensation();
    }

    public void restoreOriginal() {
        camera.applyExposureCompensation(originalValue, false);
    }

    public boolean isDone() {
        return index >= values.length;
    }

    public void applyNext() {
        // After the last value, further calls change nothing. With values {-2, -1, 0, 1, 2}, five
        // calls apply them in order, and isDone is true afterwards.
        if (index < values.length) {
            camera.applyExposureCompensation(values[index], false);
            index += 1;
        }
    }
}
