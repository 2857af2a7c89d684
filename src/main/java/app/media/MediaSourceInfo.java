/*
 * Reports whether a media source is available and which MediaFile it refers to.
 */
package app.media;

import app.model.MediaFile;

public interface MediaSourceInfo {

    boolean isAvailable();

    MediaFile getSource();
}
