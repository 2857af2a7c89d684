/*
 * Keeps exposure times sorted ascending by seconds and answers lookups by position, by exact
 * nanosecond value, by nearest time and by next-longer time. setExposureTimes keeps the caller's
 * array and sorts it in place. update rebuilds the sorted order, the nanosecond-to-index map and
 * the cached longest, shortest and middle entries. getAtLeast and getClosest depend on the sorted
 * order, so any change to items needs update before these lookups.
 */
package com.evbeto.android.cameraengine.structures;

import android.util.LongSparseArray;

import java.util.Arrays;
import java.util.Comparator;

import values.NamedValue;

public class ExposureTimes {

    private ExposureTime longest;
    private ExposureTime shortest;
    private ExposureTime middle;
    private ExposureTime[] items;
    /**
     * Maps each item's seconds, truncated to whole nanoseconds, to that item's index in the sorted
     * array.
     */
    private LongSparseArray<Integer> exposureToItems;

    public ExposureTimes(ExposureTime[] exposureTimes) {
        exposureToItems = new LongSparseArray<Integer>();
        this.setExposureTimes(exposureTimes);
    }


    public NamedValue get(int position) {
        return getExposureTime(position);
    }

    /**
     * Scans from the shortest and returns the first item strictly longer than the request. An
     * exact match is passed over, and null comes back when no item is longer.
     */
    public ExposureTime getAtLeast(double exposureInSeconds) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].seconds > exposureInSeconds) {
                return items[i];
            }
        }
        return null;
    }

    public ExposureTime getAtLeast(long exposureInNanoseconds) {
        // Divides by 1e9, so 8,000,000 ns becomes 0.008 s.
        return this.getAtLeast(((double) exposureInNanoseconds) / 1000000000d);
    }

    public ExposureTime getByNanoseconds(long exposureInNanoseconds) {
        // Only an exact key hit succeeds: the argument must equal the truncated nanosecond value
        // stored by update, and any other value returns null.
        int index = exposureToItems.get(exposureInNanoseconds, -1);
        if (index == -1)
            return null;
        else
            return this.getExposureTime(index);
    }

    /**
     * Finds the first item longer than the request, then picks whichever of it and its predecessor
     * is nearer. A tie goes to the shorter one, a request below every item returns the first, and
     * one at or above every item returns the longest. For example, with 0.004 and 0.008, a request
     * of 0.005 returns 0.004.
     */
    public ExposureTime getClosest(double exposureInSeconds) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].seconds > exposureInSeconds) {
                if (i == 0)
                    return items[i];
                if (items[i].seconds - exposureInSeconds < exposureInSeconds - items[i - 1].seconds) {
                    return items[i];
                } else {
                    return items[i - 1];
                }
            }
        }
        return getLongest();
    }

    public ExposureTime getClosest(long exposureInNanoseconds) {
        return this.getClosest(((double) exposureInNanoseconds) / 1000000000d);
    }

    public ExposureTime[] getExposureTimes() {
        return items;
    }

    public ExposureTime getExposureTime(int position) {
        return items[position];
    }

    public NamedValue getLargest() {
        return getLongest();
    }

    public ExposureTime getLongest() {
        return longest;
    }

    public NamedValue getMiddle() {
        return getMiddleExposureTime();
    }

    public ExposureTime getMiddleExposureTime() {
        return middle;
    }

    public ExposureTime getShortest() {
        return shortest;
    }

    public NamedValue getSmallest() {
        return getShortest();
    }

    public int length() {
        return items.length;
    }

    public void setExposureTimes(ExposureTime[] exposureTimes) {
        this.items = exposureTimes;
        update();
    }

    public void update() {
        // sort ascending by seconds
        Arrays.sort(items, new Comparator<ExposureTime>() {
            public int compare(ExposureTime a, ExposureTime b) {
                return Double.compare(a.seconds, b.seconds);
            }
        });

        // The map is cleared before rebuilding so no stale indexes remain. When two items truncate
        // to the same nanosecond value, the later index overwrites the earlier one.
        exposureToItems.clear();
        for (int i = 0; i < items.length; i++) {
            // The cast truncates toward zero rather than rounding.
            long exposureInNanoseconds = (long) (items[i].seconds * 1000000000d);
            exposureToItems.put(exposureInNanoseconds, i);
        }

        // Because maxValue starts at 0, an item of 0 seconds (for example from a failed parse)
        // never becomes longest. With an empty array, both picks stay null.
        double maxValue = 0;
        double minValue = Double.MAX_VALUE;
        longest = null;
        shortest = null;

        for (ExposureTime exposureTime : items) {
            double seconds = exposureTime.seconds;
            if (seconds > maxValue) {
                longest = exposureTime;
                maxValue = seconds;
            }
            if (seconds < minValue) {
                shortest = exposureTime;
                minValue = seconds;
            }
        }
        // After sorting, this is the item at the middle position: index 2 for five items, and also
        // index 2 (the upper of the two middle ones) for four.
        middle = items.length > 0 ? items[items.length / 2] : null;
    }

}
