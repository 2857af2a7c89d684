/*
 * Wraps an IntRange so it can be passed in a Parcel, keeping shared instances shared. Each
 * instance is written as an identity key, and its fields follow only the first time that instance
 * is seen. read looks the key up in an IdentityCollection to hand back the same object for
 * repeats. createFromParcel and writeToParcel each start with a fresh collection, so identity
 * holds only within a single parcelling pass.
 */
package com.evbeto.android.cameraengine.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel form of IntRange. The fields travel high first, then low, and read() must keep that
 * order.
 */
public class IntRange$$Parcelable
    implements Parcelable, ParcelWrapper<IntRange>
{

    /**
     * The wrapped range; writeToParcel writes it and getParcel returns it unchanged.
     */
    private IntRange intRange$$0;
    public static final android.os.Parcelable.Creator<IntRange$$Parcelable> CREATOR = new android.os.Parcelable.Creator<IntRange$$Parcelable>() {

        public IntRange$$Parcelable createFromParcel(Parcel parcel)
        {
            return new IntRange$$Parcelable(IntRange$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public IntRange$$Parcelable[] newArray(int i)
        {
            return new IntRange$$Parcelable[i];
        }
    }
;

    public IntRange$$Parcelable(IntRange intrange)
    {
        intRange$$0 = intrange;
    }

    public IntRange getParcel()
    {
        return intRange$$0;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(intRange$$0, parcel, i, new IdentityCollection());
    }

    public static IntRange read(Parcel parcel, IdentityCollection parcelcontext)
    {
        // The first int is always the identity key that write put down for this instance.
        int i = parcel.readInt(); 
        if(parcelcontext.containsKey(i))
        {
            // A key that is reserved but has no object yet means a read of this same instance is
            // still in progress.
            if(parcelcontext.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (IntRange)parcelcontext.get(i);
        } else
        {
            // The slot is reserved and filled before the fields are read, so nested references to
            // it resolve during the read.
            int j = parcelcontext.reserve();
            IntRange intrange = new IntRange();
            parcelcontext.put(j, intrange);
            // Swapping these two reads would silently exchange low and high, since both are plain
            // ints.
            intrange.high = parcel.readInt();
            intrange.low = parcel.readInt();
            // The stream's key is mapped too, so later occurrences of the same key return this
            // object.
            parcelcontext.put(i, intrange);
            return intrange;
        }
    }

    public static void write(IntRange intrange, Parcel parcel, int i, IdentityCollection parcelcontext)
    {
        // getKey returns -1 for an instance that has not been written yet in this pass.
        int j = parcelcontext.getKey(intrange);
        // Any value other than -1 means only the int is written, and the two ints are skipped.
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            // The new key goes out first, which matches read, where the key comes before high and
            // low.
            int k = parcelcontext.put(intrange);
            parcel.writeInt(k);
            parcel.writeInt(intrange.high);
            parcel.writeInt(intrange.low);
        }
    }
}
