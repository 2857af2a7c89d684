/*
 * Enumerates cameras from the legacy API, camera2, renamed semt entries, the sec and sem vendor
 * libraries and a fixed single-camera entry. It assigns priorities, caches the merged list and
 * opens a camera by id through the back end its type names. getCameraInfos builds the list once
 * under the object lock and returns that same list until clearCache, so preference setters only
 * take effect after clearCache. The default camera is the back-facing entry with the lowest
 * priority value, then the lowest index.
 */
package com.evbeto.android.interop.cameracompat;

import android.content.Context;
import android.hardware.Camera;

import com.evbeto.android.interop.cameracompat.camera2.Camera2DeviceCamera;
import com.evbeto.android.interop.cameracompat.seccamera.SecCameraAdapter;
import com.evbeto.android.interop.cameracompat.semcamera.SemCameraAdapter;
import com.evbeto.android.interop.cameracompat.semcamera2.SemCamera2Device;
import com.evbeto.android.interop.cameracompat.semcamera2.SemCameraKeyLoader;
import com.samsung.android.camera.core.SemCamera;
import com.sec.android.seccamera.SecCamera;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.camera.api.CameraManager2;
import device.compat.CameraQuirks;
import device.compat.DeviceModelChecks;
import device.compat.SdkLevels;
import flags.ReflectionFlags;
import app.camera.legacy.LegacyCamera;
import camera.raw.RawCaptureCamera;

/**
 * Implements camera enumeration and creation
 */
public class CompatCameraProvider implements CameraManager2 {
    /**
     * The context to be used for accessing the framework.
     */
    private Context context;

    /**
     * The currently preferred camera type
     */
    private String preferredType; // null: no preference

    /**
     * These three flags are read only while getCameraInfos builds the list. preferLegacy acts like
     * shouldUseCompatCameras for all cameras, and preferFront and preferBack do the same for front
     * or back cameras only.
     */
    private boolean preferLegacy = false;
    private boolean preferFront = false;
    private boolean preferBack = false;

    private String currentCameraId;
    /**
     * Guarded by the object lock; callers receive this same list and its info objects, which
     * withEstimatedFocalLength later mutates.
     */
    private List<app.camera.api.CameraInfo> cachedCameras;

    /**
     * Null until isLimitedCameraApi first runs; after that the stored answer is kept for the
     * provider's lifetime, even across clearCache.
     */
    private Boolean limitedCameraApi;

    // Lower priority values come first, ties are broken by the camera index
    private Comparator<? super app.camera.api.CameraInfo> priorityComparator =
            (a, b) -> {
                // Example: priorities 5 and 50 put the 5 first, and two entries at 50 with indexes
                // 1 and 0 put index 0 first. Indexes are counted per source, so a compat camera
                // and a framework camera can share one.
                int result = Integer.compare(a.getPriority(), b.getPriority());
                if (result == 0)
                    result = Integer.compare(a.getIndex(), b.getIndex());
                return result;
            };

    public CompatCameraProvider(Context context) {
        this.context = context;
    }

    /**
     * A null info returns the camera as is, a non-CameraInfo info throws, and a null camera gives
     * null. While the focal length is still the Float.MAX_VALUE marker, it reads the lens values
     * from the opened camera and stores the estimate on the cached info, so later opens skip this
     * until clearCache. On failure the marker stays and the next open tries again.
     */
    private ICamera withEstimatedFocalLength(ICamera camera, app.camera.api.CameraInfo info) {
        if (info == null)
            return camera;

        if ((info instanceof CameraInfo) ) {
            if (camera != null) {
                if (info.getFocalLength() == Float.MAX_VALUE) {
                    try {
                        CameraParameters2 params = camera.getDevice();

                        float focalLength = params.getFocalLength();
                        float hViewAngle = params.getHorizontalViewAngle();

                        float estimatedFocalLength = CameraHelper.focalLengthFromViewAngle(focalLength, hViewAngle);
                        ((CameraInfo) info).setFocalLength(estimatedFocalLength);
                    } catch (Exception ex) {
                        // If focal length and angle of view cannot be retrieved, only log it
                        ex.printStackTrace();
                    }
                }
                return camera;
            }
            return null;
        }
        else {
            throw new RuntimeException("getCompat() called with cameraInfo = " + info.getClass().getName() + ", expected CameraInfo");
        }
    }

