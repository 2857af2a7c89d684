/*
 * Carries a CameraInfo through an Android Parcel by copying its seven private fields with
 * Parceler's reflective InjectionUtil. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection and hand off to the static write and read. Every object is preceded by an
 * identity int, so an instance already written in the same pass goes out as that int alone and is
 * read back as the same object. write and read must handle the fields in one fixed order:
 * orientation, index, sensorOrientation, id, type, priority, focalLength.
 */
package com.evbeto.android.interop.cameracompat;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;

public class CameraInfo$$Parcelable implements Parcelable, ParcelWrapper<CameraInfo> {
    private CameraInfo cameraInfo$$0;
    /**
     * Android looks up this static CREATOR field by name to rebuild the wrapper; each call makes
     * its own identity table, so shared instances are only recognised within one parcel read.
     */
    public static final Creator<CameraInfo$$Parcelable> CREATOR = new Creator<CameraInfo$$Parcelable>() {
        @Override
        public CameraInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new CameraInfo$$Parcelable(CameraInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public CameraInfo$$Parcelable[] newArray(int size) {
            return new CameraInfo$$Parcelable[size];
        }
    };

    public CameraInfo$$Parcelable(CameraInfo cameraInfo$$2) {
        this.cameraInfo$$0 = cameraInfo$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.cameraInfo$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * A key other than -1 means this instance was already written in this pass, so only the key is
     * written and the fields are skipped; otherwise the key returned by put comes first, then the
     * fields.
     */
    public static void write(CameraInfo cameraInfo$$1, Parcel parcel, int flags, IdentityCollection identityTracker) {
        int identity = identityTracker.getKey(cameraInfo$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityTracker.put(cameraInfo$$1));
        // Fields are fetched by name as strings, so renaming a field in CameraInfo breaks this at
        // run time, not at compile time; focalLength is the only float, the rest are ints or
        // Strings.
        parcel.writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraInfo.class, cameraInfo$$1, "orientation")).intValue());
        parcel.writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraInfo.class, cameraInfo$$1, "index")).intValue());
        parcel.writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraInfo.class, cameraInfo$$1, "sensorOrientation")).intValue());
        parcel.writeString((String) InjectionUtil.getField(String.class, CameraInfo.class, cameraInfo$$1, "id"));
        parcel.writeString((String) InjectionUtil.getField(String.class, CameraInfo.class, cameraInfo$$1, "type"));
        parcel.writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, CameraInfo.class, cameraInfo$$1, "priority")).intValue());
        parcel.writeFloat(((Float) InjectionUtil.getField(Float.TYPE, CameraInfo.class, cameraInfo$$1, "focalLength")).floatValue());
    }

    /**
     * Reads the leading identity; a known id returns the cached instance, but a reserved one means
     * the object is still being built, so reading stops with an exception rather than return a
     * half-filled instance.
     */
    public static CameraInfo read(Parcel parcel, IdentityCollection identityTracker) {
        int identity = parcel.readInt();
        if (identityTracker.containsKey(identity)) {
            if (identityTracker.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CameraInfo) identityTracker.get(identity);
        }
        // A tracker slot is reserved and filled with the empty instance before any field is read;
        // the instance is stored under the parcel's identity only after all seven fields are set.
        int identity2 = identityTracker.reserve();
        CameraInfo cameraInfo = new CameraInfo();
        identityTracker.put(identity2, cameraInfo);
        // Reads must follow write's order exactly, because a Parcel has no field names and one
        // misplaced read shifts every later value.
        InjectionUtil.setField(CameraInfo.class, cameraInfo, "orientation", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraInfo.class, cameraInfo, "index", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraInfo.class, cameraInfo, "sensorOrientation", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraInfo.class, cameraInfo, "id", parcel.readString());
        InjectionUtil.setField(CameraInfo.class, cameraInfo, "type", parcel.readString());
        InjectionUtil.setField(CameraInfo.class, cameraInfo, "priority", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraInfo.class, cameraInfo, "focalLength", Float.valueOf(parcel.readFloat()));
        identityTracker.put(identity, cameraInfo);
        return cameraInfo;
    }

    @Override
    public CameraInfo getParcel() {
        return this.cameraInfo$$0;
    }
}
