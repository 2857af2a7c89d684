/*
 * Buffer-exchange decoder contract: queue inputs, take outputs, flush, release.
 */
package app.media.codec;

public interface Decoder<I, O, E extends Exception> {
    I dequeueInputBuffer();

    O dequeueOutputBuffer();

    void flush();

    void queueInputBuffer(I inputBuffer);

    void release();
}
