package com.evbeto.android.interop.cameracompat.camera2;

import android.graphics.Rect;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.ICamera$Area$$Parcelable;
import com.evbeto.android.interop.cameracompat.Size;
import com.evbeto.android.interop.cameracompat.Size$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import zf.e_2;
import zf.f_2;

/**
 * Parcelable wrapper for CameraParameters. write() and read() walk the same fields in the same
 * order; adding, removing or reordering a field in one without the other misaligns every field
 * after it. Fields are addressed by name strings, so renaming a field in CameraParameters must be
 * mirrored in both methods. The transient device, capabilities and context are not written.
 */
public class CameraParameters$$Parcelable implements Parcelable, e_2<CameraParameters> {

    private CameraParameters cameraParameters;

    public CameraParameters$$Parcelable(CameraParameters parameters) {
        cameraParameters = parameters;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts a new identity map, and CREATOR does the same for reads.
        write(cameraParameters, parcel, flags, new zf.a_2());
    }

    public static void write(CameraParameters parameters, Parcel parcel, int flags, zf.a_2 identityMap) {
        int identity = identityMap.c(parameters);
        // With a result other than -1, only that int is written and no fields follow; read() has a
        // matching short path.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        } else {
            parcel.writeInt(identityMap.e(parameters));
        }
        parcel.writeFloat(zf.b_2.b(float.class, CameraParameters.class, parameters, "mLensFocusDistance"));
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mColorCorrectionMode"));
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mSensorSensitivity"));
        // Booleans travel as ints 1 or 0, and read() treats only 1 as true.
        parcel.writeInt(zf.b_2.b(boolean.class, CameraParameters.class, parameters, "mAutofocusIdleFlag") ? 1 : 0);
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mDirty"));
        parcel.writeDouble(zf.b_2.b(double.class, CameraParameters.class, parameters, "mGpsLongitude"));
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mControlAfMode"));
        // A null location or crop rectangle is allowed; writeParcelable and readParcelable pass
        // null through.
        parcel.writeParcelable(zf.b_2.b(Location.class, CameraParameters.class, parameters, "mLocation"), flags);
        parcel.writeDouble(zf.b_2.b(double.class, CameraParameters.class, parameters, "mGpsAltitude"));
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mFlashMode"));
        parcel.writeInt(zf.b_2.b(boolean.class, CameraParameters.class, parameters, "mControlAeLock") ? 1 : 0);
        parcel.writeString(zf.b_2.b(String.class, CameraParameters.class, parameters, "mCurrentWhiteBalance"));
        parcel.writeInt(zf.b_2.b(boolean.class, CameraParameters.class, parameters, "mRawCompression") ? 1 : 0);
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mControlAeMode"));
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mControlEffectMode"));
        parcel.writeString(zf.b_2.b(String.class, CameraParameters.class, parameters, "mCurrentFocusMode"));
        Size$$Parcelable.write(zf.b_2.b(Size.class, CameraParameters.class, parameters, "mPreviewSize"), parcel, flags, identityMap);
        // A list is written as -1 when null, otherwise as its count followed by each area. An
        // empty list writes 0 and reads back as an empty list, not null.
        if (zf.b_2.c(new zf.b_2.c_2<List<ICamera.Area>>(), CameraParameters.class, parameters, "mFocusAreas") == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(zf.b_2.c(new zf.b_2.c_2<List<ICamera.Area>>(), CameraParameters.class, parameters, "mFocusAreas").size());
            for (ICamera.Area area : zf.b_2.c(new zf.b_2.c_2<List<ICamera.Area>>(), CameraParameters.class, parameters, "mFocusAreas")) {
                ICamera$Area$$Parcelable.write(area, parcel, flags, identityMap);
            }
        }
        parcel.writeString(zf.b_2.b(String.class, CameraParameters.class, parameters, "mRawFilename"));
        if (zf.b_2.c(new zf.b_2.c_2<List<ICamera.Area>>(), CameraParameters.class, parameters, "mMeteringAreas") == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(zf.b_2.c(new zf.b_2.c_2<List<ICamera.Area>>(), CameraParameters.class, parameters, "mMeteringAreas").size());
            for (ICamera.Area area : zf.b_2.c(new zf.b_2.c_2<List<ICamera.Area>>(), CameraParameters.class, parameters, "mMeteringAreas")) {
                ICamera$Area$$Parcelable.write(area, parcel, flags, identityMap);
            }
        }
        parcel.writeLong(zf.b_2.b(long.class, CameraParameters.class, parameters, "mSensorExposureTime"));
        // JPEG qualities go as single bytes to match the field type, so the unset value 127
        // survives the round trip.
        parcel.writeByte(zf.b_2.b(byte.class, CameraParameters.class, parameters, "mJpegThumbnailQuality"));
        parcel.writeString(zf.b_2.b(String.class, CameraParameters.class, parameters, "mCameraId"));
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mControlVideoStabilizationMode"));
        Size$$Parcelable.write(zf.b_2.b(Size.class, CameraParameters.class, parameters, "mPictureSize"), parcel, flags, identityMap);
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mControlAeAntibandingMode"));
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mJpegOrientation"));
        parcel.writeInt(zf.b_2.b(boolean.class, CameraParameters.class, parameters, "mPrecaptureFlag") ? 1 : 0);
        parcel.writeByte(zf.b_2.b(byte.class, CameraParameters.class, parameters, "mJpegQuality"));
        parcel.writeString(zf.b_2.b(String.class, CameraParameters.class, parameters, "mCurrentAntibanding"));
        parcel.writeInt(zf.b_2.b(boolean.class, CameraParameters.class, parameters, "mControlAwbLock") ? 1 : 0);
        parcel.writeParcelable(zf.b_2.b(Rect.class, CameraParameters.class, parameters, "mScalerCropRegion"), flags);
        parcel.writeLong(zf.b_2.b(long.class, CameraParameters.class, parameters, "mGpsTimestamp"));
        parcel.writeString(zf.b_2.b(String.class, CameraParameters.class, parameters, "mCurrentFlashMode"));
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mCurrentExposureCompensation"));
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mCurrentZoom"));
        parcel.writeInt(zf.b_2.b(boolean.class, CameraParameters.class, parameters, "mAutofocusCancelFlag") ? 1 : 0);
        parcel.writeInt(zf.b_2.b(boolean.class, CameraParameters.class, parameters, "mRawCapture") ? 1 : 0);
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mCurrentSensorSensitivity"));
        parcel.writeLong(zf.b_2.b(long.class, CameraParameters.class, parameters, "mCurrentExposureTime"));
        parcel.writeInt(zf.b_2.b(boolean.class, CameraParameters.class, parameters, "mAutofocusStartFlag") ? 1 : 0);
        parcel.writeString(zf.b_2.b(String.class, CameraParameters.class, parameters, "mCurrentSceneMode"));
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mControlSceneMode"));
        parcel.writeInt(zf.b_2.b(boolean.class, CameraParameters.class, parameters, "mFaceDetection") ? 1 : 0);
        parcel.writeString(zf.b_2.b(String.class, CameraParameters.class, parameters, "mCurrentColorEffect"));
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mControlAwbMode"));
        parcel.writeInt(zf.b_2.b(boolean.class, CameraParameters.class, parameters, "mPerformPrecaptureSequence") ? 1 : 0);
        parcel.writeInt(zf.b_2.b(int.class, CameraParameters.class, parameters, "mControlAeExposureCompensation"));
        parcel.writeDouble(zf.b_2.b(double.class, CameraParameters.class, parameters, "mGpsLatitude"));
        parcel.writeInt(zf.b_2.b(boolean.class, CameraParameters.class, parameters, "mOisEnabled") ? 1 : 0);
        // The gains are not written directly; this int from getColorTemperature() goes instead,
        // and it is -1 when there are no gains.
        parcel.writeInt(parameters.getColorTemperature());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CameraParameters$$Parcelable> CREATOR = new Parcelable.Creator<CameraParameters$$Parcelable>() {
        @Override
        public CameraParameters$$Parcelable createFromParcel(Parcel parcel) {
            return new CameraParameters$$Parcelable(read(parcel, new zf.a_2()));
        }

        @Override
        public CameraParameters$$Parcelable[] newArray(int size) {
            return new CameraParameters$$Parcelable[size];
        }
    };

