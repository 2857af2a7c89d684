/*
 * Exposure controls: the exposure-time range, a choice between shutter-priority and program modes,
 * color temperature, and exposure time.
 */
package app.camera.api;

public interface ExposureControl {
    long getMinExposureTime();
    long getMaxExposureTime();
    void setExposureModeShutterPriority();
    void setExposureModeProgram();
    void setColorTemperature(int temperature);
    void setExposureTime(long exposureTime);
}
