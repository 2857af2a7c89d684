/*
 * Adapts a ClassLoaderParcelableCreator to the platform Parcelable.ClassLoaderCreator interface so
 * it can serve as a Parcelable CREATOR, each of its three methods forwarding to the wrapped
 * callbacks.
 */
package core.cancel;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public final class ParcelableCreators {
    @Deprecated
    public static <T> Parcelable.Creator<T> createParcelableCreator(ClassLoaderParcelableCreator<T> callbacks) {
        return new ClassLoaderCreatorAdapter<>(callbacks);
    }

    static class ClassLoaderCreatorAdapter<T> implements Parcelable.ClassLoaderCreator<T> {
        private final ClassLoaderParcelableCreator<T> delegate;

        ClassLoaderCreatorAdapter(ClassLoaderParcelableCreator<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public T createFromParcel(Parcel source) {
            // The one-argument path passes a null class loader, so the delegate must handle a null
            // loader.
            return delegate.createFromParcel(source, null);
        }

        @Override
        public T createFromParcel(Parcel source, ClassLoader classLoader) {
            return delegate.createFromParcel(source, classLoader);
        }

        @Override
        public T[] newArray(int size) {
            return delegate.newArray(size);
        }
    }
}
