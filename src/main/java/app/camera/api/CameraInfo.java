/*
 * Read-only description of one camera: id, type, index, priority, focal length and orientations.
 */
package app.camera.api;

public interface CameraInfo {
    String getId();
    String getType();
    int getIndex();
    int getPriority();
    float getFocalLength();
    int getOrientation();
    int getSensorOrientation();
}
