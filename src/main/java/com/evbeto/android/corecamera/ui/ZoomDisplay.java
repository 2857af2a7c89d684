/*
 * Supplies SliderView with bounds, labels and a current value, each computed by turning a zoom
 * ratio into a focal-length figure from the horizontal view angle. All of these read the four
 * fields, which resetDefaults sets during construction, so every value stays 0 until a nonzero
 * view angle and focal length are set.
 */
package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ZoomDisplay extends SliderView {
    
    private float ratio;

    private float focalLength;
    
    private float horizontalViewAngle;
    
    private float maxRatio;

    public ZoomDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetDefaults();
    }

    /**
     * The focal length cancels out, leaving 18 / tan(hva / 2) with hva in degrees, multiplied by
     * the ratio. Example: hva 90 gives 18, and a ratio of 2 gives 36. A view angle or focal length
     * of 0 returns 0.
     */
    private float computeZoomValue(float zoomRatio) {
        final float hva = getHorizontalViewAngle();
        if (hva == 0)
            return 0;

        final float fl = getFocalLength();
        if (fl == 0)
            return 0;

        float mm = fl * 36f / (float) (2.0 * Math.tan(hva / 360f * Math.PI) * fl);
        return zoomRatio * mm;
    }

    public float getFocalLength() {
        return focalLength;
    }

    public float getHorizontalViewAngle() {
        return horizontalViewAngle;
    }

    @Override
    protected float getLowerBound() {
        return computeZoomValue(1f);
    }

    /**
     * Labels round the bound to the nearest whole number.
     */
    @Override
    protected String getLowerBoundLabel() {
        return String.valueOf(Math.round(getLowerBound()));
    }

    @Override
    protected int getLowerBoundResource() {
        return 0;
    }

    public float getMaxRatio() {
        return maxRatio;
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected float getUpperBound() {
        return computeZoomValue(getMaxRatio());
    }

    @Override
    protected String getUpperBoundLabel() {
        return String.valueOf(Math.round(getUpperBound()));
    }

    @Override
    protected int getUpperBoundResource() {
        return 0;
    }

    @Override
    protected float getValue() {
        return computeZoomValue(getRatio());
    }

    /**
     * A max ratio of 0 keeps the upper bound at 0 until setMaxRatio is called.
     */
    public void resetDefaults() {
        setRatio(1.0f);
        setMaxRatio(0f);
        setFocalLength(0f);
        setHorizontalViewAngle(0f);
    }

    public void setFocalLength(float focalLength) {
        this.focalLength = focalLength;
    }
    
    public void setHorizontalViewAngle(float horizontalAngle) {
        this.horizontalViewAngle = horizontalAngle;
    }

    public void setMaxRatio(float newRatio) {
        this.maxRatio = newRatio;
    }

    /**
     * Only the ratio triggers a redraw; the other setters do not.
     */
    public void setRatio(float newRatio) {
        this.ratio = newRatio;
        invalidate();
    }
    
}
