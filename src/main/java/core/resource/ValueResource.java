package core.resource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * Holds one fixed value. get() always returns that same reference, and getSize() is always 1.
 */
public class ValueResource<T> implements Resource<T> {
    protected final T value;

    public ValueResource(T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getResourceClass() {
        // Uses the runtime class, so a subclass instance reports the subclass.
        return (Class<T>)value.getClass();
    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Nothing to do
    }
}
