/*
 * Callbacks for list selection and index changes, and for items added or removed.
 */
package app.media;

public interface MediaListListener {
    void onIndexSelected(int index);

    void onIndexChanged(int index);

    void onItemAdded(MediaItem2 item);

    void onItemRemoved(MediaItem2 item);
}
