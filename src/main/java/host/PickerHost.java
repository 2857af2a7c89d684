package host;

/**
 * Screen that hosts the camera fragment: the camera screen's state sets its requested orientation.
 */
public interface PickerHost {
    void setRequestedOrientation(int requestedOrientation);
}
