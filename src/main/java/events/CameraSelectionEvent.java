package events;

/**
 * Sticky EventBus event with the camera in use: camera 8 (back) or 9 (front), mode 17 primary or
 * 18 secondary lens.
 */
public class CameraSelectionEvent {
    public int camera;
    public int mode;
}
