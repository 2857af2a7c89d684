/*
 * Serializes a CameraParameters into an Android Parcel and rebuilds it, reading and writing its
 * private fields by name through Parceler's InjectionUtil. write emits an identity key and then
 * every field in one fixed order. read consumes exactly the same sequence and injects each value
 * back, so a field that is added, removed or moved must change both methods at the same position.
 * One IdentityCollection is passed through the nested Size and ICamera.Area writers and readers,
 * so an object met again in the same pass travels as its key alone. writeToParcel and the CREATOR
 * each start a new collection for every top-level write or read.
 */
package com.evbeto.android.interop.cameracompat.camera2;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import org.parceler.InjectionUtil;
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


/**
 * Wraps one CameraParameters so it can go wherever a Parcelable is expected; getParcel hands the
 * same instance back.
 */
public class CameraParameters$$Parcelable implements Parcelable, ParcelWrapper<CameraParameters> {

    /**
     * The wrapped instance, held by the reference the constructor was given.
     */
    private CameraParameters cameraParameters;

    public CameraParameters$$Parcelable(CameraParameters parameters) {
        cameraParameters = parameters;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per call means identity sharing only spans objects reached from
        // this one parameters object.
        write(cameraParameters, parcel, flags, new IdentityCollection());
    }

    public static void write(CameraParameters parameters, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 when the object has not been written in this pass. Otherwise only the
        // earlier key is written, and the reader resolves it to the object it already built.
        int identity = identityMap.getKey(parameters);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        } else {
            // On first sighting, the key from put goes first so the reader can register the
            // instance under it before any fields follow.
            parcel.writeInt(identityMap.put(parameters));
        }
        // From here on, the order is the wire format: read expects each value at this exact
        // position and of this exact type.
        parcel.writeFloat(InjectionUtil.getField(float.class, CameraParameters.class, parameters, "mLensFocusDistance"));
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mColorCorrectionMode"));
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mSensorSensitivity"));
        // Booleans travel as int 1 or 0, and read turns them back to true only on exactly 1.
        parcel.writeInt(InjectionUtil.getField(boolean.class, CameraParameters.class, parameters, "mAutofocusIdleFlag") ? 1 : 0);
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mDirty"));
        parcel.writeDouble(InjectionUtil.getField(double.class, CameraParameters.class, parameters, "mGpsLongitude"));
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mControlAfMode"));
        // Location is itself Parcelable, so it is written with its own class information and the
        // caller's flags; read restores it through this class's loader.
        parcel.writeParcelable(InjectionUtil.getField(Location.class, CameraParameters.class, parameters, "mLocation"), flags);
        parcel.writeDouble(InjectionUtil.getField(double.class, CameraParameters.class, parameters, "mGpsAltitude"));
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mFlashMode"));
        parcel.writeInt(InjectionUtil.getField(boolean.class, CameraParameters.class, parameters, "mControlAeLock") ? 1 : 0);
        parcel.writeString(InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCurrentWhiteBalance"));
        parcel.writeInt(InjectionUtil.getField(boolean.class, CameraParameters.class, parameters, "mRawCompression") ? 1 : 0);
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mControlAeMode"));
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mControlEffectMode"));
        parcel.writeString(InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCurrentFocusMode"));
        // Size goes through its own writer with the shared identity map, so if the preview and
        // picture sizes are the same instance, the second is written as a key only.
        Size$$Parcelable.write(InjectionUtil.getField(Size.class, CameraParameters.class, parameters, "mPreviewSize"), parcel, flags, identityMap);
        // A null list is marked by -1 and an empty one by 0, so read can tell them apart;
        // otherwise the count comes before the elements. For example, two focus areas write 2 and
        // then two Area records through the shared identity map.
        if (InjectionUtil.getField(new InjectionUtil.GenericType<List<ICamera.Area>>(), CameraParameters.class, parameters, "mFocusAreas") == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<ICamera.Area>>(), CameraParameters.class, parameters, "mFocusAreas").size());
            for (ICamera.Area area : InjectionUtil.getField(new InjectionUtil.GenericType<List<ICamera.Area>>(), CameraParameters.class, parameters, "mFocusAreas")) {
                ICamera$Area$$Parcelable.write(area, parcel, flags, identityMap);
            }
        }
        parcel.writeString(InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mRawFilename"));
        if (InjectionUtil.getField(new InjectionUtil.GenericType<List<ICamera.Area>>(), CameraParameters.class, parameters, "mMeteringAreas") == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<ICamera.Area>>(), CameraParameters.class, parameters, "mMeteringAreas").size());
            for (ICamera.Area area : InjectionUtil.getField(new InjectionUtil.GenericType<List<ICamera.Area>>(), CameraParameters.class, parameters, "mMeteringAreas")) {
                ICamera$Area$$Parcelable.write(area, parcel, flags, identityMap);
            }
        }
        // Exposure time goes as a long, so the -1 used for "not set" passes through unchanged.
        parcel.writeLong(InjectionUtil.getField(long.class, CameraParameters.class, parameters, "mSensorExposureTime"));
        // JPEG thumbnail quality is a single byte, including the value 127 that marks it as not
        // set.
        parcel.writeByte(InjectionUtil.getField(byte.class, CameraParameters.class, parameters, "mJpegThumbnailQuality"));
        parcel.writeString(InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCameraId"));
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mControlVideoStabilizationMode"));
        Size$$Parcelable.write(InjectionUtil.getField(Size.class, CameraParameters.class, parameters, "mPictureSize"), parcel, flags, identityMap);
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mControlAeAntibandingMode"));
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mJpegOrientation"));
        parcel.writeInt(InjectionUtil.getField(boolean.class, CameraParameters.class, parameters, "mPrecaptureFlag") ? 1 : 0);
        parcel.writeByte(InjectionUtil.getField(byte.class, CameraParameters.class, parameters, "mJpegQuality"));
        parcel.writeString(InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCurrentAntibanding"));
        parcel.writeInt(InjectionUtil.getField(boolean.class, CameraParameters.class, parameters, "mControlAwbLock") ? 1 : 0);
        // The crop region Rect is written as a Parcelable like the Location, so a null region is
        // handled by writeParcelable itself.
        parcel.writeParcelable(InjectionUtil.getField(Rect.class, CameraParameters.class, parameters, "mScalerCropRegion"), flags);
        parcel.writeLong(InjectionUtil.getField(long.class, CameraParameters.class, parameters, "mGpsTimestamp"));
        parcel.writeString(InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCurrentFlashMode"));
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mCurrentExposureCompensation"));
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mCurrentZoom"));
        parcel.writeInt(InjectionUtil.getField(boolean.class, CameraParameters.class, parameters, "mAutofocusCancelFlag") ? 1 : 0);
        parcel.writeInt(InjectionUtil.getField(boolean.class, CameraParameters.class, parameters, "mRawCapture") ? 1 : 0);
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mCurrentSensorSensitivity"));
        parcel.writeLong(InjectionUtil.getField(long.class, CameraParameters.class, parameters, "mCurrentExposureTime"));
        parcel.writeInt(InjectionUtil.getField(boolean.class, CameraParameters.class, parameters, "mAutofocusStartFlag") ? 1 : 0);
        parcel.writeString(InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCurrentSceneMode"));
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mControlSceneMode"));
        parcel.writeInt(InjectionUtil.getField(boolean.class, CameraParameters.class, parameters, "mFaceDetection") ? 1 : 0);
        parcel.writeString(InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCurrentColorEffect"));
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mControlAwbMode"));
        parcel.writeInt(InjectionUtil.getField(boolean.class, CameraParameters.class, parameters, "mPerformPrecaptureSequence") ? 1 : 0);
        parcel.writeInt(InjectionUtil.getField(int.class, CameraParameters.class, parameters, "mControlAeExposureCompensation"));
        parcel.writeDouble(InjectionUtil.getField(double.class, CameraParameters.class, parameters, "mGpsLatitude"));
        parcel.writeInt(InjectionUtil.getField(boolean.class, CameraParameters.class, parameters, "mOisEnabled") ? 1 : 0);
        // The colour-correction gains are not written as a field. Their getColorTemperature value
        // goes last, -1 when no gains are set, and read rebuilds the gains from it.
        parcel.writeInt(parameters.getColorTemperature());
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened contents carry no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds the wrapper through this creator; newArray only allocates an empty array of
     * the requested length.
     */
    public static final Parcelable.Creator<CameraParameters$$Parcelable> CREATOR = new Parcelable.Creator<CameraParameters$$Parcelable>() {
        @Override
        public CameraParameters$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel starts a new identity map, matching the one writeToParcel
            // creates for each write.
            return new CameraParameters$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public CameraParameters$$Parcelable[] newArray(int size) {
            return new CameraParameters$$Parcelable[size];
        }
    };

    /**
     * Returns the object already built for a repeated key, or builds a new one by consuming the
     * fields in write's order.
     */
    public static CameraParameters read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key means this object was already read in this pass, so that instance is
        // returned and shared references stay shared.
        if (identityMap.containsKey(identity)) {
            // A key that is reserved but not yet filled refers to an instance still being built,
            // so it cannot be returned and reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (CameraParameters) identityMap.get(identity);
        }
        // The new instance is registered under a reserved key before any field is read. Nested
        // reads that refer back to it therefore find an object instead of recursing.
        int reservation = identityMap.reserve();
        // Starts from the no-argument constructor, so fields not in the stream keep their initial
        // values. These include the transient device, capabilities and context, the thumbnail size
        // and the FPS range.
        CameraParameters parameters = new CameraParameters();
        identityMap.put(reservation, parameters);
        InjectionUtil.setField(CameraParameters.class, parameters, "mLensFocusDistance", parcel.readFloat());
        InjectionUtil.setField(CameraParameters.class, parameters, "mColorCorrectionMode", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mSensorSensitivity", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mAutofocusIdleFlag", (parcel.readInt() == 1));
        InjectionUtil.setField(CameraParameters.class, parameters, "mDirty", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mGpsLongitude", parcel.readDouble());
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAfMode", parcel.readInt());
        // The class loader of this wrapper resolves the Location's class while unparcelling.
        InjectionUtil.setField(CameraParameters.class, parameters, "mLocation", (Location) parcel.readParcelable(CameraParameters$$Parcelable.class.getClassLoader()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mGpsAltitude", parcel.readDouble());
        InjectionUtil.setField(CameraParameters.class, parameters, "mFlashMode", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAeLock", (parcel.readInt() == 1));
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentWhiteBalance", parcel.readString());
        InjectionUtil.setField(CameraParameters.class, parameters, "mRawCompression", (parcel.readInt() == 1));
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAeMode", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlEffectMode", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentFocusMode", parcel.readString());
        InjectionUtil.setField(CameraParameters.class, parameters, "mPreviewSize", Size$$Parcelable.read(parcel, identityMap));
        // A negative count matches the -1 null marker from write; a count of 0 yields an empty
        // list, not null.
        int focusAreaCount = parcel.readInt();
        if (focusAreaCount < 0) {
            InjectionUtil.setField(CameraParameters.class, parameters, "mFocusAreas", null);
        } else {
            // The list is presized to the count read, and each element is read through the shared
            // identity map.
            List<ICamera.Area> focusAreas = new ArrayList<>(focusAreaCount);
            for (int i = 0; i < focusAreaCount; i++) {
                focusAreas.add(ICamera$Area$$Parcelable.read(parcel, identityMap));
            }
            InjectionUtil.setField(CameraParameters.class, parameters, "mFocusAreas", focusAreas);
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mRawFilename", parcel.readString());
        int meteringAreaCount = parcel.readInt();
        if (meteringAreaCount < 0) {
            InjectionUtil.setField(CameraParameters.class, parameters, "mMeteringAreas", null);
        } else {
            List<ICamera.Area> meteringAreas = new ArrayList<>(meteringAreaCount);
            for (int i = 0; i < meteringAreaCount; i++) {
                meteringAreas.add(ICamera$Area$$Parcelable.read(parcel, identityMap));
            }
            InjectionUtil.setField(CameraParameters.class, parameters, "mMeteringAreas", meteringAreas);
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mSensorExposureTime", parcel.readLong());
        InjectionUtil.setField(CameraParameters.class, parameters, "mJpegThumbnailQuality", parcel.readByte());
        InjectionUtil.setField(CameraParameters.class, parameters, "mCameraId", parcel.readString());
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlVideoStabilizationMode", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mPictureSize", Size$$Parcelable.read(parcel, identityMap));
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAeAntibandingMode", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mJpegOrientation", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mPrecaptureFlag", (parcel.readInt() == 1));
        InjectionUtil.setField(CameraParameters.class, parameters, "mJpegQuality", parcel.readByte());
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentAntibanding", parcel.readString());
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAwbLock", (parcel.readInt() == 1));
        InjectionUtil.setField(CameraParameters.class, parameters, "mScalerCropRegion", (Rect) parcel.readParcelable(CameraParameters$$Parcelable.class.getClassLoader()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mGpsTimestamp", parcel.readLong());
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentFlashMode", parcel.readString());
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentExposureCompensation", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentZoom", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mAutofocusCancelFlag", (parcel.readInt() == 1));
        InjectionUtil.setField(CameraParameters.class, parameters, "mRawCapture", (parcel.readInt() == 1));
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentSensorSensitivity", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentExposureTime", parcel.readLong());
        InjectionUtil.setField(CameraParameters.class, parameters, "mAutofocusStartFlag", (parcel.readInt() == 1));
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentSceneMode", parcel.readString());
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlSceneMode", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mFaceDetection", (parcel.readInt() == 1));
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentColorEffect", parcel.readString());
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAwbMode", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mPerformPrecaptureSequence", (parcel.readInt() == 1));
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAeExposureCompensation", parcel.readInt());
        InjectionUtil.setField(CameraParameters.class, parameters, "mGpsLatitude", parcel.readDouble());
        InjectionUtil.setField(CameraParameters.class, parameters, "mOisEnabled", (parcel.readInt() == 1));
        // Goes through the setter. -1 leaves the gains null and keeps mColorCorrectionMode as read
        // above. Any other value sets that mode to TRANSFORM_MATRIX and recomputes the gains,
        // overriding the mode read earlier.
        parameters.setColorTemperature(parcel.readInt());
        // Stored again under the identity read at the start, so later references to it in this
        // pass resolve to this instance.
        identityMap.put(identity, parameters);
        return parameters;
    }

    @Override
    public CameraParameters getParcel() {
        // Returns the wrapped instance itself.
        return cameraParameters;
    }

}
