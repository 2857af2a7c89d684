/*
 * Flattens a CameraCapabilities object into an Android Parcel and rebuilds it, following
 * Parceler's ParcelWrapper contract. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection and pass it to the static write or read. Those pass the same collection on to
 * the nested writers and readers for command sequences, sizes, ranges, exposure times and
 * apertures, so an instance met twice within one operation is written once and then referenced by
 * id. read must consume values in exactly the order write emits them. Nullable collections and
 * boxed values carry a leading -1, size or presence marker that read checks before taking the
 * payload.
 */
package com.evbeto.android.cameraengine;

import android.os.Parcel;
import android.os.Parcelable;

import com.evbeto.android.cameraengine.internal.CommandSequence$$Parcelable;
import com.evbeto.android.cameraengine.structures.Apertures$$Parcelable;
import com.evbeto.android.cameraengine.structures.ExposureTimes$$Parcelable;
import com.evbeto.android.cameraengine.structures.FloatRange$$Parcelable;
import com.evbeto.android.cameraengine.structures.IntRange$$Parcelable;
import com.evbeto.android.interop.cameracompat.Size;
import com.evbeto.android.interop.cameracompat.Size$$Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.MapsUtil;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one CameraCapabilities so it can travel as a Parcelable; the wrapped value is handed back
 * only through getParcel.
 */
public class CameraCapabilities$$Parcelable implements Parcelable, ParcelWrapper<CameraCapabilities> {

    /**
     * The instance passed to the constructor, either the one to be written or the one rebuilt by
     * the CREATOR.
     */
    private CameraCapabilities cameraCapabilities;

    public CameraCapabilities$$Parcelable(CameraCapabilities value) {
        cameraCapabilities = value;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor or other special object that the
        // Parcelable contract asks to be flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A new IdentityCollection per call scopes instance ids to this one write, and every
        // nested object reached from here shares it.
        write(cameraCapabilities, out, flags, new IdentityCollection());
    }

