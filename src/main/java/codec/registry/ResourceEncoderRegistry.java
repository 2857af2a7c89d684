/*
 * Maps resource classes to encoders; find scans in registration order and returns the first entry
 * whose class is the requested class or a supertype of it, or null if none matches.
 */
package codec.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

public class ResourceEncoderRegistry {
    /**
     * Package-visible; register and find synchronize on the registry instance while they use the
     * list.
     */
    final List<ResourceEncoderEntry<?>> encoders = new ArrayList();

    private static final class ResourceEncoderEntry<T> {
        final ResourceEncoder<T> encoder;
        private final Class<T> resourceClass;

        ResourceEncoderEntry(Class<T> cls, ResourceEncoder<T> resourceEncoder) {
            this.resourceClass = cls;
            this.encoder = resourceEncoder;
        }

        boolean matches(Class<?> cls) {
            return this.resourceClass.isAssignableFrom(cls);
        }
    }

    public synchronized <Z> void register(Class<Z> cls, ResourceEncoder<Z> resourceEncoder) {
        this.encoders.add(new ResourceEncoderEntry(cls, resourceEncoder));
    }

    public synchronized <Z> ResourceEncoder<Z> find(Class<Z> cls) {
        int size = this.encoders.size();
        // Reading the size once is enough because the method holds the lock for the whole scan.
        for (int i = 0; i < size; i++) {
            ResourceEncoderEntry resourceEncoderEntry = (ResourceEncoderEntry) this.encoders.get(i);
            if (resourceEncoderEntry.matches(cls)) {
                return resourceEncoderEntry.encoder;
            }
        }
        return null;
    }
}
