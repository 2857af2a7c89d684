/*
 * Turns a FloatRange into bytes in a Parcel and back. Each new instance is written as a key
 * followed by its high and low floats. A range already written in the same pass is written as its
 * key alone, and read returns the object rebuilt earlier for that key.
 */
package com.evbeto.android.cameraengine.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FloatRange$$Parcelable
    implements Parcelable, ParcelWrapper<FloatRange>
{

    /**
     * The wrapped range, returned unchanged by getParcel.
     */
    private FloatRange floatRange$$0;
    public static final android.os.Parcelable.Creator<FloatRange$$Parcelable> CREATOR = new android.os.Parcelable.Creator<FloatRange$$Parcelable>() {

        public FloatRange$$Parcelable createFromParcel(Parcel parcel)
        {
            return new FloatRange$$Parcelable(FloatRange$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public FloatRange$$Parcelable[] newArray(int i)
        {
            return new FloatRange$$Parcelable[i];
        }
    }
;

    public FloatRange$$Parcelable(FloatRange floatrange)
    {
        floatRange$$0 = floatrange;
    }

    public FloatRange getParcel()
    {
        return floatRange$$0;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(floatRange$$0, parcel, i, new IdentityCollection());
    }

    public static FloatRange read(Parcel parcel, IdentityCollection parcelcontext)
    {
        int i = parcel.readInt(); 
        // A key already present means this range was rebuilt earlier in the read, so the same
        // object is returned.
        if(parcelcontext.containsKey(i))
        {
            if(parcelcontext.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (FloatRange)parcelcontext.get(i);
        } else
        {
            // The instance is registered under a reserved key before its fields are read.
            int j = parcelcontext.reserve();
            FloatRange floatrange = new FloatRange();
            parcelcontext.put(j, floatrange);
            // High is read before low, matching the order write emits them; swapping either side
            // alone would exchange the two bounds.
            floatrange.high = parcel.readFloat();
            floatrange.low = parcel.readFloat();
            parcelcontext.put(i, floatrange);
            return floatrange;
        }
    }

    public static void write(FloatRange floatrange, Parcel parcel, int i, IdentityCollection parcelcontext)
    {
        // getKey gives -1 for a range not yet written in this pass; a known range is written as
        // its key only.
        int j = parcelcontext.getKey(floatrange);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            int k = parcelcontext.put(floatrange);
            parcel.writeInt(k);
            parcel.writeFloat(floatrange.high);
            parcel.writeFloat(floatrange.low);
        }
    }
}
