/*
 * Groups an array of apertures and caches the largest, smallest and middle one, handing them out
 * as NamedValues. The cached picks change only when update runs; the array constructor calls it,
 * but later changes to items need another update call.
 */
package com.evbeto.android.cameraengine.structures;

import values.NamedValue;

public class Apertures {
    Aperture smallest;
    Aperture middle;
    Aperture largest;
    Aperture items[];

    public Apertures() {}

    public Apertures(Aperture[] apertures) {
        items = apertures;
        update();
    }

    public NamedValue get(int position) {
        return items[position];
    }

    public NamedValue getLargest() {
        return largest;
    }

    public NamedValue getMiddle() {
        return middle;
    }

    public NamedValue getSmallest() {
        return smallest;
    }

    public int length() {
        return items.length;
    }

    /**
     * Finds largest and smallest in a single pass. Because maxValue starts at 0, an aperture with
     * an f-number of 0 (for example from a failed parse) never becomes largest. With an empty
     * array, both picks stay null.
     */
    public void update() {
        largest = null;
        smallest = null;
        double maxValue = 0;
        double minValue = Double.MAX_VALUE;

        for (Aperture aperture : items) {
            double fnumber = aperture.fnumber;
            if (fnumber > maxValue) {
                largest = aperture;
                maxValue = fnumber;
            }
            if (fnumber < minValue) {
                smallest = aperture;
                minValue = fnumber;
            }
        }
        // The middle pick is chosen by position, not by value, since items isn't sorted here: both
        // five items and four items give index 2.
        middle = items.length > 0 ? items[items.length / 2] : null;
    }

}
