/*
 * Caches load paths keyed by a triple of data, resource and transcode class, with every map access
 * locked on the map. Lookups borrow one shared mutable key instead of allocating, while put always
 * stores a newly built key.
 */
package codec.registry;

import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;
import com.bumptech.glide.util.MultiClassKey;
import com.bumptech.glide.load.engine.LoadPath;

public class LoadPathCache {
    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference();

    private MultiClassKey obtainKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // getAndSet(null) gives the shared key to one thread at a time; a thread that finds it
        // taken builds its own, and each lookup puts its key back when it is done.
        MultiClassKey andSet = this.reusableKey.getAndSet(null);
        if (andSet == null) {
            andSet = new MultiClassKey();
        }
        andSet.set(dataClass, resourceClass, transcodeClass);
        return andSet;
    }

    public boolean contains(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        boolean containsKey;
        MultiClassKey obtainKey = obtainKey(dataClass, resourceClass, transcodeClass);
        synchronized (this.cache) {
            containsKey = this.cache.containsKey(obtainKey);
        }
        // A key stored with a null load path makes this return true while get returns null.
        this.reusableKey.set(obtainKey);
        return containsKey;
    }

    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        MultiClassKey obtainKey = obtainKey(dataClass, resourceClass, transcodeClass);
        LoadPath<Data, TResource, Transcode> loadPath = null;
        synchronized (this.cache) {
            LoadPath<?, ?, ?> loadPath2 = (LoadPath) this.cache.get(obtainKey);
            if (loadPath2 != null) {
                loadPath = (LoadPath<Data, TResource, Transcode>) loadPath2;
            }
        }
        this.reusableKey.set(obtainKey);
        return loadPath;
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, LoadPath<?, ?, ?> loadPath) {
        synchronized (this.cache) {
            ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> arrayMap = this.cache;
            // A stored key must never be the shared one, because later lookups overwrite its
            // classes and would change a key already inside the map.
            MultiClassKey multiClassKey = new MultiClassKey(dataClass, resourceClass, transcodeClass);
            arrayMap.put(multiClassKey, loadPath);
        }
    }
}
