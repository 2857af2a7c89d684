package events;

/**
 * Sticky EventBus event with the camera the camera screen opens (read by
 * app.camera.CameraInterface): camera 8 or 9 (the "camera" intent extra), mode 17 for the
 * primary or 18 for the secondary camera of that choice.
 */
public class CameraSelectionEvent {
    public int camera;
    public int mode;
}
