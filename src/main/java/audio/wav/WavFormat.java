/*
 * Holds a WAV header's format fields and converts between playback time and byte offsets in the
 * sample data. The six format values are fixed at construction. Data start and size arrive later
 * through setDataRange, and duration and seek results only make sense after that call.
 */
package audio.wav;

final class WavFormat {

    private final int bitsPerSample;
    private final int blockAlign;
    private final int bytesPerSecond;
    private final int channels;
    private long dataSize;
    private long dataStart;
    private final int encoding;
    private final int sampleRate;

    public WavFormat(int channels, int sampleRate, int bytesPerSecond, int blockAlign, int bitsPerSample, int encoding) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bytesPerSecond = bytesPerSecond;
        this.blockAlign = blockAlign;
        this.bitsPerSample = bitsPerSample;
        this.encoding = encoding;
    }

    public int getBlockAlign() {
        return this.blockAlign;
    }

    public int getBitrate() {
        return (this.bitsPerSample * this.sampleRate) * this.channels;
    }

    public long getDurationUs() {
        // 176400 data bytes with blockAlign 4 are 44100 frames, which at 44100 Hz gives 1000000
        // µs; a partial frame at the end is truncated away.
        return ((this.dataSize / ((long) this.blockAlign)) * 1000000) / ((long) this.sampleRate);
    }

    public int getEncoding() {
        return this.encoding;
    }

    public int getChannels() {
        return this.channels;
    }

    public long getSeekPosition(long timeUs) {
        // E.g. 176400 bytes per second at 500000 µs gives offset 88200, already a multiple of
        // blockAlign 4, before dataStart is added.
        long desiredPosition = (((long) this.bytesPerSecond) * timeUs) / 1000000;
        int i = this.blockAlign;
        // Round down to a block boundary, but never past the last block
        return this.dataStart + Math.min(i * (desiredPosition / ((long) i)), this.dataSize - ((long) this.blockAlign));
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public long getTimeForPosition(long position) {
        return (position * 1000000) / ((long) this.bytesPerSecond);
    }

    public boolean hasDataRange() {
        // Zero in either field counts as no range set yet.
        return (this.dataStart == 0 || this.dataSize == 0) ? false : true;
    }

    public void setDataRange(long dataStart, long dataSize) {
        this.dataStart = dataStart;
        this.dataSize = dataSize;
    }
}
