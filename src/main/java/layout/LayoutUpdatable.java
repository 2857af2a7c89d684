package layout;

/**
 * A layout that can re-apply its configuration-dependent layout, e.g. after a rotation.
 */
public interface LayoutUpdatable {
    void updateLayout();
}