    public static void write(CameraCapabilities object, Parcel out, int flags, IdentityCollection parcelContext) {
        // getKey gives -1 for an instance not yet written in this context; any other value is the
        // id it got earlier, so only that id is written and read returns the instance it already
        // built.
        int i = parcelContext.getKey(object);
        if (i != -1) {
            out.writeInt(i);
        } else {
            // put registers the object before its fields are written and returns its new id, which
            // goes out first; a nested writer that reaches this object again then finds it by
            // getKey and emits just the id instead of recursing.
            out.writeInt(parcelContext.put(object));
            // Nullable collections start with -1 for null, or with their size otherwise, so read
            // can tell null from empty: a null map writes -1 and reads back as null, while an
            // empty one writes 0 and reads back as an empty HashMap.
            if (object.mZoomToMaxAperture == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(object.mZoomToMaxAperture.size());
                for (Map.Entry<Integer, Double> entry : object.mZoomToMaxAperture.entrySet()) {
                    // Each boxed key and value gets its own presence marker, -1 for null, or 1
                    // followed by the value. Example: the entry 3 -> 2.8 writes 1, 3, 1, 2.8,
                    // while 3 -> null writes 1, 3, -1.
                    if (entry.getKey() == null) {
                        out.writeInt(-1);
                    } else {
                        out.writeInt(1);
                        out.writeInt(entry.getKey());
                    }
                    if (entry.getValue() == null) {
                        out.writeInt(-1);
                    } else {
                        out.writeInt(1);
                        out.writeDouble(entry.getValue());
                    }
                }
            }
            if (object.mSupportedFlashModes == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(object.mSupportedFlashModes.size());
                for (Integer integer : object.mSupportedFlashModes) {
                    if (integer == null) {
                        out.writeInt(-1);
                    } else {
                        out.writeInt(1);
                        out.writeInt(integer);
                    }
                }
            }
            // Primitive fields go out bare with no marker, so their position in this sequence is
            // the only thing that identifies them.
            out.writeInt(object.minContrast);
            out.writeFloat(object.mHorizontalViewAngle);
            out.writeInt(object.mContrastFamily);
            // Nested objects are delegated with the same flags and parcelContext, so the nested
            // writer applies the same id-or-new-instance rule.
            CommandSequence$$Parcelable.write(object.mZoomOutCommands, out, flags, parcelContext);
            // Booleans travel as 1 or 0; read treats only 1 as true.
            out.writeInt(object.mTouchFocusSupported ? 1 : 0);
            if (object.mSupportedWhiteBalanceModes == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(object.mSupportedWhiteBalanceModes.size());
                for (Integer integer : object.mSupportedWhiteBalanceModes) {
                    if (integer == null) {
                        out.writeInt(-1);
                    } else {
                        out.writeInt(1);
                        out.writeInt(integer);
                    }
                }
            }
            out.writeInt(object.mStabilizationFamily);
            CommandSequence$$Parcelable.write(object.mZoomStopCommands, out, flags, parcelContext);
            out.writeInt(object.mManualFocusEnabled ? 1 : 0);
            if (object.mSupportedScenes == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(object.mSupportedScenes.size());
                // There is no per-element marker here because Parcel.writeString accepts null and
                // readString returns it, so null scene names survive the round trip.
                for (String aSupportedScene : object.mSupportedScenes) {
                    out.writeString(aSupportedScene);
                }
            }
            out.writeInt(object.mAutoWhiteBalanceLockSupported ? 1 : 0);
            out.writeInt(object.mIsoFamily);
            CommandSequence$$Parcelable.write(object.mManualIsoCommands, out, flags, parcelContext);
            out.writeFloat(object.mFocalLength);
            out.writeInt(object.mMaxNumMeteringAreas);
            CommandSequence$$Parcelable.write(object.mModeSpeedCommands, out, flags, parcelContext);
            out.writeInt(object.mModeManualEnabled ? 1 : 0);
            out.writeInt(object.mIsoValuesTypeFamily);
            CommandSequence$$Parcelable.write(object.mZoomInCommands, out, flags, parcelContext);
            if (object.zoomRatios == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(object.zoomRatios.size());
                for (Integer integer : object.zoomRatios) {
                    if (integer == null) {
                        out.writeInt(-1);
                    } else {
                        out.writeInt(1);
                        out.writeInt(integer);
                    }
                }
            }
            // A boxed Boolean uses two ints: -1 for null, otherwise 1 followed by 1 or 0. A false
            // value therefore writes 1, 0.
            if (object.mExposureTimeContinuousSupported == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(1);
                out.writeInt(object.mExposureTimeContinuousSupported.booleanValue() ? 1 : 0);
            }
            out.writeInt(object.mZoomIsOptical ? 1 : 0);
            out.writeInt(object.zoomSupported ? 1 : 0);
            CommandSequence$$Parcelable.write(object.mModeApertureCommands, out, flags, parcelContext);
            out.writeInt(object.minEV);
            out.writeInt(object.maxSaturation);
            // cameraId is a plain String, so writeString itself handles a null value.
            out.writeString(object.cameraId);
            out.writeInt(object._cameraMaxEvParam);
            out.writeInt(object.maxEV);
            out.writeInt(object.maxSharpness);
            if (object.mSupportedFocusModes == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(object.mSupportedFocusModes.size());
                for (Integer integer : object.mSupportedFocusModes) {
                    if (integer == null) {
                        out.writeInt(-1);
                    } else {
                        out.writeInt(1);
                        out.writeInt(integer);
                    }
                }
            }
            out.writeInt(object.mModeSpeedEnabled ? 1 : 0);
            out.writeInt(object.minSharpness);
            out.writeInt(object.minSaturation);
            CommandSequence$$Parcelable.write(object.mModeManualCommands, out, flags, parcelContext);
            // The single Size and each list element go through Size$$Parcelable.write. A Size
            // instance that appears in several lists, or also as this maximum, is serialized once
            // and then referenced by id.
            Size$$Parcelable.write(object.mSupportedJpegThumbnailSizesMax, out, flags, parcelContext);
            if (object.mSupportedJpegThumbnailSizes == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(object.mSupportedJpegThumbnailSizes.size());
                for (Size size : object.mSupportedJpegThumbnailSizes) {
                    Size$$Parcelable.write(size, out, flags, parcelContext);
                }
            }
            if (object.mSupportedPictureSizes == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(object.mSupportedPictureSizes.size());
                for (Size size : object.mSupportedPictureSizes) {
                    Size$$Parcelable.write(size, out, flags, parcelContext);
                }
            }
            out.writeInt(object.contrastDefault);
            out.writeInt(object.maxContrast);
            ExposureTimes$$Parcelable.write(object.mExposureTimes, out, flags, parcelContext);
            out.writeInt(object.bIsRawCaptureSupported ? 1 : 0);
            Apertures$$Parcelable.write(object.mApertures, out, flags, parcelContext);
            CommandSequence$$Parcelable.write(object.mManualWhiteBalanceCommands, out, flags, parcelContext);
            out.writeFloat(object.mZoomMaxRatio);
            if (object.mIsoSupportedValues == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(object.mIsoSupportedValues.size());
                for (Integer integer : object.mIsoSupportedValues) {
                    if (integer == null) {
                        out.writeInt(-1);
                    } else {
                        out.writeInt(1);
                        out.writeInt(integer);
                    }
                }
            }
            out.writeInt(object.mSceneSupported ? 1 : 0);
            out.writeInt(object.mFocusSupported ? 1 : 0);
            out.writeInt(object.mManualWhiteBalanceEnabled ? 1 : 0);
            if (object.mSupportedColorChannels == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(object.mSupportedColorChannels.size());
                for (Integer integer : object.mSupportedColorChannels) {
                    if (integer == null) {
                        out.writeInt(-1);
                    } else {
                        out.writeInt(1);
                        out.writeInt(integer);
                    }
                }
            }
            IntRange$$Parcelable.write(object.mManualWhiteBalanceRange, out, flags, parcelContext);
            out.writeFloat(object.evStep);
            out.writeFloat(object.mVerticalViewAngle);
            out.writeInt(object.mMaxNumFocusAreas);
            out.writeInt(object.mCameraDirectionFront ? 1 : 0);
            out.writeInt(object.mModeApertureEnabled ? 1 : 0);
            out.writeInt(object.mIsoValuesFamily);
            out.writeInt(object._cameraMinEvParam);
            CommandSequence$$Parcelable.write(object.mIsoAutoCommands, out, flags, parcelContext);
            out.writeInt(object.mFaceDetectionSupported ? 1 : 0);
            out.writeInt(object.saturationDefault);
            CommandSequence$$Parcelable.write(object.mModeProgramCommands, out, flags, parcelContext);
            out.writeInt(object.mMaxNumDetectedFaces);
            if (object.mSupportedPreviewSizes == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(object.mSupportedPreviewSizes.size());
                for (Size size : object.mSupportedPreviewSizes) {
                    Size$$Parcelable.write(size, out, flags, parcelContext);
                }
            }
            out.writeInt(object.sharpnessDefault);
            FloatRange$$Parcelable.write(object.mManualFocusRange, out, flags, parcelContext);
            CommandSequence$$Parcelable.write(object.mManualFocusCommands, out, flags, parcelContext);
            out.writeInt(object.mMeteringFamily);
            out.writeInt(object.mIsoSupported ? 1 : 0);
            // This is the last field written. Any field added to write must be read at the same
            // position in read, or every value after it is read from the wrong slot.
            out.writeInt(object.mAutoExposureLockSupported ? 1 : 0);
        }
    }

