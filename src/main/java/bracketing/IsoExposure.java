package bracketing;

/**
 * An exposure given as exposure time (nanoseconds) and ISO.
 */
public final class IsoExposure {
    public final long exposureTime;
    public final int iso;

    public IsoExposure(long exposureTime, int iso) {
        this.exposureTime = exposureTime;
        this.iso = iso;
    }
}
