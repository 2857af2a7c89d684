/*
 * Turns an Aperture into bytes in an Android Parcel and back, wrapped so Android can pass it
 * between components. writeToParcel and CREATOR each start a fresh IdentityCollection and hand off
 * to the static write and read methods. Apertures$$Parcelable also calls those two methods,
 * sharing its own collection with them. Each new instance is written as an integer key followed by
 * its f-number and parameter string. An instance already written in the same pass is written as
 * its key alone, so shared references come back as one object.
 */
package com.evbeto.android.cameraengine.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Aperture$$Parcelable
    implements Parcelable, ParcelWrapper<Aperture>
{

    /**
     * The wrapped Aperture, set by the constructor and returned unchanged by getParcel.
     */
    private Aperture aperture$$0;
    public static final android.os.Parcelable.Creator<Aperture$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Aperture$$Parcelable>() {

        public Aperture$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each parcel read gets its own identity collection, so keys only link instances
            // within one write and its matching read.
            return new Aperture$$Parcelable(Aperture$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Aperture$$Parcelable[] newArray(int i)
        {
            return new Aperture$$Parcelable[i];
        }
    }
;

    public Aperture$$Parcelable(Aperture aperture)
    {
        aperture$$0 = aperture;
    }

    public Aperture getParcel()
    {
        return aperture$$0;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(aperture$$0, parcel, i, new IdentityCollection());
    }

    public static Aperture read(Parcel parcel, IdentityCollection parcelcontext)
    {
        int i = parcel.readInt();
        // A key already known in this read means the instance was rebuilt earlier, so that same
        // object is returned instead of a copy.
        if(parcelcontext.containsKey(i))
        {
            if(parcelcontext.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Aperture)parcelcontext.get(i);
        } else
        {
            // The new object is registered under a reserved key before its fields are read. The
            // fields must be read in the exact order write emits them: a double, then a string.
            int j = parcelcontext.reserve();
            Aperture aperture = new Aperture();
            parcelcontext.put(j, aperture);
            aperture.fnumber = parcel.readDouble();
            aperture.parameterValue = parcel.readString();
            parcelcontext.put(i, aperture);
            return aperture;
        }
    }

    public static void write(Aperture aperture, Parcel parcel, int i, IdentityCollection parcelcontext)
    {
        // getKey gives -1 for an instance not yet written in this pass; otherwise only its key
        // goes out, and read maps it back to the existing object.
        int j = parcelcontext.getKey(aperture);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            int k = parcelcontext.put(aperture);
            parcel.writeInt(k);
            parcel.writeDouble(aperture.fnumber);
            parcel.writeString(aperture.parameterValue);
        }
    }
}
