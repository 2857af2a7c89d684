package tc;

/**
 * A layout that copies window insets onto its tagged children and can ask for a new insets pass.
 */
public interface InsetsHost {
    void requestInsets();
}
