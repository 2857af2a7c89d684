package app.camera2;

import java.util.ArrayList;
import java.util.List;

import exposure.ExposureTime2;
import exposure.ExposureTimeList;

/**
 * The exposure-time range a camera reports (in nanoseconds), turned into the list of standard
 * third-stop shutter speeds that lie inside it. Each time carries its length in nanoseconds as the
 * parameter value.
 */
public class ExposureTimeRange {
    private static final String[] STANDARD_TIMES = {
            "1/8000", "1/6400", "1/5000", "1/4000", "1/3200", "1/2500", "1/2000", "1/1600", "1/1250",
            "1/1000", "1/800", "1/640", "1/500", "1/400", "1/320", "1/250", "1/200", "1/160", "1/125",
            "1/100", "1/80", "1/60", "1/50", "1/40", "1/30", "1/25", "1/20", "1/15", "1/13", "1/10",
            "1/8", "1/6", "1/5", "1/4", "0.3", "0.4", "0.5", "0.6", "0.8", "1", "1.3", "1.6", "2",
            "2.5", "3.2", "4", "5", "6", "8", "10", "13", "15", "20", "25", "30"};

    private final long minNs;
    private final long maxNs;

    public ExposureTimeRange(long minNs, long maxNs) {
        this.minNs = minNs;
        this.maxNs = maxNs;
    }

    public ExposureTimeList toExposureTimeList() {
        List<ExposureTime2> times = new ArrayList<ExposureTime2>();
        for (String time : STANDARD_TIMES) {
            ExposureTime2 probe = new ExposureTime2(time, "0");
            long ns = Math.round(probe.seconds * 1e9);
            if (ns >= minNs && ns <= maxNs) {
                times.add(new ExposureTime2(time, String.valueOf(ns)));
            }
        }
        if (times.isEmpty()) {
            // A range narrower than any standard step still offers its own two ends.
            times.add(new ExposureTime2(minNs / 1e9, String.valueOf(minNs)));
            if (maxNs != minNs) {
                times.add(new ExposureTime2(maxNs / 1e9, String.valueOf(maxNs)));
            }
        }
        return new ExposureTimeList(times.toArray(new ExposureTime2[0]));
    }
}
