package app.media;

/**
 * Raw (DNG) storage job: StorageService copies the stream to a new file unchanged.
 */
public class StorageJobData extends StreamMediaItem {
}
