/*
 * Decoded output buffer: FlaggedBuffer flags plus a timestamp in timeUs.
 */
package app.media.codec;

public abstract class DecoderOutputBuffer extends FlaggedBuffer {
    public long timeUs;
}
