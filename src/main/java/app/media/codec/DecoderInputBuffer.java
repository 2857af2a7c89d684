/*
 * Input sample buffer for the decoders: a growable ByteBuffer plus a timestamp, flags and
 * encryption info. The mode given to the constructor decides how ensureSpaceForWrite grows the
 * data. Mode 1 allocates a heap buffer and mode 2 a direct one. Any other value, including the 0
 * from createNoDataBuffer, makes growth throw.
 */
package app.media.codec;

import java.nio.ByteBuffer;

public class DecoderInputBuffer extends FlaggedBuffer {
    private final int bufferReplacementMode;
    public final CryptoInfoHolder cryptoInfo = new CryptoInfoHolder();
    public ByteBuffer data;
    public long timeUs;

    public final void flip() {
        // Limit becomes the written length and position returns to 0, ready for reading; data must
        // already be non-null.
        this.data.flip();
    }

    public final boolean requiresSecureDecryption() {
        return containsFlags(1073741824);
    }

    public DecoderInputBuffer(int i) {
        this.bufferReplacementMode = i;
    }

    public static DecoderInputBuffer createNoDataBuffer() {
        return new DecoderInputBuffer(0);
    }

    public final boolean isEmptyPlaceholder() {
        // True for a no-data buffer that has never been given a ByteBuffer.
        return this.data == null && this.bufferReplacementMode == 0;
    }

    // Grows the buffer if needed, keeping the bytes already written before the current position.
    public void ensureSpaceForWrite(int i) {
        ByteBuffer byteBuffer = this.data;
        // On the first write exactly i bytes are allocated, or the call throws in mode 0.
        if (byteBuffer == null) {
            this.data = createBuffer(i);
            return;
        }
        int capacity = byteBuffer.capacity();
        int position = this.data.position();
        int requiredCapacity = i + position;
        // Example: capacity 8, position 6 and i of 4 need 10 bytes. A 10-byte buffer receives the
        // first 6 bytes and is left at position 6, where writing resumes. If capacity already
        // suffices, nothing changes.
        if (capacity < requiredCapacity) {
            ByteBuffer newData = createBuffer(requiredCapacity);
            if (position > 0) {
                this.data.position(0);
                this.data.limit(position);
                newData.put(this.data);
            }
            this.data = newData;
            return;
        }
    }

    private ByteBuffer createBuffer(int i) {
        int mode = this.bufferReplacementMode;
        if (mode == 1) {
            return ByteBuffer.allocate(i);
        }
        if (mode == 2) {
            return ByteBuffer.allocateDirect(i);
        }
        ByteBuffer byteBuffer = this.data;
        int capacity = byteBuffer == null ? 0 : byteBuffer.capacity();
        // The message reports the current capacity, which is 0 when there is no data yet.
        throw new IllegalStateException("Buffer too small (" + capacity + " < " + i + ")");
    }

    @Override
    public void reset() {
        super.reset();
        ByteBuffer byteBuffer = this.data;
        if (byteBuffer != null) {
            // Position and limit are reset, but the allocated capacity is kept for reuse.
            byteBuffer.clear();
        }
    }
}
