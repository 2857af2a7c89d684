package com.evbeto.android.cameraengine.structures;

/**
 * Int twin of FloatRange. No ordering between low and high is checked or enforced.
 */
public class IntRange {

    public int low;
    public int high;

    public int getLow() {
        return low;
    }

    public int getHigh() {
        return high;
    }

    public IntRange(int low, int high) {
        this.low = low;
        this.high = high;
    }

    public IntRange() {

    }

}