    @Override
    public CameraCapabilities getParcel() {
        // Returns the instance this wrapper was created with or rebuilt into, as ParcelWrapper
        // unwrapping requires.
        return cameraCapabilities;
    }

    /**
     * Android uses this CREATOR to rebuild the wrapper from a Parcel.
     */
    public static final Parcelable.Creator<CameraCapabilities$$Parcelable> CREATOR = new Parcelable.Creator<CameraCapabilities$$Parcelable>() {
        @Override
        public CameraCapabilities$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection, as in writeToParcel, means ids are resolved only against
            // instances rebuilt within this one read.
            return new CameraCapabilities$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public CameraCapabilities$$Parcelable[] newArray(int size) {
            // Array factory required by Parcelable.Creator; its elements start as null.
            return new CameraCapabilities$$Parcelable[size];
        }
    };

    /**
     * Reads an id and either returns an instance built earlier or builds a new one. If the id is
     * known but its instance is still being built, a reference cycle has reached an unfinished
     * object. Reading then stops with ParcelerRuntimeException.
     */
    public static CameraCapabilities read(Parcel parcel, IdentityCollection parcelContext) {
        // The first value is always the instance id, since write emits it in both of its branches.
        int i = parcel.readInt();

        // A known id means this instance was already rebuilt in this operation. The stored object
        // is returned without reading any fields, which matches the id-only form write uses for
        // repeats.
        if (parcelContext.containsKey(i)) {
            if (parcelContext.isReserved(i)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (CameraCapabilities) parcelContext.get(i);
            }
        } else {
            // A slot is reserved and then filled with the empty object before any field is read,
            // so the instance is registered while the nested readers run.
            int j = parcelContext.reserve();
            // The object is built through the no-argument constructor and filled field by field,
            // so each field is assigned directly in the order write used.
            CameraCapabilities object = new CameraCapabilities();
            parcelContext.put(j, object);
            int n = parcel.readInt();
            HashMap<Integer, Double> zoomToMaxAperture = null;
            // A negative size means write saw a null map, leaving the local null; zero yields an
            // empty map.
            if (n >= 0) {
                zoomToMaxAperture = new HashMap<Integer, Double>(MapsUtil.initialHashMapCapacity(n));
                for (int k = 0; k < n; k++) {
                    // Each ternary reads the presence marker first and the payload only after it,
                    // so a null key or value consumes a single int. Java's left-to-right
                    // evaluation keeps the marker read ahead of the value read.
                    Integer key = parcel.readInt() < 0 ? null : parcel.readInt();
                    Double value = parcel.readInt() < 0 ? null : parcel.readDouble();
                    zoomToMaxAperture.put(key, value);
                }
            }
            object.mZoomToMaxAperture = zoomToMaxAperture;
            n = parcel.readInt();
            ArrayList<Integer> supportedFlashModes = null;
            if (n >= 0) {
                supportedFlashModes = new ArrayList<Integer>(n);
                for (int k = 0; k < n; k++) {
                    // The same marker rule as the map applies: -1 adds a null element, otherwise
                    // the next int is the value.
                    supportedFlashModes.add(parcel.readInt() < 0 ? null : parcel.readInt());
                }
            }
            object.mSupportedFlashModes = supportedFlashModes;
            object.minContrast = parcel.readInt();
            object.mHorizontalViewAngle = parcel.readFloat();
            object.mContrastFamily = parcel.readInt();
            object.mZoomOutCommands = CommandSequence$$Parcelable.read(parcel, parcelContext);
            // Any stored int other than 1 reads as false.
            object.mTouchFocusSupported = parcel.readInt() == 1;
            n = parcel.readInt();
            ArrayList<Integer> supportedWhiteBalanceModes = null;
            if (n >= 0) {
                supportedWhiteBalanceModes = new ArrayList<Integer>(n);
                for (int k = 0; k < n; k++) {
                    supportedWhiteBalanceModes.add(parcel.readInt() < 0 ? null : parcel.readInt());
                }
            }
            object.mSupportedWhiteBalanceModes = supportedWhiteBalanceModes;
            object.mStabilizationFamily = parcel.readInt();
            object.mZoomStopCommands = CommandSequence$$Parcelable.read(parcel, parcelContext);
            object.mManualFocusEnabled = parcel.readInt() == 1;
            n = parcel.readInt();
            ArrayList<String> supportedScenes = null;
            if (n >= 0) {
                supportedScenes = new ArrayList<String>(n);
                for (int k = 0; k < n; k++) {
                    supportedScenes.add(parcel.readString());
                }
            }
            object.mSupportedScenes = supportedScenes;
            object.mAutoWhiteBalanceLockSupported = parcel.readInt() == 1;
            object.mIsoFamily = parcel.readInt();
            object.mManualIsoCommands = CommandSequence$$Parcelable.read(parcel, parcelContext);
            object.mFocalLength = parcel.readFloat();
            object.mMaxNumMeteringAreas = parcel.readInt();
            object.mModeSpeedCommands = CommandSequence$$Parcelable.read(parcel, parcelContext);
            object.mModeManualEnabled = parcel.readInt() == 1;
            object.mIsoValuesTypeFamily = parcel.readInt();
            object.mZoomInCommands = CommandSequence$$Parcelable.read(parcel, parcelContext);
            n = parcel.readInt();
            ArrayList<Integer> zoomRatios = null;
            if (n >= 0) {
                zoomRatios = new ArrayList<Integer>(n);
                for (int k = 0; k < n; k++) {
                    zoomRatios.add(parcel.readInt() < 0 ? null : parcel.readInt());
                }
            }
            object.zoomRatios = zoomRatios;
            // Reads -1 as null; otherwise reads the second int and compares it with 1, undoing the
            // two-int form from write.
            Boolean exposureTimeContinuousSupported3 = parcel.readInt() < 0 ? null : parcel.readInt() == 1;
            object.mExposureTimeContinuousSupported = exposureTimeContinuousSupported3;
            object.mZoomIsOptical = parcel.readInt() == 1;
            object.zoomSupported = parcel.readInt() == 1;
            object.mModeApertureCommands = CommandSequence$$Parcelable.read(parcel, parcelContext);
            object.minEV = parcel.readInt();
            object.maxSaturation = parcel.readInt();
            object.cameraId = parcel.readString();
            object._cameraMaxEvParam = parcel.readInt();
            object.maxEV = parcel.readInt();
            object.maxSharpness = parcel.readInt();
            n = parcel.readInt();
            ArrayList<Integer> supportedFocusModes = null;
            if (n >= 0) {
                supportedFocusModes = new ArrayList<Integer>(n);
                for (int k = 0; k < n; k++) {
                    supportedFocusModes.add(parcel.readInt() < 0 ? null : parcel.readInt());
                }
            }
            object.mSupportedFocusModes = supportedFocusModes;
            object.mModeSpeedEnabled = parcel.readInt() == 1;
            object.minSharpness = parcel.readInt();
            object.minSaturation = parcel.readInt();
            object.mModeManualCommands = CommandSequence$$Parcelable.read(parcel, parcelContext);
            // Size readers share parcelContext, so a repeated id returns the same Size instance
            // already placed in another field or list.
            object.mSupportedJpegThumbnailSizesMax = Size$$Parcelable.read(parcel, parcelContext);
            n = parcel.readInt();
            ArrayList<Size> supportedJpegThumbnailSizes = null;
            if (n >= 0) {
                supportedJpegThumbnailSizes = new ArrayList<Size>(n);
                for (int k = 0; k < n; k++) {
                    supportedJpegThumbnailSizes.add(Size$$Parcelable.read(parcel, parcelContext));
                }
            }
            object.mSupportedJpegThumbnailSizes = supportedJpegThumbnailSizes;
            n = parcel.readInt();
            ArrayList<Size> supportedPictureSizes = null;
            if (n >= 0) {
                supportedPictureSizes = new ArrayList<Size>(n);
                for (int k = 0; k < n; k++) {
                    supportedPictureSizes.add(Size$$Parcelable.read(parcel, parcelContext));
                }
            }
            object.mSupportedPictureSizes = supportedPictureSizes;
            object.contrastDefault = parcel.readInt();
            object.maxContrast = parcel.readInt();
            object.mExposureTimes = ExposureTimes$$Parcelable.read(parcel, parcelContext);
            object.bIsRawCaptureSupported = parcel.readInt() == 1;
            object.mApertures = Apertures$$Parcelable.read(parcel, parcelContext);
            object.mManualWhiteBalanceCommands = CommandSequence$$Parcelable.read(parcel, parcelContext);
            object.mZoomMaxRatio = parcel.readFloat();
            n = parcel.readInt();
            // This list becomes mIsoSupportedValues and uses the same size and per-element marker
            // layout as the other Integer lists.
            ArrayList<Integer> symbolEnumeration = null;
            if (n >= 0) {
                symbolEnumeration = new ArrayList<Integer>(n);
                for (int k = 0; k < n; k++) {
                    symbolEnumeration.add(parcel.readInt() < 0 ? null : parcel.readInt());
                }
            }
            object.mIsoSupportedValues = symbolEnumeration;
            object.mSceneSupported = parcel.readInt() == 1;
            object.mFocusSupported = parcel.readInt() == 1;
            object.mManualWhiteBalanceEnabled = parcel.readInt() == 1;
            n = parcel.readInt();
            ArrayList<Integer> supportedColorChannels = null;
            if (n >= 0) {
                supportedColorChannels = new ArrayList<Integer>(n);
                for (int k = 0; k < n; k++) {
                    supportedColorChannels.add(parcel.readInt() < 0 ? null : parcel.readInt());
                }
            }
            object.mSupportedColorChannels = supportedColorChannels;
            object.mManualWhiteBalanceRange = IntRange$$Parcelable.read(parcel, parcelContext);
            object.evStep = parcel.readFloat();
            object.mVerticalViewAngle = parcel.readFloat();
            object.mMaxNumFocusAreas = parcel.readInt();
            object.mCameraDirectionFront = parcel.readInt() == 1;
            object.mModeApertureEnabled = parcel.readInt() == 1;
            object.mIsoValuesFamily = parcel.readInt();
            object._cameraMinEvParam = parcel.readInt();
            object.mIsoAutoCommands = CommandSequence$$Parcelable.read(parcel, parcelContext);
            object.mFaceDetectionSupported = parcel.readInt() == 1;
            object.saturationDefault = parcel.readInt();
            object.mModeProgramCommands = CommandSequence$$Parcelable.read(parcel, parcelContext);
            object.mMaxNumDetectedFaces = parcel.readInt();
            n = parcel.readInt();
            ArrayList<Size> supportedPreviewSizes = null;
            if (n >= 0) {
                supportedPreviewSizes = new ArrayList<Size>(n);
                for (int k = 0; k < n; k++) {
                    supportedPreviewSizes.add(Size$$Parcelable.read(parcel, parcelContext));
                }
            }
            object.mSupportedPreviewSizes = supportedPreviewSizes;
            object.sharpnessDefault = parcel.readInt();
            // The range and command-sequence readers each consume their own segment of the parcel,
            // so their placement here must match write exactly.
            object.mManualFocusRange = FloatRange$$Parcelable.read(parcel, parcelContext);
            object.mManualFocusCommands = CommandSequence$$Parcelable.read(parcel, parcelContext);
            object.mMeteringFamily = parcel.readInt();
            object.mIsoSupported = parcel.readInt() == 1;
            object.mAutoExposureLockSupported = parcel.readInt() == 1;
            // Stores the finished object under the id read at the start, so later references to
            // that id within this operation resolve to it.
            parcelContext.put(i, object);
            return object;
        }
    }
}
