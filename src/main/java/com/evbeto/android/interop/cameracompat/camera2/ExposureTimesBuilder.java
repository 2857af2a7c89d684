package com.evbeto.android.interop.cameracompat.camera2;

import com.evbeto.android.cameraengine.structures.ExposureTime;
import com.evbeto.android.cameraengine.structures.ExposureTimes;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the shutter speeds a camera with a continuous exposure-time range offers: the standard
 * 1/3-stop series from 1/16000 s to 30 s, limited to [minNs, maxNs]. Each parameterValue is the
 * time in nanoseconds. A range holding no standard speed gives its two bounds instead.
 */
public class ExposureTimesBuilder {

    /** Standard 1/3-stop series, as the denominators of the fractions below 0.3 s. */
    private static final int[] FRACTIONS = {
            16000, 12800, 10000, 8000, 6400, 5000, 4000, 3200, 2500, 2000, 1600, 1250, 1000, 800,
            640, 500, 400, 320, 250, 200, 160, 125, 100, 80, 60, 50, 40, 30, 25, 20, 15, 13, 10, 8,
            6, 5, 4
    };

    /** Standard 1/3-stop series in seconds from 0.3 s on. */
    private static final double[] SECONDS = {
            0.3, 0.4, 0.5, 0.6, 0.8, 1, 1.3, 1.6, 2, 2.5, 3.2, 4, 5, 6, 8, 10, 13, 15, 20, 25, 30
    };

    private final long minNs;
    private final long maxNs;

    public ExposureTimesBuilder(long minNs, long maxNs) {
        this.minNs = minNs;
        this.maxNs = maxNs;
    }

    public ExposureTimes build() {
        List<ExposureTime> times = new ArrayList<>();
        for (int fraction : FRACTIONS) {
            add(times, 1.0 / fraction);
        }
        for (double seconds : SECONDS) {
            add(times, seconds);
        }
        if (times.isEmpty()) {
            times.add(toExposureTime(minNs));
            if (maxNs != minNs)
                times.add(toExposureTime(maxNs));
        }
        return new ExposureTimes(times.toArray(new ExposureTime[0]));
    }

    private void add(List<ExposureTime> times, double seconds) {
        long ns = Math.round(seconds * 1000000000.0);
        if (ns >= minNs && ns <= maxNs)
            times.add(new ExposureTime(seconds, Long.toString(ns)));
    }

    private static ExposureTime toExposureTime(long ns) {
        return new ExposureTime(ns / 1000000000.0, Long.toString(ns));
    }
}
