package switching;

import app.camera.events.MessageListener;

/**
 * Switches to the camera with the given id. Switch buttons reach it as a MessageListener whose
 * message is the camera id.
 */
public interface CameraSwitchListener extends MessageListener {
    void onCameraSwitchRequested(String cameraId);

    @Override
    default void onMessage(String message) {
        onCameraSwitchRequested(message);
    }
}
