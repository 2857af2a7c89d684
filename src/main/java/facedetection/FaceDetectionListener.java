/*
 * Receives each FaceDetectionEvent that FaceDetectionManager hands out.
 */
package facedetection;

public interface FaceDetectionListener {
    void onFacesDetected(FaceDetectionEvent event);
}
