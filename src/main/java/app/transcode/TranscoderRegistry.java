/*
 * Keeps registered transcoders in registration order and picks one for a pair of classes. A lookup
 * returns the identity UnitTranscoder when the wanted class is already assignable from the data
 * class. Otherwise it takes the first entry whose source type accepts the data class and whose
 * target type fits the wanted class. All methods synchronize on the registry, so registration and
 * lookup can come from different threads.
 */
package app.transcode;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    public synchronized <Z, R> ResourceTranscoder<Z, R> a(Class<Z> dataClass, Class<R> resourceClass) {
        if (resourceClass.isAssignableFrom(dataClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(dataClass, resourceClass)) {
                // The first match wins, so an earlier registration shadows a later one for the
                // same pair.
                return (ResourceTranscoder<Z, R>) entry.transcoder;
            }
        }
        throw new IllegalArgumentException("No transcoder registered to transcode from " + dataClass + " to "
                + resourceClass);
    }

    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(Class<Z> dataClass, Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        if (resourceClass.isAssignableFrom(dataClass)) {
            result.add(resourceClass);
            return result;
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(dataClass, resourceClass)) {
                // Adds the requested class, not the entry's own class, once for each matching
                // entry, so two matches give a list holding the same class twice. With no match,
                // the list is empty and no exception is thrown.
                result.add(resourceClass);
            }
        }
        return result;
    }

    public synchronized <Z, R> void register(Class<Z> fromClass, Class<R> toClass, ResourceTranscoder<Z, R> transcoder) {
        transcoders.add(new TranscoderEntry<Z, R>(fromClass, toClass, transcoder));
    }

    private static final class TranscoderEntry<Z, R> {
        final ResourceTranscoder<Z, R> transcoder;

        private final Class<Z> dataClass;
        private final Class<R> resourceClass;

        TranscoderEntry(Class<Z> dataClass, Class<R> resourceClass, ResourceTranscoder<Z, R> transcoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

        public boolean matches(Class<?> dataClass, Class<?> resourceClass) {
            // For example, an entry from Bitmap to BitmapDrawable matches a request for Bitmap to
            // Drawable. An entry from Bitmap to Drawable does not match a request for Bitmap to
            // BitmapDrawable.
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
