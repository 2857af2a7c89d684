package app.camera;

/**
 * Capture options: whether raw is captured, and (getFileExtension) the Uri of the file that the
 * raw image is written to, as set under "camera2-raw-filename".
 */
public interface CaptureSettings {
    boolean getRawCapture();

    String getFileExtension();
}
