/*
 * A scale selector over exposure times that reports each change of its current element to an
 * exposure listener. The elements are kept by ScaleSelectorLayout and cast to ExposureTime2 here.
 * The scale factor is set to 2 at construction, and an empty listener is used until one is set.
 */
package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.util.AttributeSet;

import model.DisplayElement;
import exposure.ExposureTime2;
import exposure.ExposureTimeList;

public class ExposureDisplay extends ScaleSelectorLayout {
    /**
     * The empty default lets onCurrentElementChanged call the listener without a null check.
     */
    private OnExposureChangedListener onExposureChangedListener = new OnExposureChangedListener() {

        @Override
        public void onExposureChanged(ExposureTime2 exposure) { }

    };

    public ExposureDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyScaleFactor();
    }

    private void applyScaleFactor() {
        setScaleFactor(2f);
    }

    public ExposureTime2 getCurrentExposure() {
        // The cast relies on setExposureTimes supplying only ExposureTime2 elements.
        return (ExposureTime2) getCurrentElement();
    }

    @Override
    protected void onCurrentElementChanged(DisplayElement e) {
        // Runs on every change of the current element, which includes calls to setCurrentExposure.
        onExposureChangedListener.onExposureChanged((ExposureTime2) e);
    }

    public void setCurrentExposure(ExposureTime2 exposureTime) {
        setCurrentElement(exposureTime);
    }

    public void setExposureTimes(ExposureTimeList availableExposureTimes) {
        setDisplayElements(availableExposureTimes);
    }

    public void setOnExposureChangedListener(OnExposureChangedListener onExposureChangedListener) {
        this.onExposureChangedListener = onExposureChangedListener;
    }

    public interface OnExposureChangedListener {
        void onExposureChanged(ExposureTime2 time);
    }

}
