/*
 * An ImageSink that also accepts raw image bytes with a SizeProvider and returns a boolean.
 */
package app.camera.api;

import com.evbeto.android.interop.cameracompat.ICamera;

public interface RawImageSink extends ImageSink {
    boolean writeRawImage(byte[] data, SizeProvider sink, ICamera camera);
}
