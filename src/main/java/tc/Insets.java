package tc;

/**
 * Window insets in pixels, one field per side.
 */
public class Insets {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Insets() {
    }
}
