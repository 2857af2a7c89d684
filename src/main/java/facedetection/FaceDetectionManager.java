package facedetection;

import com.evbeto.android.interop.cameracompat.ICamera;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fans the faces reported by the camera out to listeners registered under an id. Registering
 * again under the same id replaces the earlier listener.
 */
public class FaceDetectionManager {
    private final Map<String, FaceDetectionListener> listeners = new LinkedHashMap<>();

    public synchronized void register(String id, FaceDetectionListener listener) {
        listeners.put(id, listener);
    }

    public synchronized void unregister(String id) {
        listeners.remove(id);
    }

    public void onFacesDetected(ICamera.FocusSettings[] faces) {
        FaceDetectionEvent event = new FaceDetectionEvent(faces != null ? faces : new ICamera.FocusSettings[0]);
        List<FaceDetectionListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners.values());
        }
        for (FaceDetectionListener listener : targets) {
            listener.onFacesDetected(event);
        }
    }

    /**
     * Tells the listeners that no faces are detected any more, for example before the camera
     * closes.
     */
    public void clear() {
        onFacesDetected(new ICamera.FocusSettings[0]);
    }
}
