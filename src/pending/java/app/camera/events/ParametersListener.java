package app.camera.events;

/**
 * Delivers a settings object tagged with the id it belongs to.
 */
public interface ParametersListener {
    void onParameters(String id, CameraSettings2 parameters);
}
