/*
 * Finds faces in one bitmap with android.media.FaceDetector and reports them as rectangles sorted
 * left to right. detectFaces runs synchronously on the calling thread. It converts the bitmap to
 * RGB_565 when needed, asks the detector for up to six faces, and builds one box per face from its
 * midpoint and eye distance. It then sorts the boxes by centre x and passes them to the listener
 * given to setListener.
 */
package app.camera3;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import java.util.Arrays;

import app.events.FaceResult;

public class FaceDetectionHelper {
    private Bitmap bitmap;
    private FaceListener listener;

    public FaceDetectionHelper(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Draws the source onto a new bitmap of the same size in the target config. Any
     * RuntimeException while creating or drawing gives null, which makes detectFaces skip
     * detection.
     */
    private static Bitmap copyWithConfig(Bitmap src, Config config) {
        Bitmap result;
        try {
            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), config);

            Canvas c = new Canvas(result);
            Paint p = new Paint();

            p.setColor(-16777216);
            c.drawBitmap(src, 0.0f, 0.0f, p);

        } catch (RuntimeException e) {
            result = null;

            e.printStackTrace();

        }
        return result;
    }

    private static int compareByCenterX(Rect lhs, Rect rhs) {
        if (lhs.centerX() < rhs.centerX()) {
            return -1;
        }
        return 1;
    }

    public void detectFaces() {
        Bitmap currentBitmap = this.bitmap;
        if (currentBitmap != null) {
            int w = currentBitmap.getWidth();
            int h = currentBitmap.getHeight();

            FaceDetector faceDetector = new FaceDetector(w, h, 6);
            FaceDetector.Face[] faces = new FaceDetector.Face[6];

            // FaceDetector only accepts RGB_565 bitmaps
            if (currentBitmap.getConfig() != Config.RGB_565) {
                // The field is replaced by the converted copy, so a later call reuses it. When
                // conversion fails, the field becomes null and later calls do nothing.
                currentBitmap = this.bitmap = copyWithConfig(currentBitmap, Config.RGB_565);
            }

            if (currentBitmap != null) {
                int numFaces = faceDetector.findFaces(currentBitmap, faces);
                FaceResult faceResult = new FaceResult();
                faceResult.faceRects = new Rect[numFaces];
                for (int i = 0; i < numFaces; i++) {
                    PointF midPoint = new PointF();
                    faces[i].getMidPoint(midPoint);
                    float dist = faces[i].eyesDistance();
                    // The half width is 1.4 and the half height 3.6 eye distances. A midpoint of
                    // (100, 200) with eye distance 20 gives Rect(72, 128, 128, 272). Boxes are not
                    // clipped, so they can extend past the bitmap or go negative.
                    faceResult.faceRects[i] = new Rect((int) (((double) midPoint.x) - ((double) dist * 1.4d)), (int) (((double) midPoint.y) - (((double) dist) * 3.6d)), (int) (((double) midPoint.x) + ((double) dist * 1.4d)), (int) (((double) midPoint.y) + (((double) dist) * 3.6d)));
                }
                Arrays.sort(faceResult.faceRects, (lhs, rhs) -> FaceDetectionHelper.compareByCenterX(lhs, rhs));

                // With no listener the result is dropped; with no faces, the listener still
                // receives an empty array.
                if (this.listener != null) {
                    this.listener.onFacesDetected(faceResult);
                }
            }
        }
    }

    public FaceDetectionHelper setListener(FaceListener listener) {
        this.listener = listener;
        return this;
    }

    public interface FaceListener {
        void onFacesDetected(FaceResult faceResult);
    }

}
