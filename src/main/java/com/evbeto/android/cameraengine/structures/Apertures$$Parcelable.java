/*
 * Turns an Apertures group into bytes in a Parcel and back, reusing the Aperture wrapper's static
 * read and write for every member with one shared identity collection. The parcel holds the
 * group's key, then the largest, middle and smallest apertures, then a count and the items.
 * Because those three picks normally point at members of items, each is written in full once, and
 * later occurrences are written as a key only. On reading, the array slots therefore get the same
 * objects as the picks.
 */
package com.evbeto.android.cameraengine.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Apertures$$Parcelable
    implements Parcelable, ParcelWrapper<Apertures>
{

    public static final android.os.Parcelable.Creator<Apertures$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Apertures$$Parcelable>() {

        public Apertures$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Apertures$$Parcelable(Apertures$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Apertures$$Parcelable[] newArray(int i)
        {
            return new Apertures$$Parcelable[i];
        }
    }
;
    /**
     * The wrapped group, returned unchanged by getParcel.
     */
    private Apertures apertures$$0;

    public Apertures$$Parcelable(Apertures apertures)
    {
        apertures$$0 = apertures;
    }

    public Apertures getParcel()
    {
        return apertures$$0;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(apertures$$0, parcel, i, new IdentityCollection());
    }

    public static Apertures read(Parcel parcel, IdentityCollection parcelcontext)
    {
        int i = parcel.readInt();
        if(parcelcontext.containsKey(i))
        {
            if(parcelcontext.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Apertures)parcelcontext.get(i);
        } else
        {
            // The group is registered under a reserved key before any nested aperture is read, so
            // nested keys resolve against the same collection.
            int j = parcelcontext.reserve();
            Apertures apertures = new Apertures();
            parcelcontext.put(j, apertures);
            // Reads largest, middle and smallest in the order write emitted them. Changing this
            // order on one side without the other would assign the wrong objects.
            apertures.largest = Aperture$$Parcelable.read(parcel, parcelcontext);
            apertures.middle = Aperture$$Parcelable.read(parcel, parcelcontext);
            apertures.smallest = Aperture$$Parcelable.read(parcel, parcelcontext);
            // A negative count stands for a null array, since write emits -1 for it; a count of 0
            // gives an empty array.
            int k = parcel.readInt();
            Aperture items[];
            if(k < 0)
            {
                items = null;
            } else
            {
                items = new Aperture[k];
                for(int l = 0; l < k; l++)
                    items[l] = Aperture$$Parcelable.read(parcel, parcelcontext);

            }
            // The fields are set directly and update is not called, so the cached picks come from
            // the parcel rather than being recomputed.
            apertures.items = items;
            parcelcontext.put(i, apertures);
            return apertures;
        }
    }

    public static void write(Apertures apertures, Parcel parcel, int i, IdentityCollection parcelcontext)
    {
        int j = parcelcontext.getKey(apertures);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            // The key goes out before any field so that read can register the instance before
            // reading nested apertures.
            parcel.writeInt(parcelcontext.put(apertures));
            Aperture$$Parcelable.write(apertures.largest, parcel, i, parcelcontext);
            Aperture$$Parcelable.write(apertures.middle, parcel, i, parcelcontext);
            Aperture$$Parcelable.write(apertures.smallest, parcel, i, parcelcontext);
            // A null array is encoded as the count -1, which read turns back into null.
            if(apertures.items == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(apertures.items.length);
                Aperture items[] = apertures.items;
                int k = items.length;
                for(int l = 0; l < k; l++)
                {
                    Aperture aperture = items[l];
                    Aperture$$Parcelable.write(aperture, parcel, i, parcelcontext);
                }

            }
        }
    }
}
