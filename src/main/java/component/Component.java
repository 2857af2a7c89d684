package component;

/**
 * Marks a controller that ComponentManager creates for the camera screen and releases with it.
 */
public interface Component {
}
