/*
 * A horizontal scale slider over a list of apertures that forwards each selected element to an
 * aperture listener. The element list and the current element are kept by HorizontalScaleSlider,
 * and this class casts them to Aperture2. An empty listener is installed until one is set, and
 * edit mode shows a fixed sample list.
 */
package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.util.AttributeSet;

import model.DisplayElement;
import exposure.Aperture2;
import exposure.ApertureList;

public class ApertureDisplay extends HorizontalScaleSlider {

    /**
     * The empty default lets onElementSelected call the listener without a null check.
     */
    private OnApertureChangedListener onApertureChangedListener = new OnApertureChangedListener() {

        @Override
        public void onApertureChanged(Aperture2 aperture) { }

    };

    public ApertureDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public Aperture2 getCurrentAperture() {
        // The cast relies on the slider only holding Aperture2 elements, which is what
        // setApertures and onEditModePreview supply.
        return (Aperture2) getCurrentElement();
    }

    @Override
    protected void onEditModePreview() {
        // Fixed sample apertures shown in the editor preview in place of camera data.
        Aperture2 el[] = {
                new Aperture2(2.8, "0"),
                new Aperture2(3.2, "1"),
                new Aperture2(4.2, "2"),
                new Aperture2(5.6, "3"),
                new Aperture2(6.3, "4"),
                new Aperture2(7.1, "5"),
        };
        ApertureList els = new ApertureList(el);
        setDisplayElements(els);
    }

    @Override
    protected void onElementSelected(DisplayElement e) {
        // Each selection reaches the listener cast to Aperture2.
        onApertureChangedListener.onApertureChanged((Aperture2) e);
    }

    public void setApertures(ApertureList availableApertures) {
        setDisplayElements(availableApertures);
    }


    public void setCurrentAperture(Aperture2 aperture) {
        setCurrentElement(aperture);
    }

    public void setOnApertureChangedListener(OnApertureChangedListener onApertureChangedListener) {
        this.onApertureChangedListener = onApertureChangedListener;
    }

    public interface OnApertureChangedListener {
        void onApertureChanged(Aperture2 aperture);
    }


}
