/*
 * Reads exposure-time limits, sets exposure time, switches program or shutter-priority mode.
 */
package app.camera;

public interface ExposureControl {
    long getMaxExposureTime();

    long getMinExposureTime();

    void setExposureTime(long exposureTime);

    void setExposureModeProgram();

    void setExposureModeShutterPriority();
}
