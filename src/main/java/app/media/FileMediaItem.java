/*
 * Plain holder pairing a MediaFile source with a title; through MediaItem2 it always reports type
 * 1 and a duration of 0, whatever source is set.
 */
package app.media;

import app.model.MediaFile;

/**
 * Media item backed by a file source.
 */
public class FileMediaItem implements MediaItem2 {

    private MediaFile source;

    private String title;

    @Override
    public String getTitle() {
        return title;
    }

    public MediaFile getSource() {
        return source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(MediaFile source) {
        this.source = source;
    }
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public long getDuration() {
        return 0;
    }
}
