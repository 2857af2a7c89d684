package facedetection;

import com.evbeto.android.interop.cameracompat.ICamera;

/**
 * Faces reported by the camera in one callback; an empty array means no faces.
 */
public class FaceDetectionEvent {
    private final ICamera.FocusSettings[] faces;

    public FaceDetectionEvent(ICamera.FocusSettings[] faces) {
        this.faces = faces;
    }

    public ICamera.FocusSettings[] getFaces() {
        return faces;
    }
}
