package component;

/**
 * A part of the camera screen (controller) that the screen creates and keeps for its lifetime.
 * It declares no members; it marks the classes the component managers hold.
 */
public interface Component {
}
