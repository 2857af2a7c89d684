package app.camera.api;

import com.evbeto.android.interop.cameracompat.Size;

/**
 * Something that holds a picture size, e.g. the raw image size handed to a RawImageSink.
 */
public interface SizeProvider {
    Size getSize();
}
