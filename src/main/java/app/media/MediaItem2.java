/*
 * Common view of a media item: its title, a numeric type code and a duration.
 */
package app.media;

public interface MediaItem2 {

    String getTitle();

    int getType();

    long getDuration();
}
