package app.target;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

/**
 * A simple base Target that only accepts a pre-specified width and height.
 *
 * @param <Z> The type of resource that will be received by this target.
 */
public abstract class SizedTarget<Z> extends BaseTarget<Z> {
    private final int width;
    private final int height;

    public SizedTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Integer.MIN_VALUE for both sizes stands for no size given. getSize then depends on whether
     * Util.isValidDimensions accepts those values.
     */
    public SizedTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void getSize(@NonNull SizeReadyCallback cb) {
        // Invalid sizes fail on the first size request, not at construction.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException(
                    "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                            + " width: "
                            + width
                            + " and height: "
                            + height
                            + ", either provide dimensions in the constructor"
                            + " or call override()");
        }
        // The callback runs synchronously, so removeCallback has nothing to remove.
        cb.onSizeReady(width, height);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        // The size is fixed, so no callback is kept.
    }
}
