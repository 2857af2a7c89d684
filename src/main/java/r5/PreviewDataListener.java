package r5;

/**
 * Receives per-frame focus-area data (one byte per area) from a camera driver, or null when the
 * current focus mode has no focus areas.
 */
public interface PreviewDataListener {
    void onPreviewData(byte[] data);
}
