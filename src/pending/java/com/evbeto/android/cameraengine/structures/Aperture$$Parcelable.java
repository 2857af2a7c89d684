package com.evbeto.android.cameraengine.structures;

import android.os.Parcel;
import android.os.Parcelable;

import zf.a_2;
import zf.e_2;
import zf.f_2;

/**
 * Parcel form of Aperture. read() must consume the fields in exactly the order write() emits them.
 */
public class Aperture$$Parcelable
    implements Parcelable, e_2<Aperture>
{

    private Aperture aperture$$0;
    public static final android.os.Parcelable.Creator<Aperture$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Aperture$$Parcelable>() {

        public Aperture$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Aperture$$Parcelable(Aperture$$Parcelable.read(parcel, new a_2()));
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
        write(aperture$$0, parcel, i, new a_2());
    }

    public static Aperture read(Parcel parcel, a_2 parcelcontext)
    {
        // write() always puts this int first, in both of its branches.
        int i = parcel.readInt();
        if(parcelcontext.a(i))
        {
            if(parcelcontext.d(i))
                throw new f_2("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Aperture)parcelcontext.b(i);
        } else
        {
            int j = parcelcontext.g();
            Aperture aperture = new Aperture();
            parcelcontext.f(j, aperture);
            // Must match write(): the double fnumber first, then the string parameterValue.
            aperture.fnumber = parcel.readDouble();
            aperture.parameterValue = parcel.readString();
            parcelcontext.f(i, aperture);
            return aperture;
        }
    }

    public static void write(Aperture aperture, Parcel parcel, int i, a_2 parcelcontext)
    {
        int j = parcelcontext.c(aperture);
        // Any value other than -1 means only the int is written, and no field data follows.
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            int k = parcelcontext.e(aperture);
            parcel.writeInt(k);
            parcel.writeDouble(aperture.fnumber);
            parcel.writeString(aperture.parameterValue);
        }
    }
}
