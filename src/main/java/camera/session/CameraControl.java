/*
 * Joins CameraLifecycle and CameraConfig into one type, which CameraController implements.
 */
package camera.session;

public interface CameraControl extends CameraLifecycle, CameraConfig {
}
