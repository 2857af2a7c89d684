/*
 * Builds camera descriptor lists from the legacy Camera API, the sec and sem vendor libraries and
 * a fixed single-camera entry, and renames framework entries into semt ones. It also holds id
 * string helpers, a 35 mm equivalent focal length estimate and a device check that pushes legacy
 * cameras ahead. Each lister maps facing to 1 for back, 2 for front and 0 otherwise.
 * CompatCameraProvider merges these lists and then rewrites priorities, so the priority set here
 * is only a starting value.
 */
package com.evbeto.android.interop.cameracompat;

import android.hardware.Camera;

import com.samsung.android.camera.core.SemCamera;
import com.sec.android.seccamera.SecCamera;

import java.util.ArrayList;
import java.util.List;

import app.camera.api.CameraUtils;
import device.compat.DeviceModelChecks;

public class CameraHelper {

    /**
     * Parse the numeric value starting at the first digit of a string (or null), return -1 if not found
     */
    public static int parseTrailingInt(String input) {
        // Scans for the first digit and parses everything from there to the end. If that tail
        // holds a non-digit or overflows int, the exception is logged and the scan moves one
        // character on. Example: "framework3" gives 3, while "cam12x" tries "12x", then "2x", then
        // reaches 'x' and gives -1. An eleven-digit run keeps dropping leading digits until the
        // rest fits in an int.
        if (input == null)
            return -1;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                // beginning of integer found
                String findInt = input.substring(i);
                if (findInt.length() > 0) {
                    try {
                        int value = Integer.parseInt(findInt);
                        if (value >= 0)
                            return value;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the prefix before the first digit, so "compat12" gives "compat" and "a1b2" gives
     * "a". A string starting with a digit gives an empty string, a string with no digits comes
     * back unchanged, and null stays null.
     */
    public static String stripTrailingDigits(String input) {
        if (input == null)
            return null;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                // beginning of integer found
                return input.substring(0,i);
            }
        }

        return input;
    }

    /**
     * Turns a view angle in degrees into a 35 mm equivalent focal length, 36 / (2 * tan(angle /
     * 2)); focalLength cancels out except in the zero checks. Example: 60 degrees gives tan(30°) ≈
     * 0.577, distance ≈ 1.155 * focalLength, and a result of about 31.2 for any nonzero
     * focalLength. A zero angle or zero focal length yields 0 rather than a division by zero.
     */
    static float focalLengthFromViewAngle(float focalLength, float viewAngle) {
        if (viewAngle == 0.0f)
            return 0.0f;

        if (focalLength == 0.0f)
            return 0.0f;


        // This uses a rule of thumb: this stretches a 36mm (135 film equivalent) to the horizontal focus setting
        // The result need not be 100% correct, just a reasonable estimate
        float sensorWidth = 36; // 135 film width
        float hViewAngle = viewAngle;
        // viewAngle / 360 * PI is half the angle in radians, so distance is the sensor width
        // implied by this focal length and angle, in the same unit as focalLength.
        float distance = (float) (Math.tan(hViewAngle / 360.0f * Math.PI) * 2.0 * focalLength);
        if (distance == 0.0)
            return 0.0f;
        float estimatedFocalLength = focalLength * sensorWidth / distance;

        return estimatedFocalLength;
    }

    /**
     * List cameras from the legacy camera API
     */
    static List<app.camera.api.CameraInfo> listCompatCameras() {
        List<app.camera.api.CameraInfo> list = new ArrayList<>();

        int numberOfCompatCameras = Camera.getNumberOfCameras();
        for (int index = 0; index < numberOfCompatCameras; index++) {
            // Get a camera info
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(index, info);
            } catch (RuntimeException e) {
                // Oops.. will not work, the camera is not in a good state. Better give up.
                e.printStackTrace();
                // Returning null also drops the cameras already collected; getCameraInfos checks
                // for null and then lists no compat cameras at all.
                return null;
            }
            int orientation = 0; // unknown facing
            // These facing codes are shared by every lister here, and findDefaultCameraId only
            // picks entries with 1.
            switch (info.facing) {
                case Camera.CameraInfo.CAMERA_FACING_BACK:
                    orientation = 1;
                    break;
                case Camera.CameraInfo.CAMERA_FACING_FRONT:
                    orientation = 2;
                    break;
                default:
                    break;
            }
            CameraInfo cameraInfo = new CameraInfo();
            // Ids are "compat" plus the legacy index, e.g. "compat0"; openCompatCamera later opens
            // Camera by that same index.
            cameraInfo.setId("compat" + index);
            cameraInfo.setIndex(index);
            cameraInfo.setType("compat");
            cameraInfo.setOrientation(orientation);
            cameraInfo.setSensorOrientation(info.orientation);
            cameraInfo.setPriority(100);
            cameraInfo.setFocalLength(Float.MAX_VALUE); // unknown, estimated when the camera is opened
            list.add(cameraInfo);
        }
        return list;
    }

