/*
 * Plain mutable pair of float bounds, low and high, with no check that low is not above high.
 */
package com.evbeto.android.cameraengine.structures;

public class FloatRange {

    public float low;
    public float high;

    public float getLow() {
        return low;
    }

    public float getHigh() {
        return high;
    }

    public FloatRange(float low, float high) {
        this.low = low;
        this.high = high;
    }

    public FloatRange() {

    }

}
