package app.media;

import java.util.ArrayList;

/**
 * List of media items.
 */
public class MediaItemList extends ArrayList<MediaItem2> {
}
