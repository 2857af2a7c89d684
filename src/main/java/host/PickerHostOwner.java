package host;

/**
 * Part that knows its host screen; null while it has none.
 */
public interface PickerHostOwner {
    PickerHost getPickerHost();
}
