package handlers;

import app.camera.api.FlagCallback;
import app.camera.events.ParametersListener;

/**
 * Asks for a runtime permission by request id (for example "location"). Components reach it as a
 * ParametersListener, whose flag callback receives the result.
 */
public interface PermissionRequestHandler extends ParametersListener {
    void requestPermission(String requestId, PermissionCallback callback);

    @Override
    default void onParameters(String id, FlagCallback parameters) {
        requestPermission(id, parameters::onFlag);
    }
}
