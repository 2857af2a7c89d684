/*
 * Bit-flag holder shared by input and output buffers. The named checks test single bits, and reset
 * clears every flag.
 */
package app.media.codec;

public abstract class FlaggedBuffer {

    private int flags;

    public final void setFlags(int i) {
        this.flags = i;
    }

    public final boolean isKeyFrame() {
        return containsFlags(1);
    }

    public final boolean isEndOfStream() {
        return containsFlags(4);
    }

    public final boolean isDecodeOnly() {
        return containsFlags(Integer.MIN_VALUE);
    }

    protected final boolean containsFlags(int i) {
        // True only when every bit of the mask is set. With flags 5, a mask of 4 gives true and a
        // mask of 6 gives false.
        return (this.flags & i) == i;
    }

    public final void addFlags(int i) {
        this.flags = i | this.flags;
    }

    public final void removeFlags(int i) {
        this.flags = (~i) & this.flags;
    }

    public void reset() {
        this.flags = 0;
    }
}
