/*
 * Turns an ExposureTime into bytes in a Parcel and back through static read and write methods,
 * which ExposureTimes$$Parcelable also calls with its shared identity collection. Each new
 * instance is written as a key, then seconds as a double, the discouraged flag as an int, and the
 * parameter string. An instance already written in the same pass is written as its key alone, and
 * read returns the object rebuilt earlier for that key.
 */
package com.evbeto.android.cameraengine.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ExposureTime$$Parcelable
    implements Parcelable, ParcelWrapper<ExposureTime>
{

    public static final android.os.Parcelable.Creator<ExposureTime$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ExposureTime$$Parcelable>() {

        public ExposureTime$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ExposureTime$$Parcelable(ExposureTime$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ExposureTime$$Parcelable[] newArray(int i)
        {
            return new ExposureTime$$Parcelable[i];
        }
    }
;
    /**
     * The wrapped exposure time, returned unchanged by getParcel.
     */
    private ExposureTime exposureTime$$0;

    public ExposureTime$$Parcelable(ExposureTime exposuretime)
    {
        exposureTime$$0 = exposuretime;
    }

    public ExposureTime getParcel()
    {
        return exposureTime$$0;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(exposureTime$$0, parcel, i, new IdentityCollection());
    }

    public static ExposureTime read(Parcel parcel, IdentityCollection parcelcontext)
    {
        int i = parcel.readInt();
        // A key already present means the instance was rebuilt earlier in this read, so the same
        // object is returned.
        if(parcelcontext.containsKey(i))
        {
            if(parcelcontext.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ExposureTime)parcelcontext.get(i);
        } else
        {
            // The instance is registered under a reserved key before its fields are filled in.
            int j = parcelcontext.reserve();
            ExposureTime exposuretime = new ExposureTime();
            parcelcontext.put(j, exposuretime);
            // Fields are read in the order write emits them: double, int flag, string.
            exposuretime.seconds = parcel.readDouble();
            // The flag travels as an int: exactly 1 reads as true, and any other value reads as
            // false.
            exposuretime.discouraged = parcel.readInt() == 1;
            exposuretime.parameterValue = parcel.readString();
            parcelcontext.put(i, exposuretime);
            return exposuretime;
        }
    }

    public static void write(ExposureTime exposuretime, Parcel parcel, int i, IdentityCollection parcelcontext)
    {
        // getKey gives -1 for an instance not yet written in this pass; a known instance is
        // written as its key only.
        int j = parcelcontext.getKey(exposuretime);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            int k = parcelcontext.put(exposuretime);
            parcel.writeInt(k);
            parcel.writeDouble(exposuretime.seconds);
            // Parcel writes have no boolean form used here, so the flag is sent as 1 or 0.
            parcel.writeInt(((exposuretime.discouraged ? 1 : 0)));
            parcel.writeString(exposuretime.parameterValue);
        }
    }
}
