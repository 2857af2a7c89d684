package bracketing;

/**
 * A supported exposure time and ISO pair, with how far its exposure is from the wanted one.
 */
public final class ExposureCandidate {
    public final long exposureTime;
    public final int iso;
    public final long exposureDifference;

    public ExposureCandidate(long exposureTime, int iso, long exposureDifference) {
        this.exposureTime = exposureTime;
        this.iso = iso;
        this.exposureDifference = exposureDifference;
    }
}
