/*
 * Parses a WAV stream into a single raw-audio track. init registers the track and clears the
 * header. The first read parses the header, publishes the format and frame size, then runs
 * skipToData and registers this object as the seek map. Later reads copy sample bytes and emit
 * only whole frames. Duration and seek positions come from the parsed WavFormat, so they depend on
 * that first read.
 */
package audio.wav;

import h6.Format;

import j7.n_2;
import j7.o_2;

import java.io.EOFException;

import h6.ParserException;
import l6.Extractor;
import l6.ExtractorInput;
import l6.ExtractorOutput;
import l6.ExtractorsFactory;
import l6.PositionHolder;
import l6.SeekMap;
import l6.TrackOutput;

public final class WavExtractor implements Extractor, SeekMap {

    private static class Factory implements ExtractorsFactory {
        @Override
        public Extractor[] createExtractors() {
            return new Extractor[]{new WavExtractor()};
        }
    }

    static {
        new Factory();
    }

    private int bytesPerFrame;
    private ExtractorOutput extractorOutput;
    private int pendingBytes;
    private TrackOutput trackOutput;
    private WavFormat wavHeader;

    @Override
    public long getDurationUs() {
        return this.wavHeader.getDurationUs();
    }

    @Override
    public long getSeekPosition(long timeUs) {
        return this.wavHeader.getSeekPosition(timeUs);
    }

    @Override
    public void init(ExtractorOutput output) {
        this.extractorOutput = output;
        this.trackOutput = output.track(0, 1);
        this.wavHeader = null;
        output.endTracks();
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws ParserException, j7.c_2.a_2, j7.e_2.a_2, n_2.a_2, o_2.b_2, EOFException, InterruptedException {
        int byteCount;
        if (this.wavHeader == null) {
            this.wavHeader = WavHeaderReader.readHeader(input);
            // A null header ends extraction with ParserException rather than guessing a format.
            if (this.wavHeader == null) {
                throw new ParserException("Unsupported or unrecognized wav header.");
            }
            Format trackFormat = Format.createAudioSampleFormat(null, "audio/raw", null, this.wavHeader.getBitrate(), 32768, this.wavHeader.getChannels(), this.wavHeader.getSampleRate(), this.wavHeader.getEncoding(), null, null, 0, null);
            this.trackOutput.format(trackFormat);
            this.bytesPerFrame = this.wavHeader.getBlockAlign();
        }
        // This branch repeats on each read while hasDataRange stays false; the seek map is
        // published only after skipToData.
        if (!this.wavHeader.hasDataRange()) {
            WavHeaderReader.skipToData(input, this.wavHeader);
            this.extractorOutput.seekMap(this);
        }
        // Reading at most 32768 minus the held bytes keeps the pending total within the 32768
        // maximum input size given in the format.
        int nextBytes = this.trackOutput.sampleData(input, 32768 - this.pendingBytes, true);
        if (nextBytes != -1) {
            this.pendingBytes += nextBytes;
        }
        // Only whole frames are emitted; the remainder stays pending
        int pendingFrames = this.pendingBytes / this.bytesPerFrame;
        if (pendingFrames > 0) {
            long timeUs = this.wavHeader.getTimeForPosition(input.getPosition() - ((long) this.pendingBytes));
            int size = this.bytesPerFrame * pendingFrames;
            this.pendingBytes -= size;
            this.trackOutput.sampleMetadata(timeUs, 1, size, this.pendingBytes, null);
        }
        // 0 asks for another read, and -1 is returned once sampleData reports -1.
        byteCount = nextBytes != -1 ? 0 : -1;
        return byteCount;
    }

    @Override
    public void release() {
    }

    @Override
    public void seek(long position, long timeUs) {
        // Dropping the held bytes keeps a partial frame from before the seek from joining data at
        // the new position.
        this.pendingBytes = 0;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws ParserException, j7.c_2.a_2, j7.e_2.a_2, n_2.a_2, o_2.b_2, EOFException, InterruptedException {
        return WavHeaderReader.readHeader(input) != null;
    }
}
