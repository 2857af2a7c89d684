/*
 * Carries a Size through an Android Parcel as an identity int followed by width and height.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection, so a Size repeated within
 * one pass is written once and afterwards only as its key, and is read back as the same object.
 */
package com.evbeto.android.interop.cameracompat;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import android.os.Parcel;
import android.os.Parcelable;


public class Size$$Parcelable implements Parcelable, ParcelWrapper<Size> {
    private Size size$$0;
    public static final Creator<Size$$Parcelable> CREATOR = new Creator<Size$$Parcelable>() {
        @Override
        public Size$$Parcelable createFromParcel(Parcel parcel) {
            return new Size$$Parcelable(Size$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Size$$Parcelable[] newArray(int size) {
            return new Size$$Parcelable[size];
        }
    };

    public Size$$Parcelable(Size size$$2) {
        this.size$$0 = size$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.size$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Example: an untracked 640x480 Size writes its new key, then 640, then 480; writing the same
     * object again in that pass writes only the key.
     */
    public static void write(Size size$$1, Parcel parcel, int flags, IdentityCollection identityTracker) {
        int identity = identityTracker.getKey(size$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityTracker.put(size$$1));
        parcel.writeInt(size$$1.width);
        parcel.writeInt(size$$1.height);
    }

    /**
     * Builds through the no-argument constructor and assigns the public fields, reading width
     * before height to mirror write.
     */
    public static Size read(Parcel parcel, IdentityCollection identityTracker) {
        int id = parcel.readInt();
        if (identityTracker.containsKey(id)) {
            // A reserved id means that instance is still being filled, so returning it would give
            // a half-built Size.
            if (identityTracker.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Size) identityTracker.get(id);
        } else {
            // The reserved slot holds the new instance while its fields are read; once width and
            // height are set, it is also stored under the id from the parcel.
            int indentity = identityTracker.reserve();
            Size instance = new Size();
            identityTracker.put(indentity, instance);
            instance.width = parcel.readInt();
            instance.height = parcel.readInt();
            identityTracker.put(id, instance);
            return instance;
        }
    }

    @Override
    public Size getParcel() {
        return this.size$$0;
    }
}