    public void setPreferredType(String type) {
        this.preferredType = type;
    }

    /**
     * Returns the currently selected camera id (may be null)
     */
    @Override
    public String getDefaultId() {
        return currentCameraId;
    }

    @Override
    public void setDefaultId(String id) {
        // A null id resets to the computed default, which is itself null when no back-facing
        // camera exists.
        if (id != null)
            this.currentCameraId = id;
        else
            this.currentCameraId = getCurrentId();
    }

    /**
     * Helper to select the default camera from a camera set.
     */
    private String findDefaultCameraId(List<app.camera.api.CameraInfo> infos) {
        // Only back-facing cameras are candidates, so a device with only front or unknown-facing
        // cameras has no default. Sorting a copy leaves the cached order untouched; compat0 at 50
        // and framework0 at 100 picks compat0.
        List<app.camera.api.CameraInfo> compatibleCameras = new ArrayList<>();
        for (app.camera.api.CameraInfo item : infos) {
            if (item.getOrientation() == 1) { // back facing
                compatibleCameras.add(item);
            }
        }
        if (compatibleCameras.size() == 0)
            return null;

        Collections.sort(compatibleCameras, priorityComparator);

        return compatibleCameras.get(0).getId();
    }

    /**
     * Open a camera for the given id
     * @param id string identifying the camera (null takes the default camera).
     * @return opened camera or null if the camera could not be opened.
     */
    @Override
    public ICamera openCamera(String id) {
        List<app.camera.api.CameraInfo> cameraInfos = getCameraInfos();

        // A null id falls back to the default back camera, and an id not found in the list returns
        // null.
        if (id == null) {
            id = findDefaultCameraId(cameraInfos);
            if (id == null)
                return null;
        }

        for (app.camera.api.CameraInfo info : cameraInfos) {
            if (id.equals(info.getId())) {
                // Types are matched as strings. "framework" and "semt" skip focal length
                // estimation because their entries already carry a focal length from enumeration.
                switch (info.getType()) {
                    case "framework":
                        if (SdkLevels.isAtLeastLollipopCompat()) {
                            return openFrameworkCamera(info);
                        }
                        else
                            throw new RuntimeException("Cameras of type TYPE_FRAMEWORK can only be opened on API level 21 onwards.");
                    case "legacy":
                        // openLegacyCamera returns null when reflection fails, and
                        // withEstimatedFocalLength passes that null through.
                        return withEstimatedFocalLength(openLegacyCamera(info), info);
                    case "compat":
                        return withEstimatedFocalLength(openCompatCamera(info), info);
                    case "sec":
                        return withEstimatedFocalLength(openSecCamera(info), info);
                    case "sem":
                        return withEstimatedFocalLength(openSemCamera(info), info);
                    case "semt":
                        return openSemCamera2(info);
                    case "opo":
                        return withEstimatedFocalLength(openOpoCamera(info), info);

                    default:
                        throw new RuntimeException("The camera with id " + info.getId() + " is from an unknown type " + info.getType());
                }
            }
        }
        return null;
    }

