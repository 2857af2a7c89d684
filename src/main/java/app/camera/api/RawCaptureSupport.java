/*
 * Reports whether raw capture is on and whether it is supported.
 */
package app.camera.api;

public interface RawCaptureSupport {
    boolean getRawCapture();
    boolean isRawCaptureSupported();
}