    public static CameraParameters read(Parcel parcel, zf.a_2 identityMap) {
        int identity = parcel.readInt();
        // A known identity returns the existing instance without reading fields, matching the
        // short form write() emits.
        if (identityMap.a(identity)) {
            if (identityMap.d(identity)) {
                throw new f_2("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (CameraParameters) identityMap.b(identity);
        }
        int reservation = identityMap.g();
        // The no-arg constructor runs the field initializers first, and every parceled field then
        // overwrites them. The device and capabilities stay null until initialize().
        CameraParameters parameters = new CameraParameters();
        identityMap.f(reservation, parameters);
        zf.b_2.d(CameraParameters.class, parameters, "mLensFocusDistance", parcel.readFloat());
        zf.b_2.d(CameraParameters.class, parameters, "mColorCorrectionMode", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mSensorSensitivity", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mAutofocusIdleFlag", (parcel.readInt() == 1));
        zf.b_2.d(CameraParameters.class, parameters, "mDirty", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mGpsLongitude", parcel.readDouble());
        zf.b_2.d(CameraParameters.class, parameters, "mControlAfMode", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mLocation", (Location) parcel.readParcelable(CameraParameters$$Parcelable.class.getClassLoader()));
        zf.b_2.d(CameraParameters.class, parameters, "mGpsAltitude", parcel.readDouble());
        zf.b_2.d(CameraParameters.class, parameters, "mFlashMode", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mControlAeLock", (parcel.readInt() == 1));
        zf.b_2.d(CameraParameters.class, parameters, "mCurrentWhiteBalance", parcel.readString());
        zf.b_2.d(CameraParameters.class, parameters, "mRawCompression", (parcel.readInt() == 1));
        zf.b_2.d(CameraParameters.class, parameters, "mControlAeMode", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mControlEffectMode", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mCurrentFocusMode", parcel.readString());
        zf.b_2.d(CameraParameters.class, parameters, "mPreviewSize", Size$$Parcelable.read(parcel, identityMap));
        // A negative count restores null; zero gives an empty list.
        int focusAreaCount = parcel.readInt();
        if (focusAreaCount < 0) {
            zf.b_2.d(CameraParameters.class, parameters, "mFocusAreas", null);
        } else {
            List<ICamera.Area> focusAreas = new ArrayList<>(focusAreaCount);
            for (int i = 0; i < focusAreaCount; i++) {
                focusAreas.add(ICamera$Area$$Parcelable.read(parcel, identityMap));
            }
            zf.b_2.d(CameraParameters.class, parameters, "mFocusAreas", focusAreas);
        }
        zf.b_2.d(CameraParameters.class, parameters, "mRawFilename", parcel.readString());
        int meteringAreaCount = parcel.readInt();
        if (meteringAreaCount < 0) {
            zf.b_2.d(CameraParameters.class, parameters, "mMeteringAreas", null);
        } else {
            List<ICamera.Area> meteringAreas = new ArrayList<>(meteringAreaCount);
            for (int i = 0; i < meteringAreaCount; i++) {
                meteringAreas.add(ICamera$Area$$Parcelable.read(parcel, identityMap));
            }
            zf.b_2.d(CameraParameters.class, parameters, "mMeteringAreas", meteringAreas);
        }
        zf.b_2.d(CameraParameters.class, parameters, "mSensorExposureTime", parcel.readLong());
        zf.b_2.d(CameraParameters.class, parameters, "mJpegThumbnailQuality", parcel.readByte());
        zf.b_2.d(CameraParameters.class, parameters, "mCameraId", parcel.readString());
        zf.b_2.d(CameraParameters.class, parameters, "mControlVideoStabilizationMode", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mPictureSize", Size$$Parcelable.read(parcel, identityMap));
        zf.b_2.d(CameraParameters.class, parameters, "mControlAeAntibandingMode", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mJpegOrientation", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mPrecaptureFlag", (parcel.readInt() == 1));
        zf.b_2.d(CameraParameters.class, parameters, "mJpegQuality", parcel.readByte());
        zf.b_2.d(CameraParameters.class, parameters, "mCurrentAntibanding", parcel.readString());
        zf.b_2.d(CameraParameters.class, parameters, "mControlAwbLock", (parcel.readInt() == 1));
        zf.b_2.d(CameraParameters.class, parameters, "mScalerCropRegion", (Rect) parcel.readParcelable(CameraParameters$$Parcelable.class.getClassLoader()));
        zf.b_2.d(CameraParameters.class, parameters, "mGpsTimestamp", parcel.readLong());
        zf.b_2.d(CameraParameters.class, parameters, "mCurrentFlashMode", parcel.readString());
        zf.b_2.d(CameraParameters.class, parameters, "mCurrentExposureCompensation", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mCurrentZoom", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mAutofocusCancelFlag", (parcel.readInt() == 1));
        zf.b_2.d(CameraParameters.class, parameters, "mRawCapture", (parcel.readInt() == 1));
        zf.b_2.d(CameraParameters.class, parameters, "mCurrentSensorSensitivity", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mCurrentExposureTime", parcel.readLong());
        zf.b_2.d(CameraParameters.class, parameters, "mAutofocusStartFlag", (parcel.readInt() == 1));
        zf.b_2.d(CameraParameters.class, parameters, "mCurrentSceneMode", parcel.readString());
        zf.b_2.d(CameraParameters.class, parameters, "mControlSceneMode", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mFaceDetection", (parcel.readInt() == 1));
        zf.b_2.d(CameraParameters.class, parameters, "mCurrentColorEffect", parcel.readString());
        zf.b_2.d(CameraParameters.class, parameters, "mControlAwbMode", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mPerformPrecaptureSequence", (parcel.readInt() == 1));
        zf.b_2.d(CameraParameters.class, parameters, "mControlAeExposureCompensation", parcel.readInt());
        zf.b_2.d(CameraParameters.class, parameters, "mGpsLatitude", parcel.readDouble());
        zf.b_2.d(CameraParameters.class, parameters, "mOisEnabled", (parcel.readInt() == 1));
        // Runs after mColorCorrectionMode was read, so any value other than -1 sets the mode to
        // TRANSFORM_MATRIX and rebuilds the gains from the int. -1 leaves the gains null and keeps
        // the mode that was read.
        parameters.setColorTemperature(parcel.readInt());
        identityMap.f(identity, parameters);
        return parameters;
    }

    @Override
    public CameraParameters getParcel() {
        return cameraParameters;
    }

}
