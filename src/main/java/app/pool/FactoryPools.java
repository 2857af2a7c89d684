package app.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Pool}-based object pool
 */
public final class FactoryPools {

    /**
     * Shared by every pool built with the default resetter. Its reset ignores the argument, so one
     * instance serves any element type.
     */
    private static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) { /* intentionally empty */
                }
            };

    /**
     * Resets the state for an object prior to it be returned to the pool.
     *
     * @param <T> the type of the resettable object
     */
    public interface Resetter<T> {
        /**
         * Resets the state of an object prior to placing it in the pool.
         *
         * @param object The object to reset.
         */
        void reset(T object);
    }

    /**
     * Creates new instances of a given type.
     *
     * @param <T> the type of instance to be created
     */
    public interface Factory<T> {
        /**
         * Creates a new instance.
         */
        T create();
    }

    /**
     * Wraps the given pool using the no-op {@link Resetter}.
     */
    private static <T extends Poolable> Pool<T> withDefaultResetter(Pool<T> pool,
                                                                    Factory<T> factory) {
        // Only Poolable types reach here. FactoryPool still sets their in-pool flag even though
        // reset does nothing.
        return createPool(pool, factory, defaultResetter());
    }

    /**
     * Returns a new {@link Pool} with the given parameters
     *
     * @param backingPool the backing pool instance
     * @param factory     the factory for creating instances
     * @param resetter    resets the object's previous data
     * @return a new {@link Pool}
     */
    private static <T> Pool<T> createPool(Pool<T> backingPool,
                                          Factory<T> factory,
                                          Resetter<T> resetter) {
        return new FactoryPool<T>(backingPool, factory, resetter);
    }

    /**
     * A no-op resetter that does nothing.
     */
    private static <T> Resetter<T> defaultResetter() {
        // The cast is unchecked and holds because NO_OP_RESETTER never touches its argument.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Creates a new {@link Pool} instance backed by a {@link SynchronizedPool}.
     *
     * @param maxSize the pool's size
     * @param factory a factory to use when instances can't be recycled
     * @return a new {@link Pool}
     */
    public static <T extends Poolable> Pool<T> synchronizedPool(final int maxSize,
                                                                final Factory<T> factory) {
        // Wrapped the same way as simplePool; only the backing pool differs.
        return withDefaultResetter(new SynchronizedPool<T>(maxSize), factory);
    }

    /**
     * Creates a new {@link Pool} instance backed by a {@link SimplePool}.
     *
     * @param maxSize the pool's size
     * @param factory a factory to use when instances can't be recycled
     * @return a new {@link Pool}
     */
    public static <T extends Poolable> Pool<T> simplePool(final int maxSize,
                                                          final Factory<T> factory) {
        return withDefaultResetter(new SimplePool<T>(maxSize), factory);
    }

    /**
     * Creates a new {@link Pool} of size 20 which re-uses {@link List}s that are cleared when
     * returned.
     *
     * @return the new pool
     * @see #listPoolOfSize(int)
     */
    public static <T> Pool<List<T>> listPool() {
        // Default capacity of 20 lists.
        return listPoolOfSize(20);
    }

    /**
     * Creates a new {@link Pool} of the given size which re-uses {@link List}s that are cleared
     * when returned.
     *
     * @param poolSize the size of the pool
     * @return the new pool
     */
    public static <T> Pool<List<T>> listPoolOfSize(int poolSize) {
        return createPool(
                new SimplePool<List<T>>(poolSize),
                new Factory<List<T>>() {
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    public void reset(List<T> object) {
                        // Clearing on release means every acquired list starts empty, whether new
                        // or reused.
                        object.clear();
                    }
                });
    }

    /**
     * FactoryPool sets this object's PoolState in-pool flag to false on acquire and to true on
     * release.
     */
    public interface Poolable {
        PoolState getPoolState();
    }

    /**
     * This base class uses a backing pool to retrieve instances created by a factory, and resets the
     * object when it is returned to the pool.
     *
     * @param <T> The type of object this pool manages.
     */
    private static final class FactoryPool<T> implements Pool<T> {
        private final Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pool<T> pool,
                    Factory<T> factory,
                    Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        /**
         * Creates an instance or re-uses one from the parent pool and calls
         * {@link Poolable#getPoolState()}{@code .}{@link PoolState#setInPool(boolean)} with {@code
         * false} if the object is {@link Poolable}.
         */
        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null from the backing pool means it had nothing to hand out, so a fresh instance
            // is created.
            if (result == null) {
                result = factory.create();
                // Guarded so the message string is built only when verbose logging is enabled for
                // this tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // The flag is cleared for reused and newly created instances alike.
            if (result instanceof Poolable) {
                Poolable poolable = (Poolable) result;
                poolable.getPoolState().setInPool(false);
            }
            return result;
        }

        /**
         * Calls {@link Poolable#getPoolState()}{@code .}{@link PoolState#setInPool(boolean)} with
         * {@code true} if the {@code instance} is {@link Poolable}, calls {@code resetter}{@link
         * Resetter#reset(Object)} with {@code instance} and then passes {@code instance} to the
         * backing pool.
         */
        @Override
        public boolean release(T instance) {
            // The in-pool flag is set before reset runs, so the resetter already sees it as true.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setInPool(true);
            }
            // Reset runs whatever the backing pool then does with the instance; the result
            // returned is that of the backing pool's release.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }
}
