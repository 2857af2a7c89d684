package r5;

/**
 * A camera that can deliver focus-area data for the preview (Samsung drivers).
 */
public interface PreviewDataProvider {
    void setPreviewDataCallback(PreviewDataListener listener);
}
