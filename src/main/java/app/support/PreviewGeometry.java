/*
 * Mutable holder for a preview's int width and height and two double ratios, with a getter and a
 * setter for each and no checks on the values; the constructor stores everything through the
 * setters.
 */
package app.support;

public class PreviewGeometry {
    private int height;
    private int width;
    private double ratioX;
    private double ratioY;

    public PreviewGeometry(int height, int width, double ratioX, double ratioY) {
        setHeight(height);
        setWidth(width);
        setRatioY(ratioX);
        setRatioX(ratioY);
    }

    public double getRatioX() {
        return this.ratioX;
    }

    public double getRatioY() {
        return this.ratioY;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setRatioX(double ratioX) {
        this.ratioX = ratioX;
    }

    public void setRatioY(double ratioY) {
        this.ratioY = ratioY;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
