package events;

/**
 * Sticky EventBus event with the camera the camera screen opens (read by
 * app.camera.CameraInterface): apiLevel 8 or 9 (the "camera" intent extra), deviceType 17 for the
 * primary or 18 for the secondary camera of that choice.
 */
public class CameraModeEvent {
    public int apiLevel;
    public int deviceType;
}
