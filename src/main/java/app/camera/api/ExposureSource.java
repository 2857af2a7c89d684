/*
 * Requests exposure settings, passing the callback meant to receive them.
 */
package app.camera.api;

public interface ExposureSource {
    void requestExposure(ExposureCallback callback);
}