    /**
     * Returns one fixed back-facing entry "opo0" with sensor orientation 90 and priority 10, which
     * sorts ahead of framework cameras at 50 unless a preferred type lifts another camera to 5.
     */
    static List<app.camera.api.CameraInfo> listOpoCameras() {
        List<app.camera.api.CameraInfo> list = new ArrayList<>();

        CameraInfo cameraInfo = new CameraInfo();
        cameraInfo.setId("opo0");
        cameraInfo.setIndex(0);
        cameraInfo.setType("opo");
        cameraInfo.setOrientation(1);
        cameraInfo.setSensorOrientation(90);
        cameraInfo.setPriority(10);
        list.add(cameraInfo);

        return list;
    }

    /**
     * Every id must be "framework" plus a non-empty suffix, otherwise this throws; "framework2"
     * becomes "semt2". Index, facing, sensor orientation and focal length are copied, and priority
     * 10 puts these entries ahead of their framework originals at 50. frameworkCameras must not be
     * null.
     */
    public static List<app.camera.api.CameraInfo> listSec2Cameras(List<app.camera.api.CameraInfo> frameworkCameras) {
        // Converts framework cameras to semt (seccamera2) cameras

        List<app.camera.api.CameraInfo> list = new ArrayList<>();

        for (app.camera.api.CameraInfo frameworkCameraInfo: frameworkCameras) {
            CameraInfo cameraInfo = new CameraInfo();

            // Create a sec2 camera from a framework camera
            String cameraId = frameworkCameraInfo.getId();
            if (!cameraId.startsWith("framework"))
                throw new RuntimeException("listSec2Cameras: a camera in framework camera list is not of type 'framework'");
            cameraId = cameraId.substring("framework".length()); // Camera id from framework camera
            if (cameraId.length() == 0)
                throw new RuntimeException("listSec2Cameras: the camera id after framework prefix is empty");

            cameraInfo.setId("semt" + cameraId);
            cameraInfo.setIndex(frameworkCameraInfo.getIndex());
            cameraInfo.setType("semt");
            cameraInfo.setOrientation(frameworkCameraInfo.getOrientation());
            cameraInfo.setSensorOrientation(frameworkCameraInfo.getSensorOrientation());
            cameraInfo.setPriority(10);
            cameraInfo.setFocalLength(frameworkCameraInfo.getFocalLength());
            list.add(cameraInfo);
        }
        return list;
    }

