/*
 * Carries an ICamera.Area through an Android Parcel as an identity int, the rect as a nested
 * Parcelable, then the weight. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection, so an Area repeated within one pass is written once and later only as its
 * key.
 */
package com.evbeto.android.interop.cameracompat;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.evbeto.android.interop.cameracompat.ICamera.Area;


public class ICamera$Area$$Parcelable implements Parcelable, ParcelWrapper<Area> {
    private Area area$$0;
    public static final Creator<ICamera$Area$$Parcelable> CREATOR = new Creator<ICamera$Area$$Parcelable>() {
        @Override
        public ICamera$Area$$Parcelable createFromParcel(Parcel parcel) {
            return new ICamera$Area$$Parcelable(ICamera$Area$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public ICamera$Area$$Parcelable[] newArray(int size) {
            return new ICamera$Area$$Parcelable[size];
        }
    };

    public ICamera$Area$$Parcelable(Area area$$2) {
        this.area$$0 = area$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.area$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * A tracked instance writes only its key; a new one writes its key, then the Rect through
     * writeParcelable, which also records the Rect's class so it can be rebuilt, then weight.
     */
    public static void write(Area area$$1, Parcel parcel, int flags, IdentityCollection identityTracker) {
        int identity = identityTracker.getKey(area$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityTracker.put(area$$1));
        parcel.writeParcelable(area$$1.rect, flags);
        parcel.writeInt(area$$1.weight);
    }

    /**
     * The instance is built through Area's constructor, so its arguments are read first; Java
     * evaluates them left to right, which keeps rect before weight as write put them.
     */
    public static Area read(Parcel parcel, IdentityCollection identityTracker) {
        int id = parcel.readInt();
        if (identityTracker.containsKey(id)) {
            if (identityTracker.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Area) identityTracker.get(id);
        } else {
            // The slot is reserved while the constructor arguments are read and is filled once the
            // Area exists; the instance is then also stored under the id taken from the parcel.
            int indentity = identityTracker.reserve();
            Area instance = new Area(
            (android.graphics.Rect) parcel.readParcelable(ICamera$Area$$Parcelable.class.getClassLoader()),
            parcel.readInt()
            );
            identityTracker.put(indentity, instance);
            identityTracker.put(id, instance);
            return instance;
        }
    }

    @Override
    public Area getParcel() {
        return this.area$$0;
    }
}