    @Override
    public List<app.camera.api.CameraInfo> getCameraInfos() {
        synchronized (CompatCameraProvider.this) {
            if (cachedCameras != null)
                return cachedCameras;

            List<app.camera.api.CameraInfo> list = new ArrayList<>();


            // When true, this also blocks the preferred-type boost further down.
            boolean shouldUseCompat = false;
            if (CameraHelper.shouldUseCompatCameras() || isPreferLegacy()) {
                shouldUseCompat = true;
            }
            boolean preferFront = isPreferFront();
            boolean preferBack = isPreferBack();

            // Add cameras from the legacy camera API
            List<app.camera.api.CameraInfo> compatCameras = CameraHelper.listCompatCameras();
            // Sources are appended as compat, framework, semt, sec, sem, then opo; the stable sort
            // keeps this order among entries with equal priority and index.
            if (compatCameras != null)
                list.addAll(compatCameras);

            // Add cameras from the framework, if available
            if (SdkLevels.isAtLeastLollipop()) {
                List<app.camera.api.CameraInfo> frameworkCameras = FrameworkCameraEnumerator.listFrameworkCameras(context);
                if (frameworkCameras != null)
                    list.addAll(frameworkCameras);

                // semt entries are derived from the framework list, so they are added only when
                // that list exists, the key loader is ready and the sec library is not in use.
                if (frameworkCameras != null && SemCameraKeyLoader.isReady() && !ModelFlags.isSamsungCameraSec()) {
                    List<app.camera.api.CameraInfo> seccamera2Cameras = CameraHelper.listSec2Cameras(frameworkCameras);
                    list.addAll(seccamera2Cameras);
                }
            }

            // Add cameras from the sec cam library
            if (ModelFlags.isSamsungCameraSec() && SdkLevels.isAtLeastLollipopMr1() && isLimitedCameraApi() == false) {
                List<app.camera.api.CameraInfo> secCameras = CameraHelper.listSecCameras(100);
                if (secCameras != null)
                    list.addAll(secCameras);
            }

            // Add cameras from semcamera
            if (ModelFlags.isSamsungCameraSem() && SdkLevels.isAtLeastLollipopMr1() && isLimitedCameraApi() == false) {
                List<app.camera.api.CameraInfo> semCameras = CameraHelper.listSemCameras(100);
                if (semCameras != null)
                    list.addAll(semCameras);
            }

            // Add cameras through the OPO api
            if (DeviceModelChecks.isOnePlusA0001() && isLimitedCameraApi() == false) {
                List<app.camera.api.CameraInfo> opoCameras = CameraHelper.listOpoCameras();
                if (opoCameras != null)
                    list.addAll(opoCameras);
            }

            // Set camera priorities
            for (app.camera.api.CameraInfo item : list) {
                if (!(item instanceof CameraInfo))
                    throw new RuntimeException("When adjusting camera priorities, an instance of CameraInfo was expected, got " +  item.getClass().getName());

                // Example: with only preferFront set, a front compat camera drops from 100 to 50
                // and a front framework camera rises from 50 to 100. Back cameras keep framework
                // first, and other types keep their values.
                if (shouldUseCompat == true ||
                        (preferFront && item.getOrientation() == 2) ||
                        (preferBack && item.getOrientation() == 1)) {
                    switch (item.getType()) {
                        case "compat":
                            ((CameraInfo) item).setPriority(50);  // compat cameras ahead of framework cameras
                            break;

                        case "framework":
                            ((CameraInfo) item).setPriority(100);	// framework cameras behind compat cameras
                            break;
                    }
                }

                // Without forced compat, entries whose type equals preferredType get 5, below
                // every starting value the listers set; preferredType "sec" moves sec0 from 100 to
                // 5.
                if (shouldUseCompat == false && (getPreferredType() != null) && getPreferredType().equals(item.getType())) {
                    ((CameraInfo) item).setPriority(5);		// Priority higher when has preferred type
                }
            }
            // Because of this cache, later changes to preferences or preferredType are ignored
            // until clearCache.
            cachedCameras = list;
            return list;

        }
    }

    @Override
    public String getCurrentId() {
        // Recomputed from the list on each call, ignoring any id stored with setDefaultId.
        return findDefaultCameraId(getCameraInfos());
    }

    @Override
    public app.camera.api.CameraInfo getCurrentInfo() {
        // Requires setDefaultId to have stored a non-null id; it throws when none is stored or
        // when that id is not in the current list.
        if (getDefaultId() == null)
            throw new RuntimeException("getCurrentCameraInformation() cannot retrieve the current camera information if getCurrentCameraId() returns null, set it first with setCurrentCameraId()");
        for (app.camera.api.CameraInfo item : getCameraInfos()) {
            if (item.getId().equals(getDefaultId())) {
                return item;
            }
        }
        throw new RuntimeException("getCurrentCameraInformation() cannot retrieve the current camera information: the camera from getCurrentCameraId() = " + getDefaultId() + " could not be found");
    }

