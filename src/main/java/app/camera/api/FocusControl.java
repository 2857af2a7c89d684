/*
 * Reads and sets the focus distance as a normalized float.
 */
package app.camera.api;

public interface FocusControl {
    float getFocusDistanceNormalized();
    void setFocusDistanceNormalized(float distance);
}
