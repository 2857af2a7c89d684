/*
 * Receives image data as a byte array, together with the camera it came from.
 */
package app.camera.api;

import com.evbeto.android.interop.cameracompat.ICamera;

public interface ByteImageCallback {
    void onImageBytes(byte[] data, ICamera camera);
}
