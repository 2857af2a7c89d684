package com.evbeto.android.interop.cameracompat;

import android.os.Parcel;
import android.os.Parcelable;

import zf.a_2;
import zf.b_2;
import zf.e_2;
import zf.f_2;

/**
 * Parcelable wrapper holding one CameraInfo; getParcel returns the same instance it was built
 * with.
 */
public class CameraInfo$$Parcelable implements Parcelable, e_2<CameraInfo> {
    private CameraInfo cameraInfo$$0;
    public static final Creator<CameraInfo$$Parcelable> CREATOR = new Creator<CameraInfo$$Parcelable>() {
        @Override
        public CameraInfo$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel starts its own tracker, as writeToParcel does for each
            // write.
            return new CameraInfo$$Parcelable(CameraInfo$$Parcelable.read(parcel, new a_2()));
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
        write(this.cameraInfo$$0, parcel, flags, new a_2());
    }

    public static void write(CameraInfo cameraInfo$$1, Parcel parcel, int flags, a_2 identityTracker) {
        int identity = identityTracker.c(cameraInfo$$1);
        // On any result but -1 only that int is written and no fields follow, so read must take
        // its short path for the same value.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityTracker.e(cameraInfo$$1));
        // Field order here is not declaration order. Read must consume the same sequence with
        // matching int, String and float calls, or every later value shifts.
        parcel.writeInt(((Integer) b_2.b(Integer.TYPE, CameraInfo.class, cameraInfo$$1, "orientation")).intValue());
        parcel.writeInt(((Integer) b_2.b(Integer.TYPE, CameraInfo.class, cameraInfo$$1, "index")).intValue());
        parcel.writeInt(((Integer) b_2.b(Integer.TYPE, CameraInfo.class, cameraInfo$$1, "sensorOrientation")).intValue());
        parcel.writeString((String) b_2.b(String.class, CameraInfo.class, cameraInfo$$1, "id"));
        parcel.writeString((String) b_2.b(String.class, CameraInfo.class, cameraInfo$$1, "type"));
        parcel.writeInt(((Integer) b_2.b(Integer.TYPE, CameraInfo.class, cameraInfo$$1, "priority")).intValue());
        parcel.writeFloat(((Float) b_2.b(Float.TYPE, CameraInfo.class, cameraInfo$$1, "focalLength")).floatValue());
    }

    public static CameraInfo read(Parcel parcel, a_2 identityTracker) {
        int identity = parcel.readInt();
        // Ids taken this way carry no field data, matching the lone int that write emits.
        if (identityTracker.a(identity)) {
            if (identityTracker.d(identity)) {
                throw new f_2("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CameraInfo) identityTracker.b(identity);
        }
        // The empty instance is registered before any field is read.
        int identity2 = identityTracker.g();
        CameraInfo cameraInfo = new CameraInfo();
        identityTracker.f(identity2, cameraInfo);
        b_2.d(CameraInfo.class, cameraInfo, "orientation", Integer.valueOf(parcel.readInt()));
        b_2.d(CameraInfo.class, cameraInfo, "index", Integer.valueOf(parcel.readInt()));
        b_2.d(CameraInfo.class, cameraInfo, "sensorOrientation", Integer.valueOf(parcel.readInt()));
        b_2.d(CameraInfo.class, cameraInfo, "id", parcel.readString());
        b_2.d(CameraInfo.class, cameraInfo, "type", parcel.readString());
        b_2.d(CameraInfo.class, cameraInfo, "priority", Integer.valueOf(parcel.readInt()));
        b_2.d(CameraInfo.class, cameraInfo, "focalLength", Float.valueOf(parcel.readFloat()));
        // Registered a second time, under the id that came from the parcel.
        identityTracker.f(identity, cameraInfo);
        return cameraInfo;
    }

    @Override
    public CameraInfo getParcel() {
        return this.cameraInfo$$0;
    }
}
