package app.camera;

/**
 * Capture options: whether raw is captured, and the file extension to use.
 */
public interface CaptureSettings {
    boolean getRawCapture();

    String getFileExtension();
}
