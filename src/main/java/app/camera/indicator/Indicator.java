package app.camera.indicator;

/**
 * An entry of the indicator shade over the preview.
 */
public interface Indicator {
    /** No category. */
    int CATEGORY_NONE = -1;
    /** Shown among the notifications (battery, storage, picture size...). */
    int CATEGORY_NOTIFICATION = 0;
    /** Shown among the controls of the current camera mode. */
    int CATEGORY_CAMERA_MODE_CONTROL = 1;

    /** Unique within the shade; used to update and remove the entry. */
    String getId();

    boolean isClickable();

    int getCategory();
}
