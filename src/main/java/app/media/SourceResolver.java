/*
 * Callback that receives a MediaFile together with the MediaSourceInfo resolved for it.
 */
package app.media;

import app.model.MediaFile;

public interface SourceResolver {

    void onSourceResolved(MediaFile source, MediaSourceInfo info);
}
