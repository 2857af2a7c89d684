/*
 * Sets and reads the camera focus distance as a normalized float.
 */
package app.camera;

public interface FocusDistanceControl {
    void setFocusDistanceNormalized(float focusDistance);

    float getFocusDistanceNormalized();
}
