/*
 * Media item backed by an InputStream, with a path, title and stored duration all set through
 * plain setters; it reports type 0, where FileMediaItem reports 1.
 */
package app.media;

import java.io.InputStream;

public class StreamMediaItem implements MediaItem2 {

    private InputStream stream;
    private String title;
    private String path;
    private long duration;

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public long getDuration() {
        // Returns whatever setDuration stored, so the duration stays 0 until one is set.
        return getStoredDuration();
    }

    @Override
    public String getTitle() {
        return title;
    }

    public InputStream getStream() {
        return stream;
    }

    public long getStoredDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
