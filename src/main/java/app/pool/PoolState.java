package app.pool;

/**
 * State of a {@link FactoryPools.Poolable} object: FactoryPools marks it as being in the pool on
 * release and as taken out on acquire.
 */
public interface PoolState {
    void setInPool(boolean inPool);
}
