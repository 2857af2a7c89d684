/*
 * Holds transcoders in an ordered list and answers which ones can turn a given resource class into
 * a requested class. getTranscoders and getResourceClasses use the same match test and return
 * matches in list order, or an empty list when none match. registerFirst puts an entry ahead of
 * all earlier ones.
 */
package codec.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class TranscoderRegistry {
    private final List<TranscoderEntry<?, ?>> entries = new ArrayList();

    private static class TranscoderEntry<T, R> {
        private final Class<T> fromClass;
        final Class<R> out;
        final ResourceTranscoder<T, R> transcoder;

        public TranscoderEntry(Class<T> cls, Class<R> cls2, ResourceTranscoder<T, R> transcoder) {
            this.fromClass = cls;
            this.out = cls2;
            this.transcoder = transcoder;
        }

        public boolean matches(Class<?> cls, Class<?> cls2) {
            // Input is matched against a supertype and output against a subtype: an entry from
            // Object to String matches a query for Integer to CharSequence, but not one for
            // Integer to StringBuilder.
            return this.fromClass.isAssignableFrom(cls) && cls2.isAssignableFrom(this.out);
        }
    }

    public synchronized <T, R> void register(ResourceTranscoder<T, R> transcoder, Class<T> cls, Class<R> cls2) {
        this.entries.add(new TranscoderEntry(cls, cls2, transcoder));
    }

    public synchronized <T, R> List<ResourceTranscoder<T, R>> getTranscoders(Class<T> cls, Class<R> cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (TranscoderEntry transcoderEntry : this.entries) {
            if (transcoderEntry.matches(cls, cls2)) {
                arrayList.add(transcoderEntry.transcoder);
            }
        }
        return arrayList;
    }

    public synchronized <T, R> List<Class<R>> getResourceClasses(Class<T> cls, Class<R> cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (TranscoderEntry transcoderEntry : this.entries) {
            if (transcoderEntry.matches(cls, cls2)) {
                // Returns the registered output classes, which may be subtypes of the requested
                // class.
                arrayList.add(transcoderEntry.out);
            }
        }
        return arrayList;
    }

    public synchronized <T, R> void registerFirst(ResourceTranscoder<T, R> transcoder, Class<T> cls, Class<R> cls2) {
        this.entries.add(0, new TranscoderEntry(cls, cls2, transcoder));
    }
}
