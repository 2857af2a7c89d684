/*
 * Picks a camera backend and a camera index, then opens a CameraDevice2. openAutoCamera and
 * openCameraById try, in order, a fake provider when the activity intent carries "fake", the
 * SecCamera/SemCamera path when CameraQuirks.hasSamsungSecCamera holds, Camera2Device when
 * shouldUseCompat is false, and otherwise android.hardware.Camera wrapped by AndroidCameraDevice
 * or Camera2RawCamera. shouldUseCompat also decides whether the id lookups and the has... checks
 * ask Camera2Device or AndroidCameraDevice. An id should therefore be opened under the same compat
 * decision that produced it. Camera selection is read on every call from the sticky
 * CameraSelectionEvent on the default EventBus.
 */
package app.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evbeto.android.corecamera.DeviceInfo;
import com.evbeto.android.interop.camera.seccamera.SecCameraAdapter;
import com.evbeto.android.interop.camera.semcamera.SemCameraController;

import app.camera2.Camera2Device;
import camera.compat.AndroidCameraDevice;
import app.rawcapture.Camera2RawCamera;
import app.camera.api.CameraUtils;
import device.compat.CameraQuirks;
import events.CameraSelectionEvent;
import fake.camera.FakeVideoCamera;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CameraInterface {

    public static boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Last orientation that readSensorOrientation read successfully; it is returned unchanged when
     * the query throws, and it is 0 before any successful read.
     */
    private static int lastOrientation;

    /**
     * When CameraQuirks.needsCameraWorkaround holds, calls the static Camera.openLegacy(int, int)
     * through reflection with the id and 256. If that method is absent, inaccessible or throws,
     * the trace is printed and the plain Camera.open path below runs instead.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static CameraDevice2 openCameraCompat(int cameraId) {
        if (CameraQuirks.needsCameraWorkaround()) {
            try {
                Method method = android.hardware.Camera.class.getMethod("openLegacy", int.class, int.class);
                return AndroidCameraDevice.wrap((android.hardware.Camera) method.invoke(null, cameraId, 256));
            } catch (NoSuchMethodException x) {
                x.printStackTrace();
            } catch (InvocationTargetException x) {
                x.printStackTrace();
            } catch (IllegalAccessException x) {
                x.printStackTrace();
            }
        }
        // A RuntimeException from Camera.open, raised when the camera cannot be connected, is not
        // caught here and reaches the caller.
        return AndroidCameraDevice.wrap(android.hardware.Camera.open(cameraId));
    }

    /**
     * Ignores any camera id; the fake camera is built from the context alone.
     */
    public static CameraDevice2 openCameraFromProvider(Context context) {
        return FakeVideoCamera.create(context);
    }

    public static CameraDevice2 openDefaultCamera(Context context) {
        return openCameraWrapped(context, 0);
    }

    /**
     * Opens the legacy camera at cameraIndex and hands it to Camera2RawCamera instead of
     * AndroidCameraDevice; openDefaultCamera uses index 0.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static CameraDevice2 openCameraWrapped(Context context, int cameraIndex) {
        return Camera2RawCamera.create(android.hardware.Camera.open(cameraIndex), context);
    }

    public static CameraDevice2 openSecCompatDefault(Context context) {
        return openSecCompat(context, 0);
    }

    /**
     * Falls through three backends: SecCamera, then SemCamera, then openCameraCompat. Only
     * NoClassDefFoundError, thrown when the class is missing on the device, moves on to the next
     * one; any other error from open propagates.
     */
    public static CameraDevice2 openSecCompat(Context context, int cameraIndex) {
        try {
            Log.d("CameraInterface", "openCameraSecCompat: try to use SecCamera");
            com.sec.android.seccamera.SecCamera seccamera = com.sec.android.seccamera.SecCamera.open(cameraIndex);
            Log.d("CameraInterface", "openCameraSecCompat: using SecCamera");
            return SecCameraAdapter.create(seccamera, context);
        } catch (java.lang.NoClassDefFoundError ex) {
            ex.printStackTrace();
        }

        try {
            Log.d("CameraInterface", "openCameraSecCompat: try to use SemCamera");
            com.samsung.android.camera.core.SemCamera semCamera = com.samsung.android.camera.core.SemCamera.open(cameraIndex);
            Log.d("CameraInterface", "openCameraSecCompat: using SecCamera");
            return SemCameraController.create(semCamera, context);
        } catch (java.lang.NoClassDefFoundError ex) {
            ex.printStackTrace();
        }

        Log.d("CameraInterface", "openCameraSecCompat: not available. Using CameraCompat");
        return openCameraCompat(cameraIndex);
    }

    /**
     * Each of these three resolves an id with the matching get...CameraId under the current compat
     * decision, then opens it via openCameraById.
     */
    public static CameraDevice2 openBackCamera(Context context) {
        return openCameraById(context, getBackCameraId(context));
    }

    public static CameraDevice2 openFrontCamera(Context context) {
        return openCameraById(context, getFrontCameraId(context));
    }

    public static CameraDevice2 openExternalCamera(Context context) {
        return openCameraById(context, getExternalCameraId(context));
    }

    /**
     * The facing choice decides the check: 9 selects hasAutoFocus, and anything else, including
     * the default 7, selects hasFlashMode.
     */
    public static boolean hasFeatureSupport(Context context) {
        if (isFacingChoice9()) {
            return hasAutoFocus(context);
        } else {
            return hasFlashMode(context);
        }
    }

    /**
     * Defaults to 7 when no CameraSelectionEvent is available.
     */
    public static int getCameraFacingChoice() {
        // getStickyEvent returns the most recently posted CameraSelectionEvent, or null if none is
        // held.
        CameraSelectionEvent p = de.greenrobot.event.EventBus.getDefault().getStickyEvent(CameraSelectionEvent.class);
        return p == null ? 7 : p.camera;
    }

    /**
     * Maps two flags to an id. Facing choice 9 with mode 18 gives getFrontCameraId, 9 alone gives
     * getBackCameraId and mode 18 alone gives getExternalCameraId. Neither gives index 0 directly,
     * with no compat lookup.
     */
    public static int getCameraIdForMode(Context context) {
        boolean api9 = isFacingChoice9();
        boolean sem = isSecondaryCamera();

        if (api9 && sem) {
            return getFrontCameraId(context);
        } else if (api9) {
            return getBackCameraId(context);
        } else if (sem) {
            return getExternalCameraId(context);
        } else {
            return 0;
        }
    }

    /**
     * The Camera2 path asks Camera2Device.findBackCameraIndex and the compat path asks
     * AndroidCameraDevice.findFrontCameraId; hasCamera treats -1 from here as no camera.
     */
    public static int getBackCameraId(Context context) {
        if (!shouldUseCompat(context)) {
            return Camera2Device.findBackCameraIndex(context);
        } else {
            return AndroidCameraDevice.findFrontCameraId();
        }
    }

    /**
     * Queries the legacy CameraInfo for the id from AndroidCameraDevice.findFrontCameraId whatever
     * shouldUseCompat says. A RuntimeException is printed, and the previously cached value is
     * returned.
     */
    public static int readSensorOrientation() {
        try {
            int cameraId = AndroidCameraDevice.findFrontCameraId();
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(cameraId, info);
            lastOrientation = info.orientation;
            return lastOrientation;
        } catch (RuntimeException el) {
            el.printStackTrace();
        }
        return lastOrientation;
    }

    /**
     * Camera2 path uses findSecondBackCameraIndex; compat path uses findOtherFrontCameraId.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static int getFrontCameraId(Context context) {
        if (!shouldUseCompat(context)) {
            return Camera2Device.findSecondBackCameraIndex(context);
        } else {
            return AndroidCameraDevice.findOtherFrontCameraId();
        }
    }

    /**
     * Camera2 path uses findExternalCameraIndex; compat path uses findOtherBackCameraId.
     */
    public static int getExternalCameraId(Context context) {
        if (!shouldUseCompat(context)) {
            return Camera2Device.findExternalCameraIndex(context);
        } else {
            return AndroidCameraDevice.findOtherBackCameraId();
        }
    }

    /**
     * The result comes from Camera2Device.hasSecondBackCamera or
     * AndroidCameraDevice.hasMultipleFrontCameras, chosen by compat mode.
     */
    public static boolean hasAutoFocus(Context context) {
        if (!shouldUseCompat(context)) {
            return Camera2Device.hasSecondBackCamera(context);
        } else {
            return AndroidCameraDevice.hasMultipleFrontCameras();
        }
    }

    /**
     * The result comes from Camera2Device.hasExternalCamera or
     * AndroidCameraDevice.hasMultipleBackCameras, chosen by compat mode.
     */
    public static boolean hasFlashMode(Context context) {
        if (!shouldUseCompat(context)) {
            return Camera2Device.hasExternalCamera(context);
        } else {
            return AndroidCameraDevice.hasMultipleBackCameras();
        }
    }

    /**
     * Establish if current application should run in android.hardware.Camera compatibility mode
     *
     * @param context Context object to fetch preferences and check if other Activity is invoked with compat settings
     */
    public static boolean shouldUseCompat(Context context) {
        // In settings the user can specify API v1 to be used
        boolean forceV1 = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("force_v1", false);
        // Checks run in a fixed order and the first match returns. The preference, intent extra,
        // OS version, facing choice, device lists, quirk and fake flag therefore all force compat
        // before any hardware feature is consulted; a device reporting FULL level still uses
        // compat when force_v1 is set. Nothing is cached, so every call re-reads preferences and
        // the intent.
        if (forceV1)
            return true;

        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            // Only the presence of the extra matters and its value is ignored; non-Activity
            // contexts skip this check.
            if (activity.getIntent() != null && activity.getIntent().hasExtra("compat")) {
                return true;
            }
        }

        // Camera2 exists only from Lollipop on, so older releases always take compat.
        if (!CameraUtils.isLollipopOrLater()) {
            return true;
        }

        if (isFacingChoice9()) {
            return true;
        }

        if (isNexus4() || DeviceInfo.modelContains("nexus 9")
                || DeviceInfo.deviceContains("tcl 6039") || DeviceInfo.deviceContains("tcl 6045") || DeviceInfo.deviceContains("thl t100")
                ) {
            return true;
        }

        // Zenfone 2 models use compat only while the OxygenOS version is below 2.1.0.
        if (isZenfone2() && !CameraUtils.isOxygenOsAtMost("2.1.0")) {
            return true;
        }

        if (isSonyXperia()) {
            return true;
        }

        if (CameraQuirks.hasSamsungSecCamera()) {
            return true;
        }

        if (isFakeCamera(context)) {
            return true;
        }

        // A FULL hardware level, or both the manual sensor and manual post-processing
        // capabilities, is enough to use Camera2.
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_LEVEL_FULL)) {
            return false;
        }

        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_CAPABILITY_MANUAL_SENSOR) &&
                context.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_CAPABILITY_MANUAL_POST_PROCESSING)) {
            return false;
        }

        if (isNexus6()) {
            return false;
        }

        // Any device not accepted above falls back to compat.
        return true;
    }

    /** Camera2 sessions take the surface at any size; the old API needs the applied preview size. */
    public static boolean acceptsAnySurfaceSize(Context context) {
        return !shouldUseCompat(context);
    }

    /**
     * With no sticky event the default 7 makes both this and isFacingChoice8 false.
     */
    public static boolean isFacingChoice9() {
        return getCameraFacingChoice() == 9;
    }

    public static boolean isFacingChoice8() {
        return getCameraFacingChoice() == 8;
    }

    /**
     * Reads the sticky event directly; a missing event counts as false rather than taking a
     * default.
     */
    public static boolean isSecondaryCamera() {
        CameraSelectionEvent p = de.greenrobot.event.EventBus.getDefault().getStickyEvent(CameraSelectionEvent.class);
        return p != null && p.mode == 18;
    }

    /**
     * Only an Activity context can flag the fake camera, and the extra's value is not read.
     */
    public static boolean isFakeCamera(Context context) {
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.getIntent() != null && activity.getIntent().hasExtra("fake")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCamera(Context context) {
        return getBackCameraId(context) != -1;
    }

    /**
     * These device checks rely on DeviceInfo substring matches; isOnePlus needs both a
     * manufacturer and a model match.
     */
    public static boolean isNexus4() {
        return DeviceInfo.modelContains("nexus 4");
    }

    public static boolean isNexus5x() {
        return DeviceInfo.modelContains("nexus 5x");
    }

    public static boolean isNexus6() {
        return DeviceInfo.modelContains("nexus 6");
    }

    public static boolean isHuaweiNexus6p() {
        return DeviceInfo.deviceContains("huawei nexus 6p");
    }

    public static boolean isOnePlus() {
        return DeviceInfo.manufacturerContains("oneplus") && DeviceInfo.modelContains("a0001");
    }

    public static boolean isZenfone2() {
        return DeviceInfo.deviceContains("a2001") || DeviceInfo.deviceContains("a2003") || DeviceInfo.deviceContains("a2005");
    }

    /**
     * Requires the first substring plus any one of the listed codes.
     */
    public static boolean isSonyXperia() {
        return DeviceInfo.deviceContains("sony") && (
                DeviceInfo.deviceContains("e6603")
                        || DeviceInfo.deviceContains("e6633")
                        || DeviceInfo.deviceContains("e6653")
                        || DeviceInfo.deviceContains("e6683")
                        || DeviceInfo.deviceContains("so-01h")
                        || DeviceInfo.deviceContains("sov32")
                        || DeviceInfo.deviceContains("501so")
                        || DeviceInfo.deviceContains("e5803")
                        || DeviceInfo.deviceContains("e5823")
                        || DeviceInfo.deviceContains("so-02h")
                        || DeviceInfo.deviceContains("e6833")
                        || DeviceInfo.deviceContains("e6853")
                        || DeviceInfo.deviceContains("e6883")
                        || DeviceInfo.deviceContains("so-03h")
        );
    }

    /**
     * On the compat path both branches open index 0 rather than the id from getBackCameraId: the
     * isOnePlus branch through Camera2RawCamera, the other through openCameraCompat.
     */
    public static CameraDevice2 openAutoCamera(Context context) {
        if (isFakeCamera(context))
            return openCameraFromProvider(context);
        else if (CameraQuirks.hasSamsungSecCamera()) {
            return openSecCompatDefault(context);
        } else if (!shouldUseCompat(context)) {
            return Camera2Device.create(context);
        } else if (isOnePlus()) {
            return openDefaultCamera(context);
        } else {
            return openFirstCamera();
        }
    }

    public static CameraDevice2 openFirstCamera() {
        return openCameraCompat(0);
    }

    /**
     * Same backend order as openAutoCamera but with an explicit id; on Camera2 the id must come
     * from Camera2Device's index lookups.
     */
    public static CameraDevice2 openCameraById(Context context, int cameraId) {
        if (isFakeCamera(context))
            return openCameraFromProvider(context);
        else if (CameraQuirks.hasSamsungSecCamera()) {
            return openSecCompat(context, cameraId);
        } else if (!shouldUseCompat(context))
            return Camera2Device.createWithIndex(context, cameraId);

        // shouldUseCompat is true here, so this is AndroidCameraDevice.findFrontCameraId. On an
        // isOnePlus device where that is 0, id 1 goes through openCameraWrapped and id 0 through
        // openCameraCompat.
        int defaultId = getBackCameraId(context);
        if (isOnePlus() && (cameraId != defaultId)) {
            return openCameraWrapped(context, cameraId);
        }

        return openCameraCompat(cameraId);
    }
}
