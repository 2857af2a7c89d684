package app.camera.events;

import app.camera.api.FlagCallback;

/**
 * Asks for something by id (e.g. "location") and answers yes/no through the callback.
 */
public interface ParametersListener {
    void onParameters(String id, FlagCallback parameters);
}
