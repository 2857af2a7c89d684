/*
 * Flattens a CameraSettings object into an Android Parcel and rebuilds it from one, using
 * Parceler's runtime helpers. The wrapper holds one instance. writeToParcel and the CREATOR each
 * start a fresh IdentityCollection and pass it to the static write and read methods, which walk
 * the object's private fields by reflection in one fixed order. Each object is prefixed by an
 * integer identity, so an instance met twice in the same parcel is written once and read back as
 * the same reference. The nested Aperture is handled by its own wrapper, which shares the same
 * identity map.
 */
package com.evbeto.android.cameraengine;

import android.os.Parcel;
import android.os.Parcelable;

import com.evbeto.android.cameraengine.structures.Aperture;
import com.evbeto.android.cameraengine.structures.Aperture$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable lets Android marshal it, and ParcelWrapper lets Parceler take the CameraSettings back
 * out through getParcel.
 */
public class CameraSettings$$Parcelable
    implements Parcelable, ParcelWrapper<CameraSettings>
{

    /**
     * Each parcel read starts with a fresh IdentityCollection map. Shared references are matched only within a
     * single parcel.
     */
    public static final Creator<CameraSettings$$Parcelable> CREATOR = new Creator<CameraSettings$$Parcelable>() {


        // The parcel must be positioned at the identity int that write emits first; the rebuilt
        // object is wrapped so the caller gets a Parcelable back.
        public CameraSettings$$Parcelable createFromParcel(Parcel parcel) {
            return new CameraSettings$$Parcelable(read(parcel, new IdentityCollection()));
        }

        // Required by the Parcelable.Creator contract for typed arrays; every slot starts null.
        public CameraSettings$$Parcelable[] newArray(int size) {
            return new CameraSettings$$Parcelable[size] ;
        }

    }
    ;
    /**
     * The wrapped instance, serialized by writeToParcel and returned unchanged by getParcel.
     */
    private CameraSettings cameraSettings$$0;

    public CameraSettings$$Parcelable(CameraSettings cameraSettings) {
        cameraSettings$$0 = cameraSettings;
    }

    /**
     * Zero tells Android the payload carries no file descriptors.
     */
    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh IdentityCollection map per write, matching the fresh map the CREATOR uses on the read side.
        write(cameraSettings$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Wire format: an int identity, then its fields in exactly the order read consumes them, but
     * the fields only the first time this map sees the object. Example: writing the same settings
     * twice into one parcel with one map emits the key and all fields, then just the key again.
     * Any field added, removed or reordered here must be changed in read the same way.
     */
    public static void write(CameraSettings cameraSettings$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
        int identity$$2 = identityMap$$1 .getKey(cameraSettings$$1);
        if (identity$$2 != -1) {
            parcel$$1 .writeInt(identity$$2);
        } else {
            // put registers the object and returns its new key, which goes out before the fields
            // so the reader can register the instance before reading them.
            parcel$$1 .writeInt(identityMap$$1 .put(cameraSettings$$1));
            // Fields are fetched by name through reflection, so renaming a CameraSettings field
            // breaks this at run time rather than at compile time.
            parcel$$1 .writeLong(InjectionUtil.getField(Long.TYPE, CameraSettings.class, cameraSettings$$1, "exposureTime").longValue());
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "iso")).intValue());
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "whiteBalance")).intValue());
            parcel$$1 .writeDouble(InjectionUtil.getField(Double.TYPE, CameraSettings.class, cameraSettings$$1, "defaultAperture").doubleValue());
            parcel$$1 .writeFloat(InjectionUtil.getField(Float.TYPE, CameraSettings.class, cameraSettings$$1, "manualFocusPosition").floatValue());
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "saturation")).intValue());
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "antibanding")).intValue());
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "focusMode")).intValue());
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "sharpness")).intValue());
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "meteringMode")).intValue());
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "flashMode")).intValue());
            // Booleans travel as ints, 1 for true and 0 for false.
            parcel$$1 .writeInt(((Boolean) InjectionUtil.getField(Boolean.TYPE, CameraSettings.class, cameraSettings$$1, "focusLock")).booleanValue() ? (1) : (0));
            parcel$$1 .writeInt(((Boolean) InjectionUtil.getField(Boolean.TYPE, CameraSettings.class, cameraSettings$$1, "mFaceDetectionRunning")).booleanValue() ? (1) : (0));
            parcel$$1 .writeInt(((Boolean) InjectionUtil.getField(Boolean.TYPE, CameraSettings.class, cameraSettings$$1, "autoWhiteBalanceLock")).booleanValue() ? (1) : (0));
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "focusModeBeforeLock")).intValue());
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "colorChannels")).intValue());
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "ev")).intValue());
            // The Aperture goes through its own writer with the same map, so an Aperture shared
            // elsewhere in this parcel is written once; its bytes sit between this object's
            // fields, and read must take them at the same point.
            Aperture$$Parcelable.write(((Aperture) InjectionUtil.getField(Aperture.class, CameraSettings.class, cameraSettings$$1, "aperture")), parcel$$1, flags, identityMap$$1);
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "zoomIndex")).intValue());
            parcel$$1 .writeInt(((Boolean) InjectionUtil.getField(Boolean.TYPE, CameraSettings.class, cameraSettings$$1, "imageStabilization")).booleanValue() ? (1) : (0));
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "whiteBalanceTemperature")).intValue());
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "contrast")).intValue());
            parcel$$1 .writeInt(((Boolean) InjectionUtil.getField(Boolean.TYPE, CameraSettings.class, cameraSettings$$1, "autoExposureLock")).booleanValue() ? (1) : (0));
            parcel$$1 .writeFloat(InjectionUtil.getField(Float.TYPE, CameraSettings.class, cameraSettings$$1, "zoomRatio").floatValue());
            parcel$$1 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraSettings.class, cameraSettings$$1, "exposureMode")).intValue());
        }
    }

    public CameraSettings getParcel() {
        return cameraSettings$$0;
    }

    /**
     * Mirror of write: consumes the identity int and returns the already rebuilt instance for a
     * known identity; otherwise it builds a new one and fills its fields in write's order.
     */
    public static CameraSettings read(Parcel parcel$$2, IdentityCollection identityMap$$2) {
        int identity$$1 = parcel$$2 .readInt();
        if (identityMap$$2 .containsKey(identity$$1)) {
            // An identity that is still only reserved means an object refers back to itself before
            // it was registered, which this code cannot resolve, so it stops with an exception.
            if (identityMap$$2 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((CameraSettings) identityMap$$2 .get(identity$$1));
        }
        // Reserving and filling a slot before any field is read lets nested values, such as the
        // Aperture, refer back to this instance.
        int key$$1 = identityMap$$2 .reserve();
        // Built through the no-argument constructor by reflection; any field values that
        // constructor sets are then overwritten from the parcel.
        CameraSettings cameraSettings$$3 = (InjectionUtil.callConstructor(CameraSettings.class, new Class[] {}, new Object[] {}));
        identityMap$$2 .put(key$$1, cameraSettings$$3);
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "exposureTime", parcel$$2 .readLong());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "iso", parcel$$2 .readInt());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "whiteBalance", parcel$$2 .readInt());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "defaultAperture", parcel$$2 .readDouble());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "manualFocusPosition", parcel$$2 .readFloat());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "saturation", parcel$$2 .readInt());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "antibanding", parcel$$2 .readInt());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "focusMode", parcel$$2 .readInt());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "sharpness", parcel$$2 .readInt());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "meteringMode", parcel$$2 .readInt());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "flashMode", parcel$$2 .readInt());
        // Only 1 reads as true; any other int reads as false.
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "focusLock", (parcel$$2 .readInt() == 1));
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "mFaceDetectionRunning", (parcel$$2 .readInt() == 1));
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "autoWhiteBalanceLock", (parcel$$2 .readInt() == 1));
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "focusModeBeforeLock", parcel$$2 .readInt());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "colorChannels", parcel$$2 .readInt());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "ev", parcel$$2 .readInt());
        // Must stay in the same slot as in write; reading it earlier or later shifts every field
        // after it.
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "aperture", Aperture$$Parcelable.read(parcel$$2, identityMap$$2));
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "zoomIndex", parcel$$2 .readInt());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "imageStabilization", (parcel$$2 .readInt() == 1));
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "whiteBalanceTemperature", parcel$$2 .readInt());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "contrast", parcel$$2 .readInt());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "autoExposureLock", (parcel$$2 .readInt() == 1));
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "zoomRatio", parcel$$2 .readFloat());
        InjectionUtil.setField(CameraSettings.class, cameraSettings$$3, "exposureMode", parcel$$2 .readInt());
        // Also stored under the identity number taken from the parcel, so later back-references
        // written with that number resolve to this object.
        identityMap$$2 .put(identity$$1, cameraSettings$$3);
        return cameraSettings$$3;
    }

}
