/*
 * Receives exposure settings through its onExposure method; an ExposureSource request takes one of
 * these.
 */
package app.camera.api;

public interface ExposureCallback {
    void onExposure(ExposureSettings settings);
}
