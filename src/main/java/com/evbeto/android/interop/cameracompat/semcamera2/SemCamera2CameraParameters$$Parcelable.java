/*
 * Flattens a SemCamera2CameraParameters object into an Android Parcel and rebuilds it field by
 * field. It reaches private fields of both the class and its CameraParameters superclass through
 * InjectionUtil. writeToParcel and CREATOR each start a new IdentityCollection and pass it to the
 * static write and read methods, which pass it on to the Size and ICamera.Area helpers, so an
 * instance already recorded in one pass is referenced by its integer id instead of being written
 * again. read must consume values in exactly the order write produced them, so adding, removing or
 * reordering a field on one side alone shifts every value after it. Null collections travel as a
 * count of -1, and booleans as the ints 1 and 0.
 */
package com.evbeto.android.interop.cameracompat.semcamera2;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import android.graphics.Rect;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.ICamera$Area$$Parcelable;
import com.evbeto.android.interop.cameracompat.Size;
import com.evbeto.android.interop.cameracompat.Size$$Parcelable;
import com.evbeto.android.interop.cameracompat.camera2.CameraParameters;

import org.parceler.InjectionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Wraps one parameters instance so it can be passed wherever a Parcelable is accepted; getParcel
 * hands the wrapped object back.
 */
public class SemCamera2CameraParameters$$Parcelable
    implements Parcelable, ParcelWrapper<com.evbeto.android.interop.cameracompat.semcamera2.SemCamera2CameraParameters>
{

    /**
     * The wrapped instance: it is set by the constructor, or by CREATOR after reading, and is what
     * writeToParcel serializes.
     */
    private SemCamera2CameraParameters cameraParameters;
    /**
     * Entry point the platform uses to unparcel; the Parcel must be positioned at data produced by
     * writeToParcel of this class.
     */
    public final static Parcelable.Creator<SemCamera2CameraParameters$$Parcelable> CREATOR =
        (new Creator<SemCamera2CameraParameters$$Parcelable>() {

            // Returns the wrapper, not the parameters; callers take the rebuilt object from
            // getParcel.
            @Override
            public SemCamera2CameraParameters$$Parcelable createFromParcel(Parcel parcel) {
                // Each top-level unparcel starts with a new IdentityCollection. writeToParcel does the same on
                // the writing side.
                return (new SemCamera2CameraParameters$$Parcelable(SemCamera2CameraParameters$$Parcelable.read(parcel, (new IdentityCollection()))));
            }

            @Override
            public SemCamera2CameraParameters$$Parcelable[] newArray(int size) {
                // Array slots start out null.
                return (new SemCamera2CameraParameters$$Parcelable[size]);
            }

        });

    /**
     * Stores the reference as given, without copying, so changes made to the parameters before
     * writeToParcel appear in the parcel.
     */
    public SemCamera2CameraParameters$$Parcelable(SemCamera2CameraParameters parameters) {
        cameraParameters = parameters;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The flags reach the nested writeParcelable calls for the location and the crop
        // rectangle, and the Size and Area writers.
        SemCamera2CameraParameters$$Parcelable.write(cameraParameters, parcel, flags, (new IdentityCollection()));
    }

    /**
     * Reads either a full record or a back-reference. The first int is an identity id. If the
     * context already has an object for it, that object is returned and nothing more is read. If
     * the id is only reserved, the object is still being built, so it refers to itself, and
     * reading stops with ParcelerRuntimeException. Otherwise every field follows in the order
     * write produced them.
     */
    public static SemCamera2CameraParameters read(Parcel parcel, IdentityCollection parcelContext) {
        int id = parcel.readInt();
        if (parcelContext.containsKey(id)) {
            if (parcelContext.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SemCamera2CameraParameters) parcelContext.get(id);
        }
        // The new empty object is put into the context under a freshly reserved key before any
        // field is read, so the context holds it while the nested Size and Area reads use the same
        // context.
        int id2 = parcelContext.reserve();
        SemCamera2CameraParameters parameters = new SemCamera2CameraParameters();
        parcelContext.put(id2, parameters);
        // A count of -1 stands for a null set, and 0 gives an empty HashSet, so null and empty
        // stay distinct after a round trip. For example, a set holding "a" and "b" arrives as 2,
        // then the two strings in the writer's iteration order.
        int keyCount = parcel.readInt();
        HashSet<String> invalidKeys;
        if (keyCount < 0) {
            invalidKeys = null;
        } else {
            invalidKeys = new HashSet<>(keyCount);
            for (int i = 0; i < keyCount; i++) {
                invalidKeys.add(parcel.readString());
            }
        }
        // Fields are set by their string name, so renaming a field in either class without
        // updating the string here makes reading fail at run time.
        InjectionUtil.setField(SemCamera2CameraParameters.class, parameters, "invalidKeys", invalidKeys);
        InjectionUtil.setField(SemCamera2CameraParameters.class, parameters, "meterMode", parcel.readString());
        InjectionUtil.setField(SemCamera2CameraParameters.class, parameters, "colorTemperature", Integer.valueOf(parcel.readInt()));
        // Superclass fields name CameraParameters.class, the class that declares them, while
        // invalidKeys, meterMode and colorTemperature above name SemCamera2CameraParameters.class.
        InjectionUtil.setField(CameraParameters.class, parameters, "mLensFocusDistance", (Float) parcel.readFloat());
        InjectionUtil.setField(CameraParameters.class, parameters, "mColorCorrectionMode", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mSensorSensitivity", Integer.valueOf(parcel.readInt()));
        boolean autofocusIdleFlag;
        // Booleans arrive as ints, and only 1 reads as true; any other value, such as 0, 2 or -1,
        // reads as false.
        if (parcel.readInt() == 1) {
            autofocusIdleFlag = true;
        } else {
            autofocusIdleFlag = false;
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mAutofocusIdleFlag", (Boolean) autofocusIdleFlag);
        InjectionUtil.setField(CameraParameters.class, parameters, "mDirty", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mGpsLongitude", (Double) parcel.readDouble());
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAfMode", Integer.valueOf(parcel.readInt()));
        // The location is a nested Parcelable read with this class's class loader; a null written
        // by writeParcelable comes back as null.
        InjectionUtil.setField(CameraParameters.class, parameters, "mLocation", (Location) parcel.readParcelable(SemCamera2CameraParameters$$Parcelable.class.getClassLoader()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mGpsAltitude", (Double) parcel.readDouble());
        InjectionUtil.setField(CameraParameters.class, parameters, "mFlashMode", Integer.valueOf(parcel.readInt()));
        boolean controlAeLock;
        if (parcel.readInt() == 1) {
            controlAeLock = true;
        } else {
            controlAeLock = false;
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAeLock", (Boolean) controlAeLock);
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentWhiteBalance", parcel.readString());
        boolean rawCompression;
        if (parcel.readInt() == 1) {
            rawCompression = true;
        } else {
            rawCompression = false;
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mRawCompression", (Boolean) rawCompression);
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAeMode", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlEffectMode", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentFocusMode", parcel.readString());
        // Size has its own reader, which consumes the id and fields that Size$$Parcelable.write
        // produced and shares this parcelContext.
        InjectionUtil.setField(CameraParameters.class, parameters, "mPreviewSize", (Size) Size$$Parcelable.read(parcel, parcelContext));
        // Focus areas use the same -1-for-null count prefix, and each element goes through the
        // Area reader with the shared context. For example, two areas arrive as 2, then area one,
        // then area two.
        int focusAreaCount = parcel.readInt();
        ArrayList<ICamera.Area> focusAreas;
        if (focusAreaCount < 0) {
            focusAreas = null;
        } else {
            focusAreas = new ArrayList<>(focusAreaCount);
            for (int i = 0; i < focusAreaCount; i++) {
                focusAreas.add(ICamera$Area$$Parcelable.read(parcel, parcelContext));
            }
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mFocusAreas", focusAreas);
        InjectionUtil.setField(CameraParameters.class, parameters, "mRawFilename", parcel.readString());
        // Metering areas repeat the focus-area layout: a count, or -1 for null, then that many
        // Area records.
        int meteringAreaCount = parcel.readInt();
        ArrayList<ICamera.Area> meteringAreas;
        if (meteringAreaCount < 0) {
            meteringAreas = null;
        } else {
            meteringAreas = new ArrayList<>(meteringAreaCount);
            for (int i = 0; i < meteringAreaCount; i++) {
                meteringAreas.add(ICamera$Area$$Parcelable.read(parcel, parcelContext));
            }
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mMeteringAreas", meteringAreas);
        InjectionUtil.setField(CameraParameters.class, parameters, "mSensorExposureTime", (Long) parcel.readLong());
        // JPEG thumbnail quality travels as one byte, paired with writeByte in write.
        InjectionUtil.setField(CameraParameters.class, parameters, "mJpegThumbnailQuality", (Byte) parcel.readByte());
        InjectionUtil.setField(CameraParameters.class, parameters, "mCameraId", parcel.readString());
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlVideoStabilizationMode", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mPictureSize", (Size) Size$$Parcelable.read(parcel, parcelContext));
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAeAntibandingMode", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mJpegOrientation", Integer.valueOf(parcel.readInt()));
        boolean precaptureFlag;
        if (parcel.readInt() == 1) {
            precaptureFlag = true;
        } else {
            precaptureFlag = false;
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mPrecaptureFlag", (Boolean) precaptureFlag);
        InjectionUtil.setField(CameraParameters.class, parameters, "mJpegQuality", (Byte) parcel.readByte());
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentAntibanding", parcel.readString());
        boolean controlAwbLock;
        if (parcel.readInt() == 1) {
            controlAwbLock = true;
        } else {
            controlAwbLock = false;
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAwbLock", (Boolean) controlAwbLock);
        // The crop rectangle follows the same nested-Parcelable rule as mLocation, so null
        // survives.
        InjectionUtil.setField(CameraParameters.class, parameters, "mScalerCropRegion", (Rect) parcel.readParcelable(SemCamera2CameraParameters$$Parcelable.class.getClassLoader()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mGpsTimestamp", (Long) parcel.readLong());
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentFlashMode", parcel.readString());
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentExposureCompensation", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentZoom", Integer.valueOf(parcel.readInt()));
        boolean autofocusCancelFlag;
        if (parcel.readInt() == 1) {
            autofocusCancelFlag = true;
        } else {
            autofocusCancelFlag = false;
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mAutofocusCancelFlag", (Boolean) autofocusCancelFlag);
        boolean rawCapture;
        if (parcel.readInt() == 1) {
            rawCapture = true;
        } else {
            rawCapture = false;
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mRawCapture", (Boolean) rawCapture);
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentSensorSensitivity", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentExposureTime", (Long) parcel.readLong());
        boolean autofocusStartFlag;
        if (parcel.readInt() == 1) {
            autofocusStartFlag = true;
        } else {
            autofocusStartFlag = false;
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mAutofocusStartFlag", (Boolean) autofocusStartFlag);
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentSceneMode", parcel.readString());
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlSceneMode", Integer.valueOf(parcel.readInt()));
        boolean faceDetection;
        if (parcel.readInt() == 1) {
            faceDetection = true;
        } else {
            faceDetection = false;
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mFaceDetection", (Boolean) faceDetection);
        InjectionUtil.setField(CameraParameters.class, parameters, "mCurrentColorEffect", parcel.readString());
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAwbMode", Integer.valueOf(parcel.readInt()));
        boolean performPrecaptureSequence;
        if (parcel.readInt() == 1) {
            performPrecaptureSequence = true;
        } else {
            performPrecaptureSequence = false;
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mPerformPrecaptureSequence", (Boolean) performPrecaptureSequence);
        InjectionUtil.setField(CameraParameters.class, parameters, "mControlAeExposureCompensation", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(CameraParameters.class, parameters, "mGpsLatitude", (Double) parcel.readDouble());
        boolean oisEnabled;
        if (parcel.readInt() == 1) {
            oisEnabled = true;
        } else {
            oisEnabled = false;
        }
        InjectionUtil.setField(CameraParameters.class, parameters, "mOisEnabled", (Boolean) oisEnabled);
        // The object is also stored under the id read from the stream, so a later back-reference
        // carrying that id in this pass returns this instance instead of a new one.
        parcelContext.put(id, parameters);
        return parameters;
    }

    /**
     * Writes either a full record or a back-reference. getKey returns -1 for an object not yet in
     * this context. Any other value means the object was already written in this pass, so only its
     * id goes out, and read returns the stored object.
     */
    public static void write(SemCamera2CameraParameters parameters, Parcel parcel, int flags, IdentityCollection parcelContext) {
        int id = parcelContext.getKey(parameters);
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            // put registers the object and returns its new id, which becomes the first int of the
            // record; all fields then follow in the exact order read expects.
            parcel.writeInt(parcelContext.put(parameters));
            // A null set is written as -1; otherwise the size is written, then each string in
            // iteration order, matching the count loop in read.
            if (InjectionUtil.getField((new InjectionUtil.GenericType<Set<String>>()), SemCamera2CameraParameters.class, parameters, "invalidKeys") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField((new InjectionUtil.GenericType<Set<String>>()), SemCamera2CameraParameters.class, parameters, "invalidKeys").size());
                Iterator keyIterator = InjectionUtil.getField((new InjectionUtil.GenericType<Set<String>>()), SemCamera2CameraParameters.class, parameters, "invalidKeys").iterator();
                while (keyIterator.hasNext()) {
                    parcel.writeString((String) keyIterator.next());
                }
            }
            parcel.writeString((String) InjectionUtil.getField(String.class, SemCamera2CameraParameters.class, parameters, "meterMode"));
            // getField with a primitive type yields a boxed value, and the cast unboxes it for
            // writeInt.
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, SemCamera2CameraParameters.class, parameters, "colorTemperature")));
            parcel.writeFloat(((float) InjectionUtil.getField(Float.TYPE, CameraParameters.class, parameters, "mLensFocusDistance")));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mColorCorrectionMode")));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mSensorSensitivity")));
            // true is written as 1 and false as 0, matching the == 1 test in read.
            parcel.writeInt((((boolean) InjectionUtil.getField(Boolean.TYPE, CameraParameters.class, parameters, "mAutofocusIdleFlag")) ? 1 : 0));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mDirty")));
            parcel.writeDouble(((double) InjectionUtil.getField(Double.TYPE, CameraParameters.class, parameters, "mGpsLongitude")));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mControlAfMode")));
            // writeParcelable records the object's class name with its data so that readParcelable
            // can rebuild it; null is written as a null marker.
            parcel.writeParcelable((Parcelable) InjectionUtil.getField(Location.class, CameraParameters.class, parameters, "mLocation"), flags);
            parcel.writeDouble(((double) InjectionUtil.getField(Double.TYPE, CameraParameters.class, parameters, "mGpsAltitude")));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mFlashMode")));
            parcel.writeInt((((boolean) InjectionUtil.getField(Boolean.TYPE, CameraParameters.class, parameters, "mControlAeLock")) ? 1 : 0));
            parcel.writeString((String) InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCurrentWhiteBalance"));
            parcel.writeInt((((boolean) InjectionUtil.getField(Boolean.TYPE, CameraParameters.class, parameters, "mRawCompression")) ? 1 : 0));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mControlAeMode")));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mControlEffectMode")));
            parcel.writeString((String) InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCurrentFocusMode"));
            // The Size and Area writers receive this same context and flags, keeping ids
            // consistent across nested objects in one pass.
            Size$$Parcelable.write((Size) InjectionUtil.getField(Size.class, CameraParameters.class, parameters, "mPreviewSize"), parcel, flags, parcelContext);
            // Focus areas are written as -1 for null, or as a size followed by each Area record in
            // list order.
            if (InjectionUtil.getField((new InjectionUtil.GenericType<List<ICamera.Area>>()), CameraParameters.class, parameters, "mFocusAreas") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField((new InjectionUtil.GenericType<List<ICamera.Area>>()), CameraParameters.class, parameters, "mFocusAreas").size());
                Iterator focusAreaIterator = InjectionUtil.getField((new InjectionUtil.GenericType<List<ICamera.Area>>()), CameraParameters.class, parameters, "mFocusAreas").iterator();
                while (focusAreaIterator.hasNext()) {
                    ICamera$Area$$Parcelable.write((ICamera.Area) focusAreaIterator.next(), parcel, flags, parcelContext);
                }
            }
            parcel.writeString((String) InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mRawFilename"));
            // Metering areas use the same layout as the focus areas.
            if (InjectionUtil.getField((new InjectionUtil.GenericType<List<ICamera.Area>>()), CameraParameters.class, parameters, "mMeteringAreas") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField((new InjectionUtil.GenericType<List<ICamera.Area>>()), CameraParameters.class, parameters, "mMeteringAreas").size());
                Iterator meteringAreaIterator = InjectionUtil.getField((new InjectionUtil.GenericType<List<ICamera.Area>>()), CameraParameters.class, parameters, "mMeteringAreas").iterator();
                while (meteringAreaIterator.hasNext()) {
                    ICamera$Area$$Parcelable.write((ICamera.Area) meteringAreaIterator.next(), parcel, flags, parcelContext);
                }
            }
            parcel.writeLong(((long) InjectionUtil.getField(Long.TYPE, CameraParameters.class, parameters, "mSensorExposureTime")));
            // Narrowed to one byte, paired with readByte in read.
            parcel.writeByte(((byte) InjectionUtil.getField(Byte.TYPE, CameraParameters.class, parameters, "mJpegThumbnailQuality")));
            parcel.writeString((String) InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCameraId"));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mControlVideoStabilizationMode")));
            Size$$Parcelable.write((Size) InjectionUtil.getField(Size.class, CameraParameters.class, parameters, "mPictureSize"), parcel, flags, parcelContext);
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mControlAeAntibandingMode")));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mJpegOrientation")));
            parcel.writeInt((((boolean) InjectionUtil.getField(Boolean.TYPE, CameraParameters.class, parameters, "mPrecaptureFlag")) ? 1 : 0));
            parcel.writeByte(((byte) InjectionUtil.getField(Byte.TYPE, CameraParameters.class, parameters, "mJpegQuality")));
            parcel.writeString((String) InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCurrentAntibanding"));
            parcel.writeInt((((boolean) InjectionUtil.getField(Boolean.TYPE, CameraParameters.class, parameters, "mControlAwbLock")) ? 1 : 0));
            // The crop rectangle is written the same way as mLocation.
            parcel.writeParcelable((Parcelable) InjectionUtil.getField(Rect.class, CameraParameters.class, parameters, "mScalerCropRegion"), flags);
            parcel.writeLong(((long) InjectionUtil.getField(Long.TYPE, CameraParameters.class, parameters, "mGpsTimestamp")));
            parcel.writeString((String) InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCurrentFlashMode"));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mCurrentExposureCompensation")));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mCurrentZoom")));
            parcel.writeInt((((boolean) InjectionUtil.getField(Boolean.TYPE, CameraParameters.class, parameters, "mAutofocusCancelFlag")) ? 1 : 0));
            parcel.writeInt((((boolean) InjectionUtil.getField(Boolean.TYPE, CameraParameters.class, parameters, "mRawCapture")) ? 1 : 0));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mCurrentSensorSensitivity")));
            parcel.writeLong(((long) InjectionUtil.getField(Long.TYPE, CameraParameters.class, parameters, "mCurrentExposureTime")));
            parcel.writeInt((((boolean) InjectionUtil.getField(Boolean.TYPE, CameraParameters.class, parameters, "mAutofocusStartFlag")) ? 1 : 0));
            parcel.writeString((String) InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCurrentSceneMode"));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mControlSceneMode")));
            parcel.writeInt((((boolean) InjectionUtil.getField(Boolean.TYPE, CameraParameters.class, parameters, "mFaceDetection")) ? 1 : 0));
            parcel.writeString((String) InjectionUtil.getField(String.class, CameraParameters.class, parameters, "mCurrentColorEffect"));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mControlAwbMode")));
            parcel.writeInt((((boolean) InjectionUtil.getField(Boolean.TYPE, CameraParameters.class, parameters, "mPerformPrecaptureSequence")) ? 1 : 0));
            parcel.writeInt(((int) InjectionUtil.getField(Integer.TYPE, CameraParameters.class, parameters, "mControlAeExposureCompensation")));
            parcel.writeDouble(((double) InjectionUtil.getField(Double.TYPE, CameraParameters.class, parameters, "mGpsLatitude")));
            // This is the last field written, so the mOisEnabled read must stay last in read too.
            parcel.writeInt((((boolean) InjectionUtil.getField(Boolean.TYPE, CameraParameters.class, parameters, "mOisEnabled")) ? 1 : 0));
        }
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public com.evbeto.android.interop.cameracompat.semcamera2.SemCamera2CameraParameters getParcel() {
        return cameraParameters;
    }
}
