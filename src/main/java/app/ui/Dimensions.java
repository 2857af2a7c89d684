/*
 * Mutable holder of an integer width and height plus X and Y scale factors.
 */
package app.ui;

public class Dimensions {
    public int width;
    public int height;
    public float scaleX;
    public float scaleY;
}
