/*
 * Holds a shutter time in seconds together with its parameter string and a flag for times marked
 * discouraged, and exposes a display name and value through NamedValue. The String constructor
 * parses text such as "1/125", "0.5" or "_1/30", where a leading underscore sets the discouraged
 * flag. Equality and hashing look only at the parameter string.
 */
package com.evbeto.android.cameraengine.structures;

import java.util.Locale;

import values.NamedValue;

public class ExposureTime implements NamedValue {
    public double seconds;
    public String parameterValue;

    /**
     * Strips one leading underscore and sets discouraged, then treats a "1/" prefix as a
     * reciprocal. So "1/125" gives 0.008, and "_2" gives 2.0 with discouraged set. Text that
     * doesn't parse yields 0, and a discouraged flag already set by the underscore stays set.
     */
    private double parseTime(String time) {
        double value;

        if (time.startsWith("_")) {
            setDiscouraged(true);
            time = time.substring(1);
        }

        if (time.startsWith("1/")) {
            try {
                value = Double.parseDouble(time.substring(2));
            } catch (NumberFormatException nfe) {
                return 0d;
            }
            return 1 / value;
        } else {
            try {
                value = Double.parseDouble(time);
            } catch (NumberFormatException nfe) {
                return 0d;
            }
            return value;
        }
    }

    public ExposureTime(double seconds, String parameterValue) {
        this.seconds = seconds;
        this.parameterValue = parameterValue;
    }

    public ExposureTime() {
        setDiscouraged(false);
    }

    public ExposureTime(String seconds, String parameterValue) {
        this.seconds = parseTime(seconds);
        this.parameterValue = parameterValue;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ExposureTime other = (ExposureTime) obj;
        // Two times with the same parameter string are equal even if their seconds differ.
        // hashCode uses the same single field, so equal objects hash alike.
        if (parameterValue == null) {
            if (other.parameterValue != null)
                return false;
        } else if (!parameterValue.equals(other.parameterValue))
            return false;
        return true;
    }

    public String getName() {
        // From 0.4 s upward, shows the seconds with one decimal and two apostrophes, so 0.5 gives
        // "0.5''". Below that, shows the reciprocal rounded to a whole number, so 0.008 gives
        // "1/125" and 0.3 gives "1/3".
        if (seconds >= 0.4) {
            return String.format(Locale.ENGLISH, "%.1f''", seconds);
        } else {
            return String.format(Locale.ENGLISH, "1/%.0f", 1 / seconds);
        }
    }

    public double getValue() {
        return seconds;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((parameterValue == null) ? 0 : parameterValue.hashCode());
        return result;
    }

    public boolean isDiscouraged() {
        return discouraged;
    }

    public void setDiscouraged(boolean discouraged) {
        this.discouraged = discouraged;
    }

    /**
     * Public, and also written directly by the parcel reader. It defaults to false unless a
     * constructor, parser or caller sets it.
     */
    public boolean discouraged;
}
