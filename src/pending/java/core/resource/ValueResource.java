package core.resource;

import u2.h_2;

import z1.s_2;

/**
 * Holds one fixed value. get() always returns that same reference, and c() is always 1.
 */
public class ValueResource<T> implements s_2<T> {
    protected final T value;

    public ValueResource(T value) {
        this.value = h_2.d(value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<T> b() {
        // Uses the runtime class, so a subclass instance reports the subclass.
        return (Class<T>)value.getClass();
    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int c() {
        return 1;
    }

    @Override
    public void recycle() {
        // Nothing to do
    }
}
