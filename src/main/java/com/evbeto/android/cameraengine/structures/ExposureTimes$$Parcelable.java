/*
 * Turns an ExposureTimes collection into bytes in a Parcel and back, using the ExposureTime
 * wrapper for each item with one shared identity collection. Only the key, the item count and the
 * items are written; the longest, shortest, middle and lookup map are not. On reading, the
 * collection is built through its constructor after all items are read, so update re-sorts the
 * items and recomputes those cached values.
 */
package com.evbeto.android.cameraengine.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ExposureTimes$$Parcelable
    implements Parcelable, ParcelWrapper<ExposureTimes>
{

    /**
     * The wrapped collection, returned unchanged by getParcel.
     */
    private ExposureTimes exposureTimes$$0;
    public static final android.os.Parcelable.Creator<ExposureTimes$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ExposureTimes$$Parcelable>() {

        public ExposureTimes$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ExposureTimes$$Parcelable(ExposureTimes$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ExposureTimes$$Parcelable[] newArray(int i)
        {
            return new ExposureTimes$$Parcelable[i];
        }
    }
;

    public ExposureTimes$$Parcelable(ExposureTimes exposuretimes)
    {
        exposureTimes$$0 = exposuretimes;
    }

    public ExposureTimes getParcel()
    {
        return exposureTimes$$0;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(exposureTimes$$0, parcel, i, new IdentityCollection());
    }

    public static ExposureTimes read(Parcel parcel, IdentityCollection parcelcontext)
    {
        int i = parcel.readInt();
        if(parcelcontext.containsKey(i))
        {
            if(parcelcontext.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ExposureTimes)parcelcontext.get(i);
        }
        // The key stays only reserved while the items are read. An item that referred back to this
        // key would therefore hit the loop exception, because the collection object exists only
        // once its array is complete.
        int j = parcelcontext.reserve();
        // A negative count stands for a null array, since write emits -1 for it.
        int k = parcel.readInt();
        ExposureTime times[];
        if(k < 0)
        {
            times = null;
        } else
        {
            times = new ExposureTime[k];
            for(int l = 0; l < k; l++)
                times[l] = ExposureTime$$Parcelable.read(parcel, parcelcontext);

        }
        // The constructor runs setExposureTimes, which sorts the array by seconds and rebuilds the
        // nanosecond map, so the items end up sorted whatever order they were read in.
        ExposureTimes exposuretimes = new ExposureTimes(times);
        // The object is stored under both the reserved key and the key read from the parcel, so
        // later references to either key resolve to it.
        parcelcontext.put(j, exposuretimes);
        parcelcontext.put(i, exposuretimes);
        return exposuretimes;
    }

    public static void write(ExposureTimes exposuretimes, Parcel parcel, int i, IdentityCollection parcelcontext)
    {
        int j = parcelcontext.getKey(exposuretimes);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            int k = parcelcontext.put(exposuretimes);
            parcel.writeInt(k);
            // getExposureTimes returns the live array, and items are written in its current order.
            if(exposuretimes.getExposureTimes() == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(exposuretimes.getExposureTimes().length);
                ExposureTime times[] = exposuretimes.getExposureTimes();
                int l = times.length;
                for(int index = 0; index < l; index++)
                {
                    ExposureTime exposuretime = times[index];
                    ExposureTime$$Parcelable.write(exposuretime, parcel, i, parcelcontext);
                }

            }
        }
    }
}