    public String getPreferredType() {
        return preferredType;
    }

    private ICamera openFrameworkCamera(app.camera.api.CameraInfo info) {
        String cameraId = info.getId();
        // Rejects ids no longer than the prefix, such as "framework" alone; "framework0" passes,
        // and the whole info goes to Camera2DeviceCamera.create.
        if (cameraId.length() <= "framework".length()) {
            throw new RuntimeException("The camera with id " + info.getId() + " has an invalid id, the cameraId can not be extracted");
        }

        return Camera2DeviceCamera.create(context,info);
    }

    private ICamera openCompatCamera(app.camera.api.CameraInfo info) {
        int cameraIndex = info.getIndex();

        // On devices flagged by CameraQuirks, the reflective HAL1 open is tried first, and
        // Camera.open by index is the fallback when it returns null.
        if (CameraQuirks.needsCameraWorkaround()) {
            ICamera camera = openLegacyCamera(info);
            if (camera != null)
                return camera;
        }
        return LegacyCamera.create(Camera.open(cameraIndex), info);
    }

    private ICamera openLegacyCamera(app.camera.api.CameraInfo info) {
        int cameraIndex = info.getIndex();
        try {
            // Camera.openLegacy is looked up by reflection; a missing method, an access failure or
            // an exception thrown inside it is logged and yields null.
            Method m = Camera.class.getMethod("openLegacy", int.class, int.class);
            Camera camera = (Camera)m.invoke(null, cameraIndex, 256); // 0x100 corresponding to android.hardware.Camera.CAMERA_HAL_API_VERSION_1_0
            return LegacyCamera.create(camera, info);
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private ICamera openOpoCamera(app.camera.api.CameraInfo info) {
        return RawCaptureCamera.create(Camera.open(info.getIndex()), context, info.getId());
    }

    private ICamera openSecCamera(app.camera.api.CameraInfo info) {
        try {
            // A missing SecCamera class or native library falls back to opening the same index as
            // a compat camera; other failures propagate.
            return SecCameraAdapter.create(SecCamera.open(info.getIndex()), context, info);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            return openCompatCamera(info);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return openCompatCamera(info);
        }
    }


    // semcamera (camera 2).
    private ICamera openSemCamera2(app.camera.api.CameraInfo info) {
        String cameraId = info.getId();
        // Same length check as openFrameworkCamera, applied to the "semt" prefix.
        if (cameraId.length() <= "semt".length()) {
            throw new RuntimeException("The camera with id " + info.getId() + " has an invalid id, the cameraId can not be extracted");
        }

        return SemCamera2Device.create2(context,info);
    }

    // semcamera
    private ICamera openSemCamera(app.camera.api.CameraInfo info) {
        try {
            return SemCameraAdapter.create(SemCamera.open(info.getIndex()), context, info);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            return openCompatCamera(info);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return openCompatCamera(info);
        }
    }

    public void clearCache() {
        synchronized (CompatCameraProvider.this) {
            // Forces the next getCameraInfos to re-enumerate and reapply preferences; focal length
            // estimates stored on the old infos are dropped along with them.
            cachedCameras = null;
        }
    }

    public boolean isPreferLegacy() {
        return preferLegacy;
    }

    public boolean isPreferFront() {
        return preferFront;
    }

    public boolean isPreferBack() {
        return preferBack;
    }

    public void setPreferLegacy(boolean preferLegacy) {
        this.preferLegacy = preferLegacy;
    }

    public void setPreferFront(boolean preferFront) {
        this.preferFront = preferFront;
    }

    public void setPreferBack(boolean preferBack) {
        this.preferBack = preferBack;
    }


    private boolean isLimitedCameraApi() {
        if (limitedCameraApi != null)
            return limitedCameraApi;
        limitedCameraApi = ReflectionFlags.isEnabled();
        return limitedCameraApi;
    }
}
