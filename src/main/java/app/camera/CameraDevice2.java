/*
 * Camera abstraction that callers drive without knowing which backend implements it. Settings
 * travel as a CameraParameters2 read by getCameraParameters and handed back through
 * setCameraParameters. Output is shown through setPreviewDisplay3 and the preview start and stop
 * calls, and results come back through the frame, focus, face, shutter and picture callback
 * interfaces. Face2 and FocusArea are plain public-field holders used in those callbacks and in
 * focus and metering area lists.
 */
package app.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface CameraDevice2 {
    class Face2 {
        public Rect bounds;

        public Point mouth;
        public int score;
        public int id;

        public Point leftEye;
        public Point rightEye;
    }

    class FocusArea {
        public Rect rect;
        public int weight;

        public FocusArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof FocusArea))
                return false;

            FocusArea fa = (FocusArea) obj;

            // A null rect equals only another null rect; otherwise Rect.equals compares the four
            // edges, and the weights must match as well.
            if (rect == null) {
                if (fa.rect != null)
                    return false;
            }
            else if (!rect.equals(fa.rect)) {
                return false;
            }
            return weight == fa.weight;
        }
    }

    void addCallbackBuffer(byte[] callbackBuffer);

    void autoFocus(FocusCallback focusCallback);

    void stopFaceDetection();

    void release();

    void setPreviewDisplay3(SurfaceHolder holder) throws IOException;

    void takePicture2(ShutterCallback shutter, JpegCallback raw, JpegCallback jpeg);

    CameraParameters2 getCameraParameters();

    void setCameraParameters(CameraParameters2 parameters2);

    boolean enableShutterSound(boolean enabled);

    void setDisplayOrientation(int degrees);

    void startPreview4();

    void stopPreview();

    void setPreviewCallbackWithBuffer(PreviewCallback previewCallback);

    void setPreviewCallback(PreviewCallback previewCallback);

    void setFaceDetectionCallback(FaceDetectionCallback faceDetectionCallback);

    void startPreview();

    void cancelAutoFocus();
}
