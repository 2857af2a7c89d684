package app.camera;

/**
 * Exposes the current orientation value of the implementer.
 */
public interface Rotatable {
    int getOrientation();
}
