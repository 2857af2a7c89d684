/*
 * Mutable width-by-height pair used as a value. Equality and hashing use both sides, ordering uses
 * area, and compareRatio treats two sizes as matching when their width/height ratios differ by
 * less than RATIO_DELTA. parse accepts the "WxH" form that toString produces, and cropToRatio
 * shrinks one side to reach a target ratio. The set overloads copy from ints, another Size or
 * android.util.Size.
 */
package com.evbeto.android.interop.cameracompat;

import android.annotation.TargetApi;

public class Size implements Comparable<Size> {

    /**
     * Example: 1920x1080 and 1280x720 both give 1.778 and match; 16:10 (1.6) against 16:9 (1.778)
     * differ by 0.178 and do not.
     */
    private static final float RATIO_DELTA = .1f;

    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static boolean compareRatio(Size size1, Size size2) {
        return Math.abs(size1.getRatio() - size2.getRatio()) < RATIO_DELTA;
    }

    /**
     * Example: "640x480" gives 640x480; "640", "640x480x2" or "640X480" split into a count other
     * than two (the split is case-sensitive) and give null; "abcx480" prints the
     * NumberFormatException and gives null.
     */
    public static Size parse(String keyDimensions) {

        if (keyDimensions == null) {
            throw new IllegalArgumentException("A null string definition has been passed to the Size() constructor");
        }

        String[] dims = keyDimensions.split("x");

        if (dims.length == 2) {
            int width;
            try {
                width = Integer.parseInt(dims[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }

            int height;
            try {
                height = Integer.parseInt(dims[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }

            return new Size(width, height);
        } else return null;
    }

    /**
     * Example: 1600x1200 (1.333) cropped to 16/9 keeps the width and sets height to (1200 / 1.778)
     * * 1.333 = 900; 1920x1080 cropped to 4/3 keeps the height and sets width to (1920 / 1.778) *
     * 1.333 = 1440. The int casts truncate toward zero.
     */
    public Size cropToRatio(float ratio) {

        if (getRatio() < ratio) {
            return new Size(this.width, (int) ((this.height / ratio) * getRatio()));
        } else {
            return new Size((int) ((this.width / getRatio()) * ratio), this.height);
        }

    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Size))
            return false;

        Size size = (Size) obj;
        return width == size.width &&
                height == size.height;
    }

    public int getArea() {
        return height * width;
    }

    /**
     * Float division, so a height of 0 gives Infinity, or NaN for 0x0, instead of throwing.
     */
    public float getRatio() {
        return (float) width / height;
    }

    @Override
    public int hashCode() {
        // Example: 640x480 hashes to 640 * 32713 + 480 = 20936800; equal sizes always get equal
        // hashes, as equals requires.
        return width * 32713 + height;
    }

    /**
     * Both sides must be zero, so 0x480 is not empty.
     */
    public boolean isEmpty() {
        return width == 0 && height == 0;
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int compareTo(Size size) {
        return getArea() - size.getArea();
    }

    public void set(Size size) {
        this.width = size.width;
        this.height = size.height;
    }

    /**
     * Leaves the size at 0x0, which isEmpty reports as empty; Size$$Parcelable.read fills the
     * fields afterwards.
     */
    public Size() {}

    /**
     * android.util.Size exists only from API 21, and the annotation only silences lint, so callers
     * must check the SDK level before calling this.
     */
    @TargetApi(21)
    public void set(android.util.Size size) {
        this.width = size.getWidth();
        this.height = size.getHeight();
    }
}
