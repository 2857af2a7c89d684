/*
 * Callbacks for rebuilding a parceled object with an explicit class loader, adapted to
 * Parcelable.Creator by ParcelableCreators.
 */
package core.cancel;

import android.os.Parcel;

@Deprecated
public interface ClassLoaderParcelableCreator<T> {
    T createFromParcel(Parcel in, ClassLoader loader);

    T[] newArray(int size);
}
