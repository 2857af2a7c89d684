/*
 * Caches a list of classes for each pair of data and resource class, with access locked on the
 * map, and returns null on a miss. Lookups reuse one shared key taken with getAndSet(null) and put
 * back afterwards. put builds a new key, so the shared key never enters the map.
 */
package codec.registry;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;
import com.bumptech.glide.util.MultiClassKey;

public class TypePairCache {
    private final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference();

    public List<Class<?>> get(Class<?> dataClass, Class<?> resourceClass) {
        List<Class<?>> list;
        MultiClassKey andSet = this.reusableKey.getAndSet(null);
        if (andSet == null) {
            andSet = new MultiClassKey(dataClass, resourceClass);
        } else {
            andSet.set(dataClass, resourceClass);
        }
        synchronized (this.cache) {
            list = (List) this.cache.get(andSet);
        }
        this.reusableKey.set(andSet);
        return list;
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, List<Class<?>> list) {
        synchronized (this.cache) {
            this.cache.put(new MultiClassKey(dataClass, resourceClass), list);
        }
    }
}
