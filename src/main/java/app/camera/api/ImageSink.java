/*
 * Receives a captured image as an InputStream, its length, a String and the camera; CaptureArgs
 * holds up to three of these.
 */
package app.camera.api;

import com.evbeto.android.interop.cameracompat.ICamera;

import java.io.InputStream;

public interface ImageSink {
    void writeImage(InputStream sink, long length, String jpeg, ICamera camera);
}
