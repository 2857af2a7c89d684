package cameraapi;

import app.camera.CameraDevice2;

/**
 * A camera device that queues captures (the camera screen may only close once the queue is
 * empty).
 */
public interface QueuedCameraDevice extends CameraDevice2 {
    int getQueuedCaptureCount();
}
