/*
 * Holds one lens aperture as an f-number plus the string used as its parameter value, and exposes
 * a display name and a numeric value through NamedValue.
 */
package com.evbeto.android.cameraengine.structures;

import java.util.Locale;

import values.NamedValue;

public class Aperture implements NamedValue {
    public double fnumber;
    public String parameterValue;

    /**
     * Text that doesn't parse yields 0 instead of an exception, so "abc" gives an f-number of 0.
     */
    private double parseAperture(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException nfe) {
            return 0d;
        }
    }

    public Aperture(double fnumber, String parameterValue) {
        this.fnumber = fnumber;
        this.parameterValue = parameterValue;
    }

    public Aperture() {
    }

    public Aperture(String fnumber, String parameterValue) {
        this.fnumber = parseAperture(fnumber);
        this.parameterValue = parameterValue;
    }

    /**
     * Formats with one decimal in the English locale, so 2.8 gives "F2.8" and 11 gives "F11.0".
     */
    public String getName() {
        return String.format(Locale.ENGLISH, "F%.1f", fnumber);
    }

    public double getValue() {
        return fnumber;
    }

}
