/*
 * Single-method callback through which a result is handed over as a PreviewGeometry.
 */
package app.camera3;

import app.support.PreviewGeometry;

public interface ResultListener {
    void onResult(PreviewGeometry previewGeometry);
}
