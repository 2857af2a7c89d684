/*
 * Keeps encoders in registration order and returns the first one whose registered class is the
 * queried class or a supertype of it, or null when none matches.
 */
package codec.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

public class EncoderRegistry {
    private final List<EncoderEntry<?>> entries = new ArrayList();

    public synchronized <T> void register(Class<T> cls, Encoder<T> encoder) {
        this.entries.add(new EncoderEntry(cls, encoder));
    }

    public synchronized <T> Encoder<T> findEncoder(Class<T> cls) {
        // Registration order settles overlaps: after register(Object.class, a) and then
        // register(String.class, b), findEncoder(String.class) returns a.
        for (EncoderEntry<?> next : this.entries) {
            if (next.matches(cls)) {
                return (Encoder<T>) next.encoder;
            }
        }
        return null;
    }

    private static final class EncoderEntry<T> {
        final Encoder<T> encoder;
        private final Class<T> dataClass;

        public EncoderEntry(Class<T> cls, Encoder<T> encoder) {
            this.dataClass = cls;
            this.encoder = encoder;
        }

        public boolean matches(Class<?> cls) {
            return this.dataClass.isAssignableFrom(cls);
        }
    }
}
