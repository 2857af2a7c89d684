package app.media;

/**
 * JPEG storage job: StorageService writes the stream to a new file with its EXIF Software tag
 * set (and, in PNG output mode, queues a PNG copy).
 */
public class MediaItem extends StreamMediaItem {
}