    /**
     * Same mapping as listCompatCameras but through SecCamera, whose facing values 0 and 1 are
     * taken as back and front, using the caller's priority. A missing class, a missing native
     * library or any Exception makes the whole result null, so the provider then lists no sec
     * cameras. Focal length is not set here.
     */
    static List<app.camera.api.CameraInfo> listSecCameras(int priority) {
        List<app.camera.api.CameraInfo> list = new ArrayList<>();

        try {
            int numberOfCompatCameras = SecCamera.getNumberOfCameras();
            for (int index = 0; index < numberOfCompatCameras; index++) {
                // Get a camera info
                SecCamera.CameraInfo info = new SecCamera.CameraInfo();
                try {
                    SecCamera.getCameraInfo(index, info);
                } catch (RuntimeException e) {
                    // Oops.. will not work, the camera is not in a good state. Better give up.
                    e.printStackTrace();
                    return null;
                }
                int orientation = 0; // unknown facing
                switch (info.facing) {
                    case 0: // back facing
                        orientation = 1;
                        break;
                    case 1: // front facing
                        orientation = 2;
                        break;
                    default:
                        break;
                }
                CameraInfo cameraInfo = new CameraInfo();
                cameraInfo.setId("sec" + index);
                cameraInfo.setIndex(index);
                cameraInfo.setType("sec");
                cameraInfo.setOrientation(orientation);
                cameraInfo.setSensorOrientation(info.orientation);
                cameraInfo.setPriority(priority);
                list.add(cameraInfo);
            }
        }
        catch( NoClassDefFoundError e) { // sec cam library not reachable
            return null;
        }
        catch( UnsatisfiedLinkError e) {
            return null;
        }
        catch( Exception e) {// anything else fails, give up.
            return null;
        }
        return list;
    }

    // for semcamera.
    static List<app.camera.api.CameraInfo> listSemCameras(int priority) {
        List<app.camera.api.CameraInfo> list = new ArrayList<>();

        try {
            int numberOfCompatCameras = SemCamera.getNumberOfCameras();
            for (int index = 0; index < numberOfCompatCameras; index++) {
                // Get a camera info
                SemCamera.CameraInfo info = new SemCamera.CameraInfo();
                try {
                    SemCamera.getCameraInfo(index, info);
                } catch (RuntimeException e) {
                    // Oops.. will not work, the camera is not in a good state. Better give up.
                    e.printStackTrace();
                    return null;
                }
                int orientation = 0; // unknown facing
                switch (info.facing) {
                    case 0: // back facing
                        orientation = 1;
                        break;
                    case 1: // front facing
                        orientation = 2;
                        break;
                    default:
                        break;
                }
                CameraInfo cameraInfo = new CameraInfo();
                cameraInfo.setId("sem" + index);
                cameraInfo.setIndex(index);
                cameraInfo.setType("sem");
                cameraInfo.setOrientation(orientation);
                cameraInfo.setSensorOrientation(info.orientation);
                cameraInfo.setPriority(priority);
                list.add(cameraInfo);
            }
        }
        catch( NoClassDefFoundError e) { // sem cam library not reachable
            return null;
        }
        catch( UnsatisfiedLinkError e) {
            return null;
        }
        catch( Exception e) {// anything else fails, give up.
            return null;
        }
        return list;
    }

    /**
     * Returns true for the devices matched by model or device-info checks, and for the OnePlus
     * A2001 series when CameraUtils.isOxygenOsAtMost("2.1.0") is false. getCameraInfos then gives
     * compat cameras priority 50 and framework cameras 100, and ignores the preferred type.
     */
    static boolean shouldUseCompatCameras() {
        if (
                DeviceModelChecks.isNexus4() ||

                        CameraUtils.modelContains("nexus 9") ||

                        CameraUtils.deviceInfoContains("tcl 6039") ||
                        CameraUtils.deviceInfoContains("tcl 6045") ||
                        CameraUtils.deviceInfoContains("thl t100")
        )
            return true;

        if (DeviceModelChecks.isOnePlusA2001Series() && !CameraUtils.isOxygenOsAtMost("2.1.0"))
            return true;

        if (DeviceModelChecks.isSonyXperiaZSeries())
            return true;

        if (DeviceModelChecks.isNexus6()) {
            return false;
        }

        return false;
    }

}
